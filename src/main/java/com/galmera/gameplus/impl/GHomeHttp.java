/*
 * Sends the SDK's HTTP requests (GET, POST, JSON POST, signed POST, downloads and encrypted POSTs)
 * asynchronously through GLRequestExecutor, attaching shared headers and an adTraceId parameter to
 * each. Each result is handed to whichever callback is set, checked in the order
 * AbstractHttpCallback, HttpCallback, GetDataCallback; an AbstractHttpCallback gets the "data"
 * field parsed by Gson. Encrypted posts first run a handshake. The handshake fetches an RSA public
 * key, sends a freshly generated Config.RANDOM_KEY encrypted with it, and stores the returned
 * token in Config.TOKEN. Callers that arrive while a handshake is running wait in a shared static
 * queue and all receive its single result. Server code "18" discards the key and token and allows
 * one retry, and static counters record every key reset.
 */
package com.galmera.gameplus.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.AbstractHttpCallback;
import com.galmera.gameplus.callback.Callback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.config.Sandbox;
import com.galmera.gameplus.dialog.WaitingDialog;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.GLRequestExecutor;
import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.RandomUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.network.GLADIGetRequest;
import com.galmera.gameplus.utils.network.GLDownloadRequest;
import com.galmera.gameplus.utils.network.GLGetRequest;
import com.galmera.gameplus.utils.network.GLPostJsonRequest;
import com.galmera.gameplus.utils.network.GLPostRequest;
import com.galmera.gameplus.utils.network.Http;
import com.galmera.gameplus.utils.security.DESUtil;
import com.galmera.gameplus.utils.security.MD5Util;
import com.galmera.gameplus.utils.security.RSAUtil;
import com.google.gson.JsonSyntaxException;
import com.greport.ghomelog.model.IMEIUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通用HTTP接口，包括发起请求及请求公共参数的封装，同时对返回结果进行解析
 *
 */
public class GHomeHttp {

    /**
     * Log tag shared by every debug and error line in this class.
     */
    private static final String TAG = "GHomeHttp";
    /**
     * True from the moment handshake starts its key exchange until onShakeHandCallback runs. While
     * it is true, later handshake calls only enqueue their callback instead of starting a second
     * exchange.
     */
    private static boolean shakeHanding = false;
    /**
     * Callbacks from handshake calls made while an exchange was in flight, kept in arrival order.
     * onShakeHandCallback drains them.
     */
    private static final List<Callback> requestCallback = new LinkedList<Callback>();

    /** Key 重置数量，统计中需要使用 */
    private static int resetkey_count = 0;
    /**
     * Incremented only by reset(), the caller-requested key reset.
     */
    private static int resetkey_byuser_count = 0;
    /**
     * Incremented when the handshake fails or its reply cannot be decrypted, and when a response
     * carries server code "18". Once it is above zero, every later handshake adds reason=1 to its
     * encrypted payload, because nothing in this class lowers it again.
     */
    private static int resetkey_byerror_count = 0;
    
    public static void cancel(Object tag) {
        Http.cancel(tag);
    }

    /**
     * 设置请求超时时间。
     *
     * @param connectTimeout 连接超时的毫秒数
     * @param readTimeout    读取超时的毫秒数
     */
    public static void setTimeout(int connectTimeout, int readTimeout) {
        Http.setTimeout(connectTimeout, readTimeout);
    }

    /**
     * Counts a reset requested by the user, then discards the key and token. Because handshake
     * reuses them only when both are non-empty, the next postSecurity runs a full key exchange.
     */
    public static void reset() {
    	resetkey_byuser_count ++;
        //重置秘钥，重新初始化连接服务器
        resetSecureKey();
    }

    /**
     * 下载文件——HTTP GET
     *
     * @param mContext     应用上下文
     * @param url          请求url
     * @param fileName     文件名
     * @param httpCallback 回调函数
     */
    public static void download(Object tag, final Context mContext, String url, final String fileName, final HttpCallback httpCallback) {
        // The file is written to the app's private files directory through
        // getFileStreamPath(fileName). Success reports code 0 with an empty message and null data.
        // Failure passes the HTTP status through as the code.
        GLDownloadRequest request = new GLDownloadRequest(url, mContext.getFileStreamPath(fileName)) {
            @Override
            public void onSuccess(int rspStatus, Map<?, ?> response) {
                Log.debug(TAG, "download success!!!!!!!!!!!");
                if (httpCallback != null) {
                    httpCallback.callback(0, "", null);
                }
            }

            @Override
            public void onFailure(int rspStatus, Map<?, ?> response) {
                Log.debug(TAG, "download failure!!!!!!!!!!!");
                if (httpCallback != null) {
                    httpCallback.callback(rspStatus, "", null);
                }
            }
        };
        GLRequestExecutor.doAsync(request);
    }

    /**
     * Get 请求
     *
     * @param mContext       应用上下文
     * @param url            请求url
     * @param paramsMap      参数Map
     * @param objectCallback 回调函数
     * @param useCommonHeader 是否使用公共的headers
     * @param <T>            回调参数泛型类型
     */
    public static <T> void get(Object tag, Context mContext, String url, Map<String, String> paramsMap, AbstractHttpCallback<T> objectCallback, boolean useCommonHeader) {
        get(tag, mContext, url, paramsMap, objectCallback, null, useCommonHeader, false);
    }

    /**
     * Get 请求
     * @param tag
     * @param mContext
     * @param url
     * @param paramsMap
     * @param objectCallback
     * @param <T>
     */
    public static <T> void get(Object tag, Context mContext, String url, Map<String, String> paramsMap, AbstractHttpCallback<T> objectCallback) {
        get(tag, mContext, url, paramsMap, objectCallback, null);
    }

