/*
 * Loads images from URLs into ImageViews without blocking the UI thread. showImage passes each
 * request to doSetBitmap. doSetBitmap runs the download on a one-thread executor and then posts
 * the result to the main looper. Plain images are decoded straight from the HTTP stream. Logo
 * images are first copied into one cache file that all logo requests share, and are then decoded
 * from that file. Requests are fetched one at a time, in the order they were submitted.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * One worker thread, so a slow download delays every request queued behind it. Within this
     * loader, only one logo download writes the cache file at a time.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(1);
    //get network image
    public static void showImage(final Context context, final ImageView iv, final String url) {
        showImage(context,iv,url,false);
    }
    //isLogo 为 true 时按品牌 logo 处理（缓存到文件，失败时清除缓存），具体可看doSetBitmap方法
    public static void showImage(final Context context, final ImageView iv, final String url , final boolean isLogo) {
        doSetBitmap(context,iv, url,isLogo);
    }

    /**
     *  get Bitmap of url
     * @param url src path
     * @return bitmap of url
     * */
    static Bitmap getHttpBitmap(String url) {
        if (StringUtils.isNull(url)) {
            return null;
        }
        URL bitmapUrl = null;
        Bitmap bitmap = null;
        try {
            Log.debug("graphic url", url);
            bitmapUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) bitmapUrl.openConnection();
            // Connect and read each time out after 10 * 1000 = 10000 ms.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * use thread to set an ImageView`s bitmap from the url
     * @param context application context
     * @param iv the ImageView which to be set
     * @param url src path
     * @param isLogo whether the image is the brand logo
     * */
    private static void doSetBitmap(final Context context, final ImageView iv, final String url,final boolean isLogo) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                if(isLogo){
                    bitmap = getLogoBitmap(url);
                }else{
                   bitmap = getHttpBitmap(url);
                }
                // Views may only be touched on the main thread, so the result is posted to the
                // main looper's queue.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if(isLogo){
                                // Deleting the cached logo means a later failed download cannot
                                // fall back to it, and the view is left empty.
                                FileUtil.deleteFile(new File(EnvUtil.getApplicationContext().getCacheDir() +File.separator+ Config.BRAND_FILE_NAME));
                                iv.setImageDrawable(null);
                            }else{
                                //当什么都没有获取到的时候使用默认数据
                                iv.setImageDrawable(DrawableHelper.getDrawable(context,"gl_yanzhengma"));
                            }

                            return;
                        }
                        iv.setImageBitmap(bitmap);
                    }
                });
            }
        });

    }
    /**
     * Downloads the logo into the cache file, then decodes it from that file. If the download
     * fails, the decode step still reads whatever file already exists. Null comes back only when
     * no readable image file is there.
     */
    static Bitmap getLogoBitmap(String url) {
        if (StringUtils.isNull(url)) {
            return null;
        }
        URL bitmapUrl = null;
        Bitmap bitmap = null;
        try {
            Log.debug("graphic url", url);
            bitmapUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) bitmapUrl.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.connect();

            InputStream is = new BufferedInputStream(conn.getInputStream());
            File file = new File(EnvUtil.getApplicationContext().getCacheDir() +File.separator+ Config.BRAND_FILE_NAME);
            if(!file.exists()){
                file.createNewFile();
            }
            OutputStream os = new FileOutputStream(file);
            byte data[] = new byte[1024];
            int count =-1;
            // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte body is
            // written as 1024, 1024 and 452.
            while((count = is.read(data)) != -1){
                os.write(data, 0, count);
            }

            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decode from the cached file
        try {
            InputStream is=null;
            // Files.newInputStream needs API 26 (O); older devices use FileInputStream on the same
            // path. A missing file throws IOException in both branches, leaving bitmap null.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                is=Files.newInputStream(new File(EnvUtil.getApplicationContext().getCacheDir() +File.separator+ Config.BRAND_FILE_NAME).toPath());
            }else{
                is=new FileInputStream(new File(EnvUtil.getApplicationContext().getCacheDir() +File.separator+ Config.BRAND_FILE_NAME));
            }
            bitmap = BitmapFactory.decodeStream(is);
            if (is != null)
            is.close();
        }catch (IOException e){
            e.printStackTrace();
        }

        return bitmap;
    }
}
