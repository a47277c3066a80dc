/*
 * Reads version info and manifest meta-data from the app's own package, and caches two channel
 * codes in static fields. initMarketCode fills both caches from meta-data. The no-argument getters
 * only return the cached values, which stay null until initMarketCode or a context-taking getter
 * has run. Once a code is cached, later calls ignore the context.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galmera.gameplus.utils.log.Log;

public class ManifestUtil {
	
	/**
	 * Returns the manifest versionName, or null if the package lookup throws.
	 */
	public static String getApkVersionName(Context context) {
       try {
           //获取包管理器
           PackageManager pm = context.getPackageManager();
           //获取包信息
           PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
           //返回版本名
           return packageInfo.versionName;
       } catch (Exception e) {
           return null;
       }
   }
   
   
   public static String getApkVersionCode(Context context) {
       try {
           //获取包管理器
           PackageManager pm = context.getPackageManager();
           //获取包信息
           PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
           //返回版本号
           return String.valueOf(packageInfo.versionCode);
       } catch (Exception e) {
           return null;
       }
   }
   
   /**
    * Returns null for a null context, an app without a meta-data bundle, or a missing key. Other
    * values go through toString, so an integer entry comes back as its decimal text.
    */
   public static String getMetaData(Context context, String key) {
       
	   if(context==null){
		   return null;
	   }
	   
       try {
           //获取包管理器
           PackageManager pm = context.getPackageManager();
           //获取应用信息
    	   ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    	   Bundle metaData = appInfo.metaData;
    	   if(metaData==null){
    		   return null;
    	   }
    	   Object value = metaData.get(key);
    	   if(value==null){
    		   return null;
    	   }
           return value.toString();
       } catch (Exception e) {
           return null;
       }
   }
   
   public static String getMarketCode(){
	   return getApplicationChannel();
   }
   /** 初始化MarketCode
    * @param context
    */
   public static void initMarketCode(Context context){
	   getApplicationChannel(context);
	   getApplicationSuperChannel(context);
	   Log.debug(TAG,"ManifestUtil.initMarketCode finish -> superChannelCode="+superChannelCode+", marketCode="+marketCode);
   }
   
   public static String getMarketCode(Context context){
	  return getApplicationChannel(context);
   }
   
   public static String getApplicationChannel(Context context){
	    // Lazily reads APPLICATION_CHANNEL and falls back to "A1" when it is absent, so after the
	    // first call this never returns null.
	    if(marketCode==null){
	    	marketCode=getMetaData(context,"APPLICATION_CHANNEL");
	    	if(marketCode==null){
	    		marketCode="A1";
	    	}
	    }
	    return marketCode;
	}

   public static String getApplicationSuperChannel(Context context){
	    if(superChannelCode==null){
	    	// Falls back to the channel code when APPLICATION_SUPER_CHANNEL is absent, so with no
	    	// meta-data both codes are "A1".
	    	superChannelCode=getMetaData(context,"APPLICATION_SUPER_CHANNEL");
	    	if(superChannelCode==null){
	    		superChannelCode=getApplicationChannel(context);
	    	}
	    }
	   	
	    return superChannelCode;
       
   }
   
   public static String marketCode=null;
   public static String superChannelCode=null;
   
   
   public static String getApplicationChannel(){
	    return marketCode;
   }

  public static String getApplicationSuperChannel(){
   	
	    return superChannelCode;
      
  }
  public static String TAG = "ManifestUtil";
}