    /**
     * Get 请求
     *
     * @param mContext
     * @param url
     * @param paramsMap
     * @param httpCallback
     */
    public static void get(Object tag, Context mContext, String url, Map<String, String> paramsMap, HttpCallback httpCallback) {
        get(tag, mContext, url, paramsMap, null, httpCallback);
    }

    /**
     * POST JSON请求
     *
     * @param mContext
     * @param url
     * @param paramsMap
     * @param objectCallback
     * @param <T>
     */
    public static <T> void postJson(Context mContext, String url, Map<String, String> paramsMap, final AbstractHttpCallback<T> objectCallback) {
        // Unlike get and post, this does not add adTraceId to the parameters: the map is
        // serialized straight to JSON as the body. It uses the default headers, which include the
        // device id, and shows no waiting dialog.
        Log.debug(TAG, "post url = " + url);
        GLPostJsonRequest request = new GLPostJsonRequest(getRequestCommonHeader(mContext), url, JsonUtils.strMapToJson(paramsMap)) {
            @Override
            public void onSuccess(int rspStatus, Map<?, ?> response) {
                // Codes are compared as the String "0". On success, the callback is notified only
                // when "data" is present and objectCallback is set, so a "0" reply without data
                // notifies no one.
                if (response != null && response.get("code") != null && "0".equals(response.get("code"))) {
                    if (response.get("data") != null && objectCallback != null) {
                        handleResponse(rspStatus, "", (String) response.get("data"), objectCallback);
                    }
                } else {
                    // A reply with a non-zero or missing code is reported with ERROR_SERVER_RETURN
                    // as the fallback code.
                    onFailedResponse(false, response, objectCallback, null, null, ErrorCodeUtil.ERROR_SERVER_RETURN);
                }
            }

            @Override
            public void onFailure(Map<?, ?> response) {
                // A transport failure falls back to ERROR_NETWORK_TIMEOUT when the failure map
                // carries no code of its own.
                onFailedResponse(false, response, objectCallback, null, null, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
            }
        };
        GLRequestExecutor.doAsync(request);
    }
    
    /**
     * POST 请求，body为已拼接好的字符串
     *
     * @param mContext
     * @param url
     * @param bodyJson 
     * @param httpCallback
     */
    public static <T> void post(Object tag, Context mContext, String url, String bodyJson, 
            final HttpCallback httpCallback) {
        // The prepared string is sent as the body unchanged, so adTraceId is not added.
        // isBackground is false, so the waiting dialog is shown unless Sandbox.used is set.
        post(tag, mContext, url, null, bodyJson, null, httpCallback, false);
    }

    /**
     * POST 请求
     *
     * @param tag
     * @param mContext
     * @param url
     * @param bodyParamsMap 请求body参数Map
     * @param paramsMap     请求url拼接参数Map， 可为null
     * @param objectCallback
     * @param <T>
     */
    public static <T> void post(Object tag, Context mContext, String url, Map<String, String> paramsMap,
                                Map<String, String> bodyParamsMap, final AbstractHttpCallback<T> objectCallback) {
        // paramsMap travels as commonParams. bodyParamsMap becomes the form body after adTraceId
        // is added, entries are sorted and empty values are dropped.
        post(tag, mContext, url, paramsMap, bodyParamsMap, objectCallback, null, false);
    }

    /**
     * POST 请求
     *
     * @param mContext
     * @param url
     * @param bodyParamsMap 请求body参数Map
     * @param paramsMap     请求url拼接参数Map， 可为null
     * @param httpCallback
     */
    public static void post(Object tag, Context mContext, String url, Map<String, String> paramsMap,
                            Map<String, String> bodyParamsMap, final HttpCallback httpCallback) {
        post(tag, mContext, url, paramsMap, bodyParamsMap, null, httpCallback, false);
    }

    /**
     * Same as the two-argument string-body post, but isBackground true suppresses the waiting
     * dialog.
     */
    public static <T> void post(Object tag, Context mContext, boolean isBackground, String url, String bodyJson, 
              final HttpCallback httpCallback) {
          post(tag, mContext, url, null, bodyJson, null, httpCallback, isBackground);
      }
    /**
     * POST 请求
     *
     * @param tag
     * @param mContext
     * @param isBackground  是否后台静默调用，设置为true时将不会显示等待框
     * @param url
     * @param bodyParamsMap 请求body参数Map
     * @param paramsMap     请求url拼接参数Map， 可为null
     * @param objectCallback
     * @param <T>
     */
    public static <T> void post(Object tag, Context mContext, boolean isBackground, String url, Map<String, String> paramsMap,
                                Map<String, String> bodyParamsMap, final AbstractHttpCallback<T> objectCallback) {
        post(tag, mContext, url, paramsMap, bodyParamsMap, objectCallback, null, isBackground);
    }

    /**
     * POST 请求
     *
     * @param mContext
     * @param isBackground  是否后台静默调用，设置为true时将不会显示等待框
     * @param url
     * @param bodyParamsMap 请求body参数Map
     * @param paramsMap     请求url拼接参数Map， 可为null
     * @param httpCallback
     */
    public static void post(Object tag, Context mContext, boolean isBackground, String url, Map<String, String> paramsMap,
                            Map<String, String> bodyParamsMap, final HttpCallback httpCallback) {
        post(tag, mContext, url, paramsMap, bodyParamsMap, null, httpCallback, isBackground);
    }

    /**
     * 加密post请求
     *
     * @param tag
     * @param context
     * @param url
     * @param paramsMap
     * @param callback
     */
    public static void postSecurity(Object tag, Context context, String url, Map<String, String> paramsMap, GetDataCallback callback) {
        Log.debug(TAG, "PostSecurity url = " + url);
        // Every postSecurity overload passes retry 1, which allows one extra attempt after a
        // code-"18" failure. Only the callback slot matching the overload's parameter type is
        // filled; the other two are null.
        postSecurity(tag, context, false, url, paramsMap, 1, null, null, callback);
    }

    /**
     * 加密post请求
     *
     * @param tag
     * @param context
     * @param url
     * @param paramsMap
     * @param callback
     */
    public static void postSecurity(Object tag, Context context, String url, Map<String, String> paramsMap, HttpCallback callback) {
        Log.debug(TAG, "PostSecurity url = " + url);
        // Fills the HttpCallback slot, so on success the caller receives the raw response map
        // instead of the decrypted data string.
        postSecurity(tag, context, false, url, paramsMap, 1, null, callback, null);
    }

    /**
     * 加密post请求
     *
     * @param tag
     * @param context
     * @param url
     * @param paramsMap
     * @param callback
     * @param <T>
     */
    public static <T> void postSecurity(Object tag, Context context, String url, Map<String, String> paramsMap, AbstractHttpCallback<T> callback) {
        Log.debug(TAG, "PostSecurity url = " + url);
        // Fills the AbstractHttpCallback slot, so the decrypted data is parsed by Gson into the
        // callback's generic type.
        postSecurity(tag, context, false, url, paramsMap, 1, callback, null, null);
    }

    /**
     * 加密post请求
     *
     * @param tag
     * @param context
     * @param isBackground
     * @param url
     * @param paramsMap
     * @param callback
     */
    public static void postSecurity(Object tag, Context context, boolean isBackground, String url, Map<String, String> paramsMap, GetDataCallback callback) {
        Log.debug(TAG, "PostSecurity url = " + url);
        // Background variant filling the GetDataCallback slot, which receives the decrypted data
        // string as-is.
        postSecurity(tag, context, isBackground, url, paramsMap, 1, null, null, callback);
    }

    /**
     * 加密post请求
     *
     * @param tag
     * @param context
     * @param isBackground
     * @param url
     * @param paramsMap
     * @param callback
     */
    public static void postSecurity(Object tag, Context context, boolean isBackground, String url, Map<String, String> paramsMap, HttpCallback callback) {
        Log.debug(TAG, "PostSecurity url = " + url);
        postSecurity(tag, context, isBackground, url, paramsMap, 1, null, callback, null);
    }

    /**
     * 加密post请求
     *
     * @param tag
     * @param context
     * @param isBackground
     * @param url
     * @param paramsMap
     * @param callback
     * @param <T>
     */
    public static <T> void postSecurity(Object tag, Context context, boolean isBackground, String url, Map<String, String> paramsMap, AbstractHttpCallback<T> callback) {
        Log.debug(TAG, "PostSecurity url = " + url);
        postSecurity(tag, context, isBackground, url, paramsMap, 1, callback, null, null);
    }

    //----------------------private Method-------------------------

    public static <T> void get(Object tag, Context mContext, String url, Map<String, String> paramsMap, final AbstractHttpCallback<T> objectCallback,
                    final HttpCallback httpCallback, boolean useCommonHeader, boolean useAdRequest) {
        //添加公共参数，并进行排序
        TreeMap<String, String> sortedParamsMap = sortParamsMap(addCommonParams(paramsMap));
        // addCommonParams adds adTraceId to the caller's map itself, so the map passed in is
        // changed. sortParamsMap then orders keys by case-sensitive String order and drops empty
        // values. Example: {b:"2", a:"1"} with a trace id T yields "a=1&adTraceId=T&b=2", with
        // each value URL-encoded.
        final String curUrl;
        String strParams = "";
        if (sortedParamsMap != null) {
            strParams = getHttpRequestStr(sortedParamsMap);
        }

        // When every value was empty, no "?" is appended and the bare url is requested.
        if (!strParams.isEmpty()) {
            curUrl = url + "?" + strParams;
        } else {
            curUrl = url;
        }
        // Only the base url is logged, not the query string.
        Log.debug(TAG, "get url = " + url);
        // The X-DEVICEID header is always sent, but it carries an empty value when the full URL
        // contains the address from RequestConstant.getAgreementAll().
        boolean isHeadSetDeviceId = true;
        //隐私政策URL不发送deviceid
        if (null != curUrl && (curUrl.contains(RequestConstant.getAgreementAll()))) {
            isHeadSetDeviceId = false;
        }
        // useAdRequest chooses GLADIGetRequest over GLGetRequest; both use the same success and
        // failure handling. When useCommonHeader is false, null is passed in place of the header
        // map.
        if (useAdRequest) {
            GLADIGetRequest adRequest = new GLADIGetRequest(useCommonHeader ? getRequestCommonHeader(mContext, isHeadSetDeviceId) : null, curUrl) {
                @Override
                public void onSuccess(int stateCode, Map<?, ?> response) {
                    onSuccessResponse(stateCode, response, objectCallback, httpCallback);
                }

                @Override
                public void onFailure(Map<?, ?> response) {
                    onFailedResponse(false, response, objectCallback, httpCallback, null, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
                }
            };
            GLRequestExecutor.doAsync(adRequest);
        } else {
            GLGetRequest request = new GLGetRequest(useCommonHeader ? getRequestCommonHeader(mContext, isHeadSetDeviceId) : null, curUrl) {
                @Override
                public void onSuccess(int stateCode, Map<?, ?> response) {
                    // Success routing checks for code "0" exactly as the POST paths do; see the
                    // two-callback onSuccessResponse.
                    onSuccessResponse(stateCode, response, objectCallback, httpCallback);
                }

                @Override
                public void onFailure(Map<?, ?> response) {
                    onFailedResponse(false, response, objectCallback, httpCallback, null, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
                }
            };
            GLRequestExecutor.doAsync(request);
        }
    }

    /**
     * Get请求
     *
     * @param mContext
     * @param url
     * @param paramsMap
     * @param httpCallback
     */
    public static <T> void get(Object tag, Context mContext, String url, Map<String, String> paramsMap, final AbstractHttpCallback<T> objectCallback,
                        final HttpCallback httpCallback) {
        get(tag, mContext, url, paramsMap, objectCallback, httpCallback, true, false);
    }

    /**
     * post 请求，用于sdk平台通用请求，添加了公共参数，参数排序相关
     *
     * @param tag
     * @param context       设备上下文
     * @param url           后台url
     * @param commonParams  URI公共参数
     * @param postParams    body参数
     * @param objectCallback 回调函数
     * @param isBackground  是否后台调用，后台调用将不显示dialog
     */
    private static <T> void post(Object tag, Context context, String url, Map<String, String> commonParams, Map<String, String> postParams,
                                 final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, final boolean isBackground) {

        // Body values are joined as key=value&... without URL encoding, unlike GET query strings.
        // Example: {uid:"7"} with trace id T becomes "adTraceId=T&uid=7". When sortParamsMap
        // returns null the body stays "".
        String strRequestBody = "";
        TreeMap<String, String> sortedParamsMap = sortParamsMap(addCommonParams(postParams));
        if (sortedParamsMap != null) {
            strRequestBody = postMap2Str(sortedParamsMap);
        }
        post(tag, context, url, commonParams, strRequestBody, objectCallback, httpCallback, isBackground);
    }

    /**
     * @param tag
     * @param context
     * @param url
     * @param commonParams 用于拼接URI参数
     * @param strRequestBody  body参数
     * @param objectCallback
     * @param httpCallback
     * @param isBackground
     */
    private static <T> void post(Object tag, final Context context, String url, Map<String, String> commonParams, String strRequestBody,
                                 final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, final boolean isBackground) {
        // Shared by the public post overloads. commonParams reaches this method, but the request
        // is built only from url, the body and the common headers.
        Log.debug(TAG, "post url = " + url);
        // This is the fourth GLPostRequest argument. postSign passes its sign there and
        // postSecurity passes the uppercase MD5 signature; plain posts send an empty string.
        String cmdid = "";
        // The dialog is shown only when the call is not in the background and Sandbox.used is
        // false. It is hidden in both callbacks whenever the call is not in the background.
        if (!isBackground && !Sandbox.used) {
            WaitingDialog.showUI(context, ResourceFinder.getStyleId(context, Config.loginStyle));
        }
        GLPostRequest request = new GLPostRequest(getRequestCommonHeader(context), url, strRequestBody, cmdid) {
            @Override
            public void onSuccess(int rspStatus, Map<?, ?> response) {
            	if (!isBackground) {
            		WaitingDialog.hideUI(context);
            	}
                // On code "0" with "data" and an objectCallback, the data is parsed. Otherwise
                // httpCallback, if set, gets the raw map with an empty message. An objectCallback
                // with no "data" is not called at all.
                if (response != null && response.get("code") != null && "0".equals(response.get("code"))) {
                    if (response.get("data") != null && objectCallback != null) {
                        handleResponse(rspStatus, "", (String) response.get("data"), objectCallback);
                    } else if (httpCallback != null) {
                        httpCallback.callback(rspStatus, "", response);
                    }
                } else {
                    // A non-"0" code, including a null response, goes through onFailedResponse
                    // without retry, with ERROR_SERVER_RETURN as the fallback code.
                    onFailedResponse(false, response, objectCallback, httpCallback, null, ErrorCodeUtil.ERROR_SERVER_RETURN);
                }
            }

            @Override
            public void onFailure(Map<?, ?> response) {
            	if (!isBackground) {
            		WaitingDialog.hideUI(context);
            	}
                onFailedResponse(false, response, objectCallback, httpCallback, null, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
            }
        };
        GLRequestExecutor.doAsync(request);
    }
    
    /**
     * Like the private string-body post, but the caller's sign goes in the fourth GLPostRequest
     * argument and the body is not altered.
     */
    public static <T> void postSign(Object tag, Context context, String url, Map<String, String> commonParams, String strRequestBody,
            String sign, final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, final boolean isBackground) {
    	Log.debug(TAG, "post url = " + url);
		if (!isBackground && !Sandbox.used) {
			WaitingDialog.showUI(context, ResourceFinder.getStyleId(context, Config.loginStyle));
		}
		GLPostRequest request = new GLPostRequest(getRequestCommonHeader(context), url, strRequestBody, sign) {
			@Override
			public void onSuccess(int rspStatus, Map<?, ?> response) {

				if (!isBackground) {
					WaitingDialog.hideUI(context);
				}
				if (response != null && response.get("code") != null
						&& "0".equals(response.get("code"))) {
					if (response.get("data") != null && objectCallback != null) {
						handleResponse(rspStatus, "", (String) response.get("data"), objectCallback);
					} else if (httpCallback != null) {
						// Unlike the plain post, httpCallback receives the server's "message"
						// rather than an empty string.
						httpCallback.callback(rspStatus, (String) response.get("message"), response);
					}
				} else {
					onFailedResponse(false, response, objectCallback, httpCallback, null,
							ErrorCodeUtil.ERROR_SERVER_RETURN);
				}
			}

			@Override
			public void onFailure(Map<?, ?> response) {
				if (!isBackground) {
					WaitingDialog.hideUI(context);
				}
				onFailedResponse(false, response, objectCallback, httpCallback, null, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
			}
		};
		GLRequestExecutor.doAsync(request);
	}

    /**
     * 握手后发送加密的post请求，需要重置秘钥时按retry次数重试
     * @param tag
     * @param context
     * @param isBackground
     * @param url
     * @param paramsMap
     * @param retry
     * @param objectCallback
     * @param httpCallback
     * @param dataCallback
     * @param <T>
     */
    static <T> void postSecurity(final Object tag, final Context context, final boolean isBackground, final String url, final Map<String, String> paramsMap,
                             final int retry, final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, final GetDataCallback dataCallback) {
        // paramsMap must be non-null, since toString is called on it before the handshake starts.
        Log.debug(TAG, "PostSecurity url = " + url + ",params = " + paramsMap.toString());
        // handshake answers at once from the cached key and token, queues behind an exchange
        // already running, or runs the full exchange. This continuation runs in every case.
        handshake(context, new Callback() {
            @Override
            public void callback(Map<?, ?> response) {
                // The handshake result is either a synthetic map built from the cached token or
                // the server's handshake reply. Any other outcome, including null after a
                // decryption error, goes to the else branch.
                if (response != null && response.get("code") != null && "0".equals(response.get("code"))) {
                    String strPostData = "";
                    String cmdid = "";
                    // Parameters are prepared only after the handshake, because both the signature
                    // and the encryption use Config.RANDOM_KEY, which a new handshake replaces.
                    TreeMap<String, String> sortedParamsMap = sortParamsMap(addCommonParams(paramsMap));
                    if (sortedParamsMap != null) {
                        // Example: params {a:"1", b:"X"} with key K are signed as
                        // md5(lowercase("a=1&b=X"+K)), then uppercased. Empty parameters give an
                        // empty signature.
                        cmdid = sign(Config.RANDOM_KEY, sortedParamsMap).toUpperCase();
                        // The body is the URL-encoded query string encrypted with 3DES under
                        // RANDOM_KEY. An encryption error leaves the body as "".
                        strPostData = getHttpPostStr(Config.RANDOM_KEY, sortedParamsMap);
                    }
                    GLPostRequest request = new GLPostRequest(getRequestCommonHeader(context), url, strPostData, cmdid) {
                        @Override
                        public void onSuccess(int rspStatus, Map<?, ?> response) {
                            // This success path does not check "code". It decrypts "data" with the
                            // key current at reply time and replaces it with "" if decryption
                            // throws. The HTTP status passes through to onSuccessResponse.
                            String res = (String) response.get("data");
                            String message = (String) response.get("message");
                            String decodeData;
                            try {
                                decodeData = DESUtil.des3decrypt(res, Config.RANDOM_KEY);
                            } catch (Exception e) {
                                e.printStackTrace();
                                decodeData = "";
                            }
                            Log.debug(TAG, "request = " + url + ",response = " + decodeData);
                            // When rspStatus is non-zero, onSuccessResponse replaces the message
                            // with the ErrorCodeUtil text before notifying the callback.
                            onSuccessResponse(rspStatus, message, response, decodeData, objectCallback, httpCallback, dataCallback);
                        }

                        @Override
                        public void onFailure(Map<?, ?> response) {
                        	// onFailedResponse returns false only for code "18" while retry > 0,
                        	// after it has already reset the key. The retry call with retry-1 then
                        	// starts a fresh handshake. Trace with retry 1: the first "18" resets
                        	// and retries with 0; a second "18" resets again and reports code 18
                        	// to the caller.
                        	if (!isBackground) {
                        		WaitingDialog.hideUI(context);
                        	}
                        	//CALLBACK TO USER IF need.
                            if (onFailedResponse((retry > 0), response, objectCallback, httpCallback, dataCallback, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT)) {
                                // True means the caller has already been notified, so no retry
                                // follows.
                                return;
                            }
                            //BEGIN- RETRY once
                            postSecurity(tag, context, isBackground, url, paramsMap, retry - 1, objectCallback, httpCallback, dataCallback);
                        }
                    };
                    GLRequestExecutor.doAsync(request);
                } else {
                	// The handshake failed. Its response may be null, in which case
                	// ERROR_NETWORK_TIMEOUT is used as the reported code.
                	if (!isBackground) {
                		WaitingDialog.hideUI(context);
                	}
                    //CALLBACK TO USER
                    onFailedResponse(false, response, objectCallback, httpCallback, dataCallback, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
                }
            }
        });
    }

    //获取秘钥及Token等参数
    private static void handshake(Context context, final Callback callback) {
        Log.debug(TAG, "handshake");
        // Both arguments are required; a null throws before any state changes.
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        } else if (!StringUtils.isNull(Config.RANDOM_KEY) && !StringUtils.isNull(Config.TOKEN)) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("code", "0");
            maps.put("message", "");
            maps.put("data", "{\"token\" : " + Config.TOKEN + "}");
            callback.callback(maps);
            return;
        }
        Log.debug(TAG, "shakeHanding");
        // One exchange serves everyone who asks during it; late callers are answered in
        // onShakeHandCallback.
        if (shakeHanding) {
            requestCallback.add(callback);
            return;
        }
        Log.debug(TAG, "shakeHanding now...");
        shakeHanding = true;
        // A new random key is generated before the exchange and the token is cleared. Requests
        // built in the meantime therefore carry an empty X-TOKEN.
        resetSecureKey();
        Log.debug(TAG, "handshake getPublicKey");
        // Step one: POST an empty body to the public-key URL. The key is read from the "key" field
        // of the JSON in "data".
        GLPostRequest publickeyRequest = new GLPostRequest(getRequestCommonHeader(context), RequestConstant.getPublickeyUrl(), "", "") {
            @Override
            public void onSuccess(int rspStatus, Map<?, ?> response) {
                if (response != null && response.get("code") != null && "0".equals(response.get("code"))) {
                    final String publicKey = JsonUtils.getValue((String) response.get("data"), "key");
                    final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);

                    // Each value is URL-encoded. The result has the form
                    // randkey=..&deviceid=..&adTraceId=.., and &reason=1 is added once any
                    // error-driven reset has happened in this process.
                    StringBuilder strUrl = new StringBuilder();
                    strUrl.append("randkey=" + EncoderUtil.encode(Config.RANDOM_KEY))
                            .append("&deviceid=" + EncoderUtil.encode(deviceid))
                            .append("&adTraceId=" + EncoderUtil.encode(Config.NVWA_TRACE_ID));
                    if (resetkey_byerror_count > 0) {
                    	strUrl.append("&reason=1"); //曾因出错重置过秘钥
                    }
                    
                    // Step two: the plaintext is encrypted with the server's RSA public key and
                    // sent as the handshake body.
                    final String value = RSAUtil.rsaEncrypt(strUrl.toString(), publicKey);
                    Log.debug("RSA", "keykey " + publicKey + ", deviceid " + deviceid);

                    GLPostRequest request = new GLPostRequest(getRequestCommonHeader(context), RequestConstant.getHandShakeUrl(), value, "") {
                        @Override
                        public void onSuccess(int rspStatus, Map<?, ?> response) {
                            if (response != null && response.get("code") != null &&
                                    "0".equals(response.get("code"))) {
                                String res = (String) response.get("data");
                                try {
                                    // The reply is decrypted with the random key sent in step two,
                                    // and the token is taken from its "token" field. The callback
                                    // receives the server's own response map.
                                    String data = DESUtil.des3decrypt(res, Config.RANDOM_KEY);
                                    Config.TOKEN = JsonUtils.getValue(data, "token");
                                    HashMap<String, String> maps = new HashMap<String, String>();
                                    maps.put("code", "0");
                                    maps.put("message", "");
                                    maps.put("data", "{\"token\" : " + Config.TOKEN + "}");
                                    Log.debug(TAG, "TOKEN updated");
                                    onShakeHandCallback(callback, response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A decryption or parse error counts as an error-driven reset.
                                    // Callbacks receive null, which postSecurity treats as a
                                    // handshake failure.
                                    resetkey_byerror_count++;
                                    resetSecureKey();
                                    onShakeHandCallback(callback, null);
                                }
                            } else {
                            	// Any non-"0" handshake reply discards the key and token, so the
                            	// next call starts over. The server response is forwarded to the
                            	// waiting callbacks.
                            	resetkey_byerror_count++;
                                resetSecureKey();
                                onShakeHandCallback(callback, response);
                            }
                        }

                        @Override
                        public void onFailure(Map<?, ?> response) {
                            // A transport failure of the handshake request is handled the same way
                            // as a rejected reply.
                            resetkey_byerror_count++;
                            resetSecureKey();
                            onShakeHandCallback(callback, response);
                        }
                    };
                    GLRequestExecutor.doAsync(request);
                } else {
                    // A rejected public-key request ends the exchange before step two.
                    resetkey_byerror_count++;
                    resetSecureKey();
                    onShakeHandCallback(callback, response);
                }
            }

            @Override
            public void onFailure(Map<?, ?> response) {
                // A transport failure of the public-key request also ends the exchange and
                // notifies all waiters.
                resetkey_byerror_count++;
                resetSecureKey();
                onShakeHandCallback(callback, response);
            }
        };
        GLRequestExecutor.doAsync(publickeyRequest);
    }

    private static void onShakeHandCallback(Callback callback, Map<?, ?> response) {
        // The flag is cleared before any callback runs. A callback that calls handshake again,
        // such as the retry path, then starts a new exchange instead of queuing into the one being
        // drained.
        shakeHanding = false;
        // Only the callbacks queued for this handshake get its response; one queued meanwhile waits for its own.
        int queued = requestCallback.size();
        // The callback that started the exchange runs first, then the queued ones in arrival
        // order.
        callback.callback(response);
        for (int i = 0; i < queued; i++) {
            Callback cb = requestCallback.get(i);
            if (cb != null) {
                cb.callback(response);
            }
        }
        // Only the first queued entries are removed; any added during this drain stay for the next
        // exchange.
        requestCallback.subList(0, queued).clear();
    }

    /**
     * 获取get请求的参数字符串（URL编码过）
     *
     * @param map 输入参数键值对
     * @return 返回字符串
     */
    private static String getHttpRequestStr(TreeMap<String, String> map) {
        // Entries with empty values are skipped. Values are URL-encoded but keys are not, and
        // entries come out in the map's sorted key order.
        StringBuilder strBuffer = new StringBuilder();
        Iterator<?> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            if (!TextUtils.isEmpty(entry.getValue())) {
                String key = entry.getKey();
                String val = entry.getValue();
                strBuffer.append(key).append("=").append(EncoderUtil.encode(val)).append("&");
            }
        }
        String strResult = strBuffer.toString();
        if (strResult.length() > 0) {
            // The trailing "&" is removed; an empty map yields "".
            strResult = strResult.substring(0, strResult.length() - 1);
        }
        return strResult;
    }

    //
    // This method encrypting the parameters.
    // 对Post请求参数进行加密
    //
    static String getHttpPostStr(String key, TreeMap<String, String> map) {
        // Builds the same query string as getHttpRequestStr, then encrypts it with 3DES under key.
        // Any encryption exception yields "" instead of propagating.
        StringBuilder strBuffer = new StringBuilder();
        Iterator<?> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            if (!TextUtils.isEmpty(entry.getValue())) {
                String k = entry.getKey();
                String v = entry.getValue();
                strBuffer.append(k).append("=").append(EncoderUtil.encode(v)).append("&");
            }
        }
        String strResult = strBuffer.toString();
        if (strResult.length() > 0) {
            strResult = strResult.substring(0, strResult.length() - 1);
        }
        String result;
        try {
            result = DESUtil.des3encrypt(strResult, key);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        Log.debug(TAG, result);
        return result;
    }

    /**
     * 对请求参数进行排序，去掉空值
     *
     * @param params 输入参数键值对
     * @return 排序后的Map，输入为空时返回null
     */
    static TreeMap<String, String> sortParamsMap(Map<String, String> params) {
        // Returns null for null or empty input. Otherwise it returns a new TreeMap without null or
        // empty values, which can itself be empty. Keys sort case-sensitively, so uppercase
        // letters come before lowercase.
        if (params == null || params.size() == 0) {
            return null;
        }
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                treeMap.put(entry.getKey(), entry.getValue());
            }
        }
        return treeMap;
    }

    /**
     * Every reset also clears the token, so the key and token always change together. That pairing
     * is what handshake checks before reusing them.
     */
    private static void resetSecureKey() {
    	resetkey_count++;
        Config.RANDOM_KEY = RandomUtil.getRandomKey();
        Config.TOKEN = "";
    }

    //Sign post请求
    static String sign(String randKey, Map<String, String> params) {
        // With no non-empty parameters the signature is "", and postSecurity then sends an empty
        // cmdid.
        TreeMap<String, String> sortedParamsMap;
        if ((sortedParamsMap = sortParamsMap(params)) == null) {
            return "";
        }
        StringBuilder preStr = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParamsMap.entrySet()) {
            preStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String strResult = preStr.toString();
        if (strResult.length() > 0) {
            strResult = strResult.substring(0, strResult.length() - 1);
        }
        // The key is appended straight after the last value with no separator. The whole string is
        // lowercased before hashing, so case differences in keys, values or the random key do not
        // change the signature.
        strResult += randKey;
        return MD5Util.md5(strResult.toLowerCase());
    }

    /**
     * 获取map请求字符串
     *
     * @param strMap
     * @return
     */
    private static String postMap2Str(Map<String, String> strMap) {
        // Empty input gives an empty body. Values are joined without encoding, so a value
        // containing "&" or "=" is sent unchanged.
        TreeMap<String, String> sortedParamsMap;
        if ((sortedParamsMap = sortParamsMap(strMap)) == null) {
            return "";
        }
        StringBuilder preStr = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParamsMap.entrySet()) {
            preStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String strResult = preStr.toString();
        if (strResult.length() > 0) {
            strResult = strResult.substring(0, strResult.length() - 1);
        }
        return strResult;
    }

    /**
     * 获取公共请求头部
     *
     * @param context
     * @return
     */
    static Map<String, String> getRequestCommonHeader(Context context) {
        // The default form always includes the real device id.
        return getRequestCommonHeader(context, true);
    }

    /**
     * 获取请求头部
     *
     * @param context
     * @param isHeadSetDeviceId 是否增加了deviceid
     * @return
     */
    public static Map<String, String> getRequestCommonHeader(Context context, boolean isHeadSetDeviceId) {
        // A single try block covers every header. An exception from one helper stops the remaining
        // headers from being added, but the headers filled so far are still returned.
        Map<String, String> maps = new HashMap<String, String>();
        try {
            //APPID
            maps.put("X-APP-ID", Config.APP_ID);
            //平台ID
            maps.put("X-PLATFORM", Config.PLATFORM_ID);
            //渠道号
            maps.put("X-CHANNEL", ManifestUtil.getApplicationSuperChannel(context));
            //渠道子渠道
            maps.put("X-APPLICATION-CHANNEL", GamePlus.getCPSChildChannelCode(context));
            //服务器Token
            maps.put("X-TOKEN", Config.TOKEN);
            //游戏版本号
            maps.put("X-APP-VERSION", Config.APP_VERSION);
            //SDK版本号
            maps.put("X-SDK-VERSION", Config.SDK_VERSION);
            //渠道SDK版本号
            maps.put("X-CHANNEL-INFO", Config.CHANNEL_SDK_VERSION);
            //游戏引擎
            maps.put("X-HTTP-ENGINE", Config.GAME_ENGINE);
            //区服
            maps.put("X-AREA", Config.AREA_ID);
            //推广ID
            maps.put("X-PROMOTERID", Config.PROMOTERID);
            maps.put("X-FLOW-ID", Config.FLOW_ID);
            //设备标识
            if (isHeadSetDeviceId){
                // X-DEVICEID is always present, either with the real id or an empty value.
                maps.put("X-DEVICEID", IMEIUtil.getDeviceIdAndroidId(context));
            }else {
                maps.put("X-DEVICEID", "");
            }
            //设备类型，模拟器和真实机
            maps.put("X-DeviceType", String.valueOf(getDeviceType(context)));

            // X-GROUPID is sent only when Config.GROUP_ID is non-empty, while the other headers
            // are always present.
            if (StringUtils.isNotEmpty(Config.GROUP_ID)) {
                maps.put("X-GROUPID", Config.GROUP_ID);
            }
            
            //全站投放ID
            maps.put("X-GPOP-GUID", StringUtils.getSubString(Config.GPOP_GUID, 300));

            maps.put("X-PACKAGE-NAME", context.getPackageName());
            
            maps.put("X-AD-TRACEID", Config.NVWA_TRACE_ID);
        } catch (Exception e) {
            Log.debug(TAG, "set headers error: " + e.getMessage());
        }
        return maps;
    }

    /**
     * 添加公共请求参数
     *
     * @param params
     * @return
     */
    static Map<String, String> addCommonParams(Map<String, String> params) {

        // The caller's map is modified in place and returned; only a null argument produces a new
        // HashMap.
        if(params == null){
            params = new HashMap<String, String>();
        }
        //广告跟踪ID
        params.put("adTraceId", Config.NVWA_TRACE_ID);

        return params;
    }

    private static int getDeviceType(Context context) {
        // -1 means the check has not run yet. The first result is cached in Config.DEVICE_TYPE and
        // reused afterwards.
        if (Config.DEVICE_TYPE == -1) {
            Config.DEVICE_TYPE = (checkSimulator(context) ? 1 : 0);
        }
        return Config.DEVICE_TYPE;
    }

    //没有重力传感器时视为模拟器
    private static boolean checkSimulator(Context context) {
        // A device with no default gravity sensor is reported as a simulator.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (gravitySensor == null) {
            Log.debug(TAG, "checkSimulator true");
            return true;
        } else {
            Log.debug(TAG, "checkSimulator false");
            return false;
        }
    }
    //----------------------private Method（End）-------------------------

