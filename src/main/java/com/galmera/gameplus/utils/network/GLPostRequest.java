/*
 * Sends one form-encoded POST through the shared OkHttp client, attaching signStr as the
 * X-SIGNATURE header, and hands the parsed reply to main-thread hooks. getHeaders merges the
 * caller's map with that signature, and doRequest enqueues the call. The OkHttp worker thread then
 * parses the body with JsonUtils and picks success or failure from the "code" and "nextAction"
 * entries. Outcomes are timed through HttpUtil.reportTimeCostNew, except when JsonUtils yields no
 * map. They are then posted to the empty onSuccess and onFailure hooks through a main-looper
 * Handler, so overriding code runs on the UI thread.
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

public class GLPostRequest implements OkHttpRequestBase {
    private static final String TAG = "OkHttpGLPostRequest";

    private final Map<String, String> headers;
    private final String uri;
    private String postStr = "";
    /**
     * Sent verbatim as the X-SIGNATURE header; it is never added to the body.
     */
    private String signStr = "";
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GLPostRequest(Map<String, String> headers, String uri, String postStr, String signStr) {
        this.headers = headers;
        this.uri = uri;
        this.postStr = postStr;
        this.signStr = signStr;
    }

    private Headers getHeaders() {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> headerItem : headers.entrySet()) {
                if (headerItem.getValue() == null) {
                    continue;
                }

                // Any X-SIGNATURE entry in the map is skipped so the header can come only from
                // signStr. The match is case-sensitive, so a key such as "x-signature" is copied
                // through and sits beside the added one.
                if (headerItem.getKey().equals("X-SIGNATURE")) {
                    continue;
                }

                try {
                    headersBuilder.add(headerItem.getKey(), headerItem.getValue());
                } catch (Exception e) {
                    Log.error(TAG, "add header error");
                }
            }
        }

        // A null signStr leaves the request without the header; an empty string still adds it with
        // an empty value.
        if (signStr != null) {
            headersBuilder.add("X-SIGNATURE", signStr);
        }

        return headersBuilder.build();
    }

    public void onSuccess(int code, Map<?, ?> data) {

    }

    public void onFailure(Map<?, ?> data) {

    }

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
        // postStr is sent exactly as given, so the caller must already have form-encoded it, e.g.
        // "a=1&b=x%20y".
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), postStr);
        Log.debug(TAG, "okhttp request psot Str: " + postStr);
        Request.Builder builder = new Request.Builder();
        builder.url(this.uri);
        builder.post(body);
        builder.headers(getHeaders());
        final Request request = builder.build();
        // Taken just before enqueue, so the reported api_consuming covers queueing and the whole
        // exchange.
        final long startTime = System.currentTimeMillis();
        OkHttpClientInstance.getInstance().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancelled calls land here and reach onFailure with
                // null.
                Log.debug(TAG, "okhttp request return fail uri: " + uri);
                HttpUtil.reportTimeCostNew(uri, postStr, "", "", e.getMessage(), startTime, "", 0);
                onFailureOnUI(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = null;
                if (response.body() != null) {
                    // Reading the body can throw IOException; it leaves onResponse and neither
                    // hook runs.
                    responseString = response.body().string();
                }
                Log.debug(TAG, "HTTP POST:" + uri + ", responseCode" + response.code() +", Response string:" + responseString);
                if (responseString != null) {
                    Map<?, ?> resultMap = JsonUtils.bindDataToModel(responseString);
                    // A body JsonUtils cannot turn into a map fails with null and sends no timing
                    // report.
                    if (resultMap == null) {
                        onFailureOnUI(null);
                    } else {
                        String code = (String) resultMap.get("code");
                        // Both casts need String values in the parsed map; nextAction may be
                        // absent and is then null.
                        String nextAction = (String) resultMap.get("nextAction");
                        // Success needs "code" to be exactly the string "0", or, as in GLGetRequest,
                        // a nextAction other than "" or "0" (e.g. a new captcha after a wrong answer),
                        // which reaches onSuccess with its code; the HTTP status is not checked.
                        if (code != null && (code.equals("0") || !StringUtils.isNull(nextAction) && !"0".equals(nextAction))) {
                            // Worked case: code "1001" with nextAction "2" passes the test above,
                            // and onSuccess gets str2Int("1001", 0), 0 being the fallback. The
                            // same code with nextAction "0" or no nextAction goes to the failure
                            // branch.
                            HttpUtil.reportTimeCostNew(uri, postStr, responseString, code, (String) resultMap.get("message"), startTime, "" + response.code(), 0);
                            int codeInt = StringUtils.str2Int(code, 0);
                            onSuccessOnUI(codeInt, resultMap);
                        } else {
                            // The hook is posted before the report is sent, but it runs later on
                            // the main thread.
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
