/*
 * Sends one JSON POST through the shared OkHttp client and turns the reply into a callback on the
 * main thread. doRequest builds the request from the stored uri, body string and header map, then
 * enqueues it. On the OkHttp worker thread the body is parsed into a map with JsonUtils. A reply
 * counts as success only when its "code" entry is the string "0"; every other outcome, including
 * transport errors, goes to failure. Each path except one where JsonUtils returns no map reports
 * timing through HttpUtil.reportTimeCostNew. Results reach the empty onSuccess and onFailure
 * hooks, which a subclass can override, through a main-looper Handler.
 */
package com.galmera.gameplus.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.log.LogDebugger;
import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GLPostJsonRequest implements OkHttpRequestBase {
    private static final String TAG = "OkHttpGLPostJsonRequest";
    private final Map<String, String> headers;
    private final String uri;
    private String postStr = "";
    /**
     * Bound to the main looper, so runnables posted from OkHttp's worker thread run on the UI
     * thread, whatever thread built this object.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GLPostJsonRequest(Map<String, String> headers, String uri, String postStr) {
        this.headers = headers;
        this.uri = uri;
        this.postStr = postStr;
    }

    /**
     * Copies each entry that has a non-null value. An exception from add, for example when OkHttp
     * rejects a character in a name or value, is logged and only that header is dropped. A null or
     * empty map yields empty headers.
     */
    private Headers getHeaders() {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> headerItem : headers.entrySet()) {
                if (headerItem.getValue() == null) {
                    continue;
                }
                try {
                    builder.add(headerItem.getKey(), headerItem.getValue());
                } catch (Exception e) {
                    Log.error(TAG, "add header error");
                }
            }
        }
        return builder.build();
    }

    /**
     * Empty hook, run on the main thread through onSuccessOnUI. From this class code is always 0,
     * and data is the whole parsed reply.
     */
    public void onSuccess(int code, Map<?, ?> data) {

    }

    /**
     * Empty hook, run on the main thread. data is the parsed reply when "code" is not "0". It is
     * null after a transport error, a missing body, or a body JsonUtils cannot map.
     */
    public void onFailure(Map<?, ?> data) {

    }

    /**
     * The callback runs later on the main thread, not before this returns, so code after it on the
     * worker thread, such as the timing report in the failure branch, may finish first.
     */
    public void onSuccessOnUI(final int code, final Map<?, ?> data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(code, data);
            }
        });
    }

    public void onFailureOnUI(final Map<?, ?> data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(data);
            }
        });
    }

    @Override
    public void doRequest() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postStr);
        Log.debug(TAG, "okhttp request post json str: " + postStr);
        Request.Builder builder = new Request.Builder();
        builder.url(uri);
        builder.post(body);
        builder.headers(getHeaders());
        // Builds the headers a second time only to log them; the request already holds its own
        // set.
        Log.debug(TAG, "okhttp request post header: " + getHeaders());
        Request request = builder.build();
        // Taken before enqueue, so the reported cost includes time waiting in the dispatcher queue
        // as well as the network round trip.
        final long startTime = System.currentTimeMillis();
        OkHttpClientInstance.getInstance().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.debug(TAG, "okhttp request return fail uri: " + uri);
                HttpUtil.reportTimeCostNew(uri, postStr, "", "", e.getMessage(), startTime, "", 0);
                onFailureOnUI(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = null;
                if (response.body() != null) {
                    // string() reads the whole body into memory and may throw IOException. That
                    // exception leaves onResponse without either hook being called.
                    responseString = response.body().string();
                }
                Log.debug(TAG, "HTTP POST:" + uri + ", responseCode" + response.code() +", Response string:" + responseString);
                // The HTTP status is not consulted. A 500 reply whose JSON has "code":"0" still
                // succeeds, and a 200 reply with "code":"1" fails.
                if (responseString != null) {
                    Map<?, ?> resultMap = JsonUtils.bindDataToModel(responseString);
                    // No timing report is sent on this branch.
                    if (resultMap == null) {
                        onFailureOnUI(null);
                    } else {
                        String code = (String) resultMap.get("code");

                        // Exact string match: "0" succeeds, while "00" or " 0" fail, and a missing
                        // key gives null and fails. Since only "0" gets here, str2Int yields 0
                        // whether it parses or falls back.
                        if (code != null && code.equals("0")) {
                            HttpUtil.reportTimeCostNew(uri, postStr, responseString, code, (String) resultMap.get("message"), startTime, "" + response.code(), 0);
                            int codeInt = StringUtils.str2Int(code, 0);
                            onSuccessOnUI(codeInt, resultMap);
                        } else {
                            onFailureOnUI(resultMap);
                            HttpUtil.reportTimeCostNew(uri, postStr, responseString, (String) resultMap.get("code"), (String) resultMap.get("message"), startTime, "" + response.code(), 0);
                        }
                    }
                } else {
                    // Reached only when the response has no body object.
                    LogDebugger.exception("response data is not json format.");
                    onFailureOnUI(null);
                    HttpUtil.reportTimeCostNew(uri, postStr, "", "", "response data is not json format.", startTime, "", 0);
                }
            }
        });
    }
}
