/*
 * Thin wrappers over private SharedPreferences files. Reads run synchronously on the caller's
 * thread, while writes are handed to the default ReYunWorkHandler worker and committed there.
 * Because writes run later, a read made right after an Add call may still see the old value. Read
 * errors and a null Context return the supplied default, except that GetString returns the literal
 * unknown for a null Context. Writes with a null Context, or writes that throw, are silently
 * dropped.
 */
package com.reyun.tracking.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.reyun.tracking.sdk.ReYunWorkHandler;

public class Mysp { 
	
	/**
	 * Returned by the three-argument GetString when the key is absent, so callers can tell a
	 * missing value from an empty one.
	 */
	public final static String DEFAULT_STR_VALUE = "_default_";
	
	public static String GetString(Context c,String XMLName,String Key){
		return GetString(c, XMLName, Key, DEFAULT_STR_VALUE);
	}
	
	public static String GetString(Context c,String XMLName,String Key, String Default){
		if(c == null){
			return "unknown";
		}
		try{
			SharedPreferences sp = c.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
			return sp.getString(Key, Default);
		}
		catch(Exception e){
			return Default;
		}
		
	}
	
	public static long GetLong(final Context c, final String XMLName, final String Key){
		// A missing key reads as 0.
		return GetLong(c, XMLName, Key, 0L);
	}
	
	public static long GetLong(final Context c, final String XMLName, final String Key, final long Default){
		if(c == null){
			return Default; 
		}
		try{
			SharedPreferences sp = c.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
			// getLong throws ClassCastException if the key holds a different type; the catch then
			// returns Default.
			return sp.getLong(Key, Default);
		}
		catch(Exception e){
			return Default;
		}
	}
	
	public static boolean GetBoolean(Context c, String XMLName, String Key, boolean Default){
		if(c == null){
			return Default; 
		}
		try{
			SharedPreferences sp = c.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
			return sp.getBoolean(Key, Default);
		}
		catch(Exception e){
			return Default;
		}
	}
	
	public static void AddLong(final Context c,final String XMLName,final String Key, final long Value){
		ReYunWorkHandler.getInstance().postRunnableSafely(new Runnable() {
			@Override
			public void run() {
				if(c == null)
					return;

				try{
					SharedPreferences sp = c.getSharedPreferences(XMLName,Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putLong(Key, Value);
					// commit blocks until the value is written to disk, which here happens on the
					// worker, not on the caller; its success result is ignored.
					edit.commit();
				}
				catch(Exception e){
				}
			}
		});
	}
	
	public static void AddString(final Context c,final String XMLName,final String Key,final String Value){
		ReYunWorkHandler.getInstance().postRunnableSafely(new Runnable() {
			@Override
			public void run() {
				if(c == null)
					return;

				try{
					SharedPreferences sp = c.getSharedPreferences(XMLName,Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString(Key, Value);
					edit.commit();
				}
				catch(Exception e){
				}
			}
		});
	}
	
	public static void AddBoolean(final Context c,final String XMLName,final String Key,final boolean Value){
		ReYunWorkHandler.getInstance().postRunnableSafely(new Runnable() {
			@Override
			public void run() {
				if(c == null)
					return;

				try{
					SharedPreferences sp = c.getSharedPreferences(XMLName,Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean(Key, Value);
					edit.commit();
				}
				catch(Exception e){
				}
			}
		});
	}

}
