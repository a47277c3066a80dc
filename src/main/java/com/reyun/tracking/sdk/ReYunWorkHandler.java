/*
 * Runs tasks on named background threads, each with its own Android Looper, so tasks posted to one
 * worker run one after another in posting order. A static map keeps one instance per name and
 * creates it lazily in getInstance; the no-argument form uses a fixed default name. The worker
 * thread builds its Handler asynchronously after the constructor returns, so the post methods fall
 * back to a fresh thread while that Handler is still null. clearTasks drops pending work, removes
 * the instance from the map and quits its Looper, so a later getInstance with that name builds a
 * new thread.
 */
package com.reyun.tracking.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

/**
 * tracking 后台通用handler,在后台一条线程中串行执行.
 */
public class ReYunWorkHandler {
	private Thread mWorkThread;
	/**
	 * Assigned on the worker thread once its Looper is prepared, not by the constructor's caller;
	 * it is null until then, which the post methods check.
	 */
	private Handler mWorkHandler;
	private static ConcurrentHashMap<String, ReYunWorkHandler> sHandlers = new ConcurrentHashMap<String, ReYunWorkHandler>();

	public static ReYunWorkHandler getInstance(){
		return getInstance("TrackingIO");
	}

	public static synchronized ReYunWorkHandler getInstance(String threadName) {
		if (sHandlers == null)
			synchronized (ReYunWorkHandler.class) {
				if (sHandlers == null)
					sHandlers = new ConcurrentHashMap<String, ReYunWorkHandler>();
			}
		// The whole method is synchronized, so this check and the put cannot create two workers
		// for one name.
		if (!sHandlers.containsKey(threadName))
			sHandlers.put(threadName, new ReYunWorkHandler());
		return sHandlers.get(threadName);
	}

	public ReYunWorkHandler() {
		mWorkThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				mWorkHandler = new Handler(Looper.myLooper());
				Looper.loop();
			}
		};
		mWorkThread.start();
	}

	public void postRunnableSafely(final Runnable runnable) {
		if (mWorkHandler == null) {
			// 如果mWorkHandler已经初始化,则使用mWorkHandler,否则就简单新建一条线程来执行
			Thread th = new Thread(runnable);
			th.start();
		} else {
			mWorkHandler.post(runnable);
		}
	}
	
	/**
	 * Always starts a separate thread, so the task skips the serial queue; if the thread cannot
	 * start, the error is only printed.
	 */
	public void postRunnableThread(final Runnable runnable) {
		try{
			Thread th = new Thread(runnable);
			th.start();
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	public void postRunnableWithDelaySafely(final Runnable r,final long delayMillis) {
		if (mWorkHandler == null) {
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						// In the fallback path an interrupt cuts the sleep short, and the task
						// still runs, just early.
						Thread.sleep(delayMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					r.run();
				}
			};
			th.start();
		} else {
			mWorkHandler.postDelayed(r, delayMillis);
		}
	}


	public void clearTasks(){
		if (mWorkHandler != null){
			mWorkHandler.removeCallbacksAndMessages(null);
			try{
				if (sHandlers != null){
					// Searches by identity because the map is keyed by name; only the first entry
					// holding this instance is removed.
					for(Enumeration<String> e = sHandlers.keys(); e.hasMoreElements();) {
						String key = e.nextElement();
						ReYunWorkHandler handler = sHandlers.get(key);
						if (handler == this){
							sHandlers.remove(key);
							break;
						}
					}
				}
				// Quitting ends Looper.loop so the worker thread can finish; any exception from
				// the removal or the quit is swallowed.
				mWorkHandler.getLooper().quit();
			}catch(Exception e){}
		}
	}
}
