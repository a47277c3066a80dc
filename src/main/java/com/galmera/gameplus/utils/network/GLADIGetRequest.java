/*
 * Asynchronous HTTP GET built on OkHttp that delivers its outcome on the main thread through
 * onSuccess and onFailure, which subclasses override. doRequest enqueues the call. The OkHttp
 * callback then reads the whole body, checks that it looks like a JSON object, and turns it into a
 * map with JsonUtils.bindDataToModel. It reports timing through HttpUtil.reportTimeCostNew and
 * chooses success or failure from the map's code and nextAction entries.
 */
package com.galmera.gameplus.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/** 基于 okhttp 网络请求类, get 请求 */
public class GLADIGetRequest implements OkHttpRequestBase
{
  private static final String TAG = "OkHttpGLGetRequest";
  private final String uri;
  private final Map<String, String> headers;
  /**
   * Bound to the main looper so posted callbacks run on the UI thread, whichever thread the OkHttp
   * callback uses.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  /**
   * @param uri to do request
   */
  public GLADIGetRequest(Map<String, String> headers, String uri)
  {
    this.headers = headers;
    this.uri = uri;
  }

  /**
   * Entries with a null value are left out; a null or empty map gives a request with no extra
   * headers.
   */
  private Headers getHeaders()
  {
    Headers.Builder builder = new Headers.Builder();
    if(headers != null && !headers.isEmpty())
    {
      for(Map.Entry<String, String> item : headers.entrySet())
      {
        if(item.getValue() == null)
        {
          continue;
        }
        builder.add(item.getKey(), item.getValue());
      }
    }

    return builder.build();
  }

  /**
   * Default hooks do nothing; override them to consume the result.
   */
  public void onSuccess(int code, Map<?,?> data){}

  public void onFailure(Map<?,?> data){}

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
  public void onFailureOnUI(final Map<?,?> data)
  {
    mHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        onFailure(data);
      }
    });
  }

  @Override
  public void doRequest()
  {
    final long startTime = System.currentTimeMillis();
    Request request = new Request.Builder().url(uri).get().headers(getHeaders()).build();
    // Uses the client returned by getInstanceADI; enqueue runs the callback on an OkHttp worker
    // thread, which is why results are posted through mHandler.
    OkHttpClientInstance.getInstanceADI().newCall(request).enqueue(new Callback()
    {
      @Override
      public void onFailure(Call call, IOException e)
      {
        Log.debug(TAG, "连接失败" + e.getLocalizedMessage());
        Log.debug(TAG, "okhttp request return fail uri: " + uri);
        // A network failure is reported with status 0 and the exception message, then onFailure
        // receives a null map.
        HttpUtil.reportTimeCostNew(uri, "", "", "", e.getMessage(), startTime, "", 0);
        onFailureOnUI(null);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException
      {
        String result = null;
        if(response.body() != null)
        {
          // string() reads the whole body once, so every later step works only on result.
          result = response.body().string();
          response.body().close();
        }

        Log.debug(TAG, "HTTP GET:" + uri + ", responseCode: " + response.code() + ", Response string:" + result);

        // 去空后再判断
        if(response.body() == null || result == null)
        {
          HttpUtil.reportTimeCostNew(uri, "", "", "", "response is null.", startTime, "", -2);
          onFailureOnUI(null);
          return;
        }

        // Only the first and last characters are checked; e.g. "[1]" or an HTML page fails here,
        // and onFailure gets null without a timing report.
        if(result.startsWith("{") && result.endsWith("}"))
        {
        }
        else
        {
          Log.warn(TAG, "response data is not json format.");
          onFailureOnUI(null);
          if(response.body() != null)
          {
            response.body().close();
          }
          return;
        }

        // 将返回数据转为 map
        final Map<?, ?> data = JsonUtils.bindDataToModel(result);
        // A null map is reported with -4 and passed on as a failure with a null map.
        if(data == null)
        {
          HttpUtil.reportTimeCostNew(uri, "", "", "", "response data map is null.", startTime, "", -4);
          onFailureOnUI(null);
        }
        else
        {
          // 返回码
          String code = (String) data.get("code");
          String nextAction = (String) data.get("nextAction");
          // 上报时间
          HttpUtil.reportTimeCostNew(uri, "", result, code, (String) data.get("message"), startTime, response.code() + "", 0);

          // Failure only when code is not "0" and nextAction is "0" or
          // StringUtils.isNull(nextAction) holds; e.g. code "1001" with nextAction "0" fails with
          // the map, while code "1001" with nextAction "1" still succeeds.
          if(!"0".equals(code) && ("0".equals(nextAction) || StringUtils.isNull(nextAction)))
          {
            onFailureOnUI(data);
          }
          else
          {
            int rCode = 0;
            if(!StringUtils.isNull(code)) {
              // rCode stays 0 when code is null by StringUtils.isNull; otherwise str2Int converts
              // it with 0 as its default.
              rCode = StringUtils.str2Int(code, 0);
            }

            onSuccessOnUI(rCode, data);
          }
        }

        if(response.body() != null)
        {
          response.body().close();
        }
      }
    });
  }

}