    //----------------------Callback Handle Method（Begin）-------------------------

    /**
     * 公共的处理
     *
     * @param needRetry     是否需要立即重试一次
     * @param response      原始callback
     * @param objectCallback
     * @param httpCallback
     * @param dataCallback
     * @param <T>
     * @return 已回调给调用方时返回true，需要重试时返回false
     */
    static <T> boolean onFailedResponse(boolean needRetry, Map<?, ?> response, AbstractHttpCallback<T> objectCallback,
                                    HttpCallback httpCallback, GetDataCallback dataCallback, String offlineReason) {
        // With no "code", offlineReason becomes the reported code with an empty message. With a
        // code, the server's message is used, or the ErrorCodeUtil text for offlineReason when the
        // message is missing.
        if (response != null && response.get("code") != null) {
            String serverCode = (String) response.get("code");
            //错误码18：重置秘钥，需要时重试一次
            if ("18".equals(serverCode)) {
                // Code "18" also counts as an error-driven reset, which makes the next handshake
                // send reason=1.
                resetkey_byerror_count++;
                resetSecureKey();
                // With needRetry set, no callback is notified here; returning false tells the
                // caller to retry.
                if (needRetry) {
                    return false;
                }
            }
            String errMessage = (String) response.get("message");
            errMessage = (errMessage == null ? ErrorCodeUtil.getMessageByErrorCode(offlineReason, "") : errMessage);
            onFailedCallback(serverCode, errMessage, objectCallback, httpCallback, dataCallback);
        } else {
            onFailedCallback(offlineReason, "", objectCallback, httpCallback, dataCallback);
        }
        return true;
    }

