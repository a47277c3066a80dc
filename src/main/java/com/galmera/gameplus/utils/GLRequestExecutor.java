/*
 * Offers two entry points for background work. Request objects run their own doRequest on the
 * calling thread. Plain Runnables go to one shared cached thread pool, which creates threads as
 * needed and reuses idle ones.
 */
package com.galmera.gameplus.utils;

import com.galmera.gameplus.utils.network.OkHttpRequestBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 网络请求：doRequest 本身经 okhttp 异步发送，回调在主线程
     */
    public static void doAsync(OkHttpRequestBase request) {
        request.doRequest();
    }

    /**
     * 在后台线程执行任务
     */
    public static void doAsync(Runnable runnable) {
        executor.execute(runnable);
    }
}
