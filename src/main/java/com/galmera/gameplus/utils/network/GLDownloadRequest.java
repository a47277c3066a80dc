/*
 * Asynchronous OkHttp download that streams a response body into a file and reports the outcome on
 * the main thread through onSuccess or onFailure, which subclasses override. The body is copied to
 * a sibling file with a .tmp suffix and then renamed onto the target. Every failure path reports
 * code -100 with a null map, and success reports 0.
 */
package com.galmera.gameplus.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.utils.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** 基于 okhttp 网络请求类, download 资源文件 */
public class GLDownloadRequest implements OkHttpRequestBase
{
  private static final String TAG = "OkHttpGLDownloadRequest";
  private String uri;
  private File file;

  /**
   * Main-looper handler, so the hooks run on the UI thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  /**
   * @param uri to do request
   */
  public GLDownloadRequest(String uri, File file)
  {
    this.uri = uri;
    this.file = file;
  }

  /**
   * 将回调放在 UI 线程里
   */
  public void onSuccessOnUI(final int code, final Map<?, ?> data)
  {
    mHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        onSuccess(code, data);
      }
    });
  }

  /**
   * 将回调放在 UI 线程里
   */
  public void onFailureOnUI(final int code, final Map<?,?> data)
  {
    mHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        onFailure(code, data);
      }
    });
  }

  public void onSuccess(int code, Map<?,?> data){}

  public void onFailure(int code, Map<?,?> data){}

  @Override
  public void doRequest()
  {
    // Asks the server to close the connection after this response; no other headers are sent.
    Request request = new Request.Builder().url(uri).addHeader("Connection", "close").build();
    // Uses the shared client from getInstance; the callback runs on an OkHttp worker thread, so
    // the file writes below stay off the UI thread.
    OkHttpClientInstance.getInstance().newCall(request).enqueue(new Callback()
    {
      @Override
      public void onFailure(Call call, IOException e)
      {
        e.printStackTrace();
        Log.debug(TAG, "download failed");
        onFailureOnUI(-100, null);
      }

      @Override
      public void onResponse(Call call, Response response)
      {
        // A missing body or an HTTP error status, like a network or file error, is reported as -100
        // through onFailure, and nothing is saved.
        if (response.body() == null || !response.isSuccessful())
        {
          onFailureOnUI(-100, null);
          return;
        }

        try
        {
          InputStream is = response.body().byteStream();
          OutputStream fos = null;
          try
          {
            // 先写入临时文件，完成后再改名为目标文件
            File tempFile = new File(file.getAbsolutePath() + ".tmp");
            BufferedInputStream bis = new BufferedInputStream(is);
            // createNewFile leaves an existing file alone; FileOutputStream then truncates it, so
            // leftovers from an earlier attempt are overwritten.
            tempFile.createNewFile();
            fos = new FileOutputStream(tempFile);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = bis.read(buf)) != -1)
            {
              fos.write(buf, 0, len);
            }

            // The rename comes only after the loop finishes, so an exception during the copy
            // leaves the data in the .tmp file, not at the target path.
            tempFile.renameTo(file);
            bis.close();
            fos.close();
            onSuccessOnUI(0, null);
          }
          finally
          {
            // Runs on every path, closing the body stream and the file stream even if the copy
            // throws.
            if (is != null)
            {
              is.close();
            }
            if (fos != null)
            {
              fos.close();
            }
          }
        } catch (final Exception e)
        {
          e.printStackTrace();
          Log.debug(TAG, "download failed : " +  e.getMessage());
          onFailureOnUI(-100, null);
        }
      }

    });
  }
}