    private static <T> void onFailedCallback(String serverCode, String errMessage, AbstractHttpCallback<T> objectCallback,
                                             HttpCallback httpCallback, GetDataCallback dataCallback) {
        // Only the first non-null callback is notified, in the order object, http, data.
        // serverCode must be a numeric string, since Integer.valueOf throws on anything else. The
        // message is passed through ErrorCodeUtil.getMessageByErrorCode with errMessage as its
        // second argument.
        if (objectCallback != null) {
            objectCallback.callback(Integer.valueOf(serverCode),
                    ErrorCodeUtil.getMessageByErrorCode(serverCode, errMessage), null);
        } else if (httpCallback != null) {
            httpCallback.callback(Integer.valueOf(serverCode),
                    ErrorCodeUtil.getMessageByErrorCode(serverCode, errMessage), null);
        } else if (dataCallback != null) {
            dataCallback.callback(Integer.valueOf(serverCode),
                    ErrorCodeUtil.getMessageByErrorCode(serverCode, errMessage), "");
        }
    }

    /**
     * Used by postSecurity. The object callback gets the decrypted result parsed by Gson, the http
     * callback gets the raw response map, and the data callback gets the decrypted string.
     */
    static <T> void onSuccessResponse(int rspStatus, String message, Map<?, ?> response, String result,
                                      AbstractHttpCallback<T> objectCallback, HttpCallback httpCallback, GetDataCallback dataCallback) {

        //状态非0时补充错误信息
        if (rspStatus != 0) {
            message = (message != null ? message : "");
            // Example: rspStatus 500 with message null looks up "500" with "" as the second
            // argument to getMessageByErrorCode.
            message = ErrorCodeUtil.getMessageByErrorCode("" + rspStatus, message);
        }
        if (objectCallback != null) {
            handleResponse(rspStatus, message, result, objectCallback);
        } else if (httpCallback != null) {
            httpCallback.callback(rspStatus, message, response);
        } else if (dataCallback != null) {
            dataCallback.callback(rspStatus, message, result);
        }
    }
    
    /**
     * Used by the GET paths. It applies the same code-"0" check as post: when "data" is missing
     * and only an objectCallback was set, no one is notified.
     */
    private static <T> void onSuccessResponse(int rspStatus, Map<?, ?> response,
            final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback) {
        if (response != null && response.get("code") != null &&
                "0".equals(response.get("code"))) {
            if (response.get("data") != null && objectCallback != null) {
                handleResponse(rspStatus, "", (String) response.get("data"), objectCallback);
            } else if (httpCallback != null) {
                httpCallback.callback(rspStatus, "", response);
            }
        } else {
        	onFailedResponse(false, response, objectCallback, httpCallback, null, ErrorCodeUtil.ERROR_SERVER_RETURN);
        }
    }

    /**
     * Callers always check objectCallback for null before calling. A null or blank result, a Gson
     * null, or a JsonSyntaxException is reported as ERROR_SERVER_RETURN with null data.
     */
    private static <T> void handleResponse(int rspStatus, String message, String result, AbstractHttpCallback<T> objectCallback) {
        Log.debug(TAG, "result = " + result);
        if (result == null || TextUtils.isEmpty(result.trim())) {
            objectCallback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_SERVER_RETURN),
                    ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN, ""), null);
        } else {
            try {
                Object t = null;
                // The target type is taken from the callback's own generic type, so T matches the
                // caller's declared callback type.
                Type paramType = objectCallback.getGenericType();
                if ((t = GsonUtil.fromJson(result, paramType)) != null) {
                    objectCallback.callback(rspStatus, message, (T) t);
                } else {
                    throw new JsonSyntaxException("Error format.");
                }
            } catch (JsonSyntaxException e) {
                Log.error(TAG, e.getMessage());
                e.printStackTrace();
                objectCallback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_SERVER_RETURN),
                        ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN, ""), null);
            }
        }
    }

    /**
     * Returns a new array of {all resets, user resets, error resets} on each call.
     */
    public static int[] getResetkeyCount(){
    	return (new int[]{resetkey_count, resetkey_byuser_count, resetkey_byerror_count});
    }
    //----------------------Callback Handle Method（End）-------------------------
}
