/*
 * Blocking HTTP helpers built on HttpURLConnection that return a small result map instead of
 * throwing on HTTP error statuses. get and post open a connection with the shared static timeouts,
 * apply headers through setHeader and write an optional body. They then store "statusCode" and,
 * for statuses 200 to 399, the decoded body under "data"; other statuses map "data" to null.
 * Connection and I/O failures still propagate as exceptions. The JSONObject overloads serialise
 * and delegate to the map-based post. download streams a response into a temporary file before
 * renaming it over the target.
 */
package com.galmera.gameplus.utils.network;

import com.galmera.gameplus.utils.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpConnecter {
    private final static String TAG = "HttpConnecter";
    /**
     * Public and static and read each time get or post opens a connection, so changing it affects
     * every later call; the value is in milliseconds.
     */
    public static int connectTimeout = 10000;
    public static int readTimeout = 10000;
    
    /**
     * Delegates with an empty header map and an empty params string, so no body is written.
     */
    public static Map<String, String> get(String actionUrl) throws Exception {
        Map<String, String> headers = new HashMap<>();
        return get(headers, actionUrl, "");
    }
    
    public static Map<String, String> get(Map<String, String> headers, String actionUrl) throws Exception {
        return get(headers, actionUrl, "");
    }
    
    /**
     * 通过method:get，实现向指定的url发出request，并返回String类型的response.
     *
     * @param actionUrl 服务器url
     * @param headers 请求hearder
     * @return 返回String类型的response
     * @throws Exception
     */
    public static Map<String, String> get(Map<String, String> headers, String actionUrl, String params)
            throws Exception {
        Log.debug("GHome", "---GET---get---------------actionUrl: " +actionUrl);
        // new URL throws MalformedURLException for a malformed string, which reaches the caller
        // through throws Exception.
        URL url = new URL(actionUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        conn.setDoOutput(params.length() > 0);
        conn.setUseCaches(false);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Charsert", "UTF-8");
        setHeader(conn, headers);

        // params must be non-null. Its bytes, if any, are written as the request body; with none
        // the output stream is left unopened, so the request stays a GET.
        if (params.length() > 0) {
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            // getBytes() with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            byte[] postBytes = params.getBytes();
            out.write(postBytes);
            out.flush();
            out.close();
        }
        // This call sends the request and blocks until the status line arrives, so these methods
        // must run off the main thread. On Android a network call there throws
        // NetworkOnMainThreadException.
        int responseCode = conn.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + responseCode);
        Map<String, String> result = new HashMap<>();
        result.put("statusCode", "" + responseCode);
        // Statuses 200 through 399 count as readable, so 204 gives "data" as "" while 404 gives
        // null. HttpURLConnection follows redirects by default, so a 3xx appears only when one is
        // not followed.
        if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            InputStream inputStream = null;
            try {
                inputStream = conn.getInputStream();
                StringBuilder sb = new StringBuilder();
                // The body is always decoded as UTF-8, whatever charset the response declares. It
                // is read one char at a time, so line breaks are kept.
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");

                int c;
                while ((c = reader.read()) != -1) {
                    sb.append((char) c);
                }
                Log.debug(TAG, "HTTP GET:" + actionUrl + ",Response string:" + sb.toString());
                result.put("data", sb.toString());
                return result;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } else {
            result.put("data", null);
            return result;
        }
    }
    
    /**
     * 通过method:post，实现向指定的URL发出request，并返回String类型的response.
     *
     * @param actionUrl 服务器url
     * @param headers 请求hearder
     * @param postStr POST请求Body内容
     * @return 返回String类型的response
     * @throws Exception
     */
    public static Map<String, String> post(Map<String, String> headers, String actionUrl,
            String postStr, String signStr) throws Exception {
        URL url = new URL(actionUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        setHeader(conn, headers);
        // Set after setHeader, so it replaces any X-SIGNATURE entry from the headers map. Callers
        // without a signature pass "" and still send the header with an empty value.
        conn.setRequestProperty("X-SIGNATURE", signStr);

        // Opening the output stream connects, so every request property must be set before this
        // line.
        BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
        Log.debug(TAG, "HTTP postStr:" + postStr);
        Log.debug(TAG, "HTTP signStr " + signStr);
        // postStr must be non-null; its default-charset bytes become the request body.
        byte[] writebytes = postStr.getBytes();
        out.write(writebytes);
        out.flush();
        out.close();
        
        // 定义BufferedReader输入流来读取URL的响应
        int responseCode = conn.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + responseCode + ",url = " + actionUrl);
        Map<String, String> result = new HashMap<>();
        result.put("statusCode", "" + responseCode);

        if (responseCode >= HttpURLConnection.HTTP_OK  && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            InputStream inputStream = null;
            BufferedReader reader = null;
            try {
                inputStream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine strips line terminators, so a body "a\nb" is stored as "ab"; unlike
                // get, line breaks are lost.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Log.debug(TAG, "HTTP POST:" + actionUrl + ", Response string:" + sb.toString());
                result.put("data", sb.toString());
                return result;
            } finally {
                // Both closes run even when reading throws, and the exception still reaches the
                // caller.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (reader != null) {
                    reader.close();
                }
            }
        } else {
            result.put("data", null);
            return result;
        }
    }

    /**
     * 通过method:post，实现向指定的URL发出request，并返回String类型的response.
     * @param actionUrl 服务器url
     * @param postObject POST请求Body内容
     * @return 返回String类型的response
     * @throws Exception
     */
    public static Map<String, String> post(String actionUrl, JSONObject postObject, String signStr)
            throws Exception {
        Map<String, String> headers = new HashMap<>();
        // postObject.toString() gives compact JSON, and a null postObject throws
        // NullPointerException here. The header map is empty, so X-SIGNATURE is the only custom
        // header.
        return post(headers, actionUrl, postObject.toString(), signStr);
    }
    
    /**
     * 通过method:post，实现向指定的URL发出request，并返回String类型的response.
     * 没有包含signStr的post不安全，谨慎使用
     * @param actionUrl 服务器url
     * @param postObject POST请求Body内容
     * @return 返回String类型的response
     * @throws Exception
     */
    public static Map<String, String> post(String actionUrl, JSONObject postObject)
            throws Exception {
        Map<String, String> headers = new HashMap<>();
        // Same as the signed overload, but the signature header is sent with an empty value.
        return post(headers, actionUrl, postObject.toString(), "");
    }

    /**
     * 下载
     * @param savePath
     * @return
     */
    public static boolean download(Map<String, String> headers, File savePath, String url) {
        // Sends a POST with no body and copies the response into savePath. Returns false, with no
        // network call, when savePath is an existing directory, and false after any
        // MalformedURLException or IOException.
        if (savePath.exists() && savePath.isDirectory()) {
            return false;
        }
    	
        // Data goes first to a sibling file with .tmp appended, e.g. dir/a.zip becomes
        // dir/a.zip.tmp, and is renamed over savePath only after the whole stream is copied.
        File savePartPath = new File(savePath.getAbsolutePath() + ".tmp");
        File dirSavePath = savePath.getParentFile();
        // Missing parent directories are created first so that the temporary file can be opened.
        if (!dirSavePath.exists()) {
        	dirSavePath.mkdirs();
        }
        
        HttpURLConnection connection = null;
        BufferedInputStream bis = null;
        OutputStream output = null;
        
        try {
            URL Url = new URL(url);
            connection = (HttpURLConnection) Url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            setHeader(connection, headers);
            connection.connect();
            connection.getContentLength();
            // For a status of 400 or above getInputStream throws IOException, so error replies end
            // in the catch and return false.
            bis = new BufferedInputStream(connection.getInputStream());
            // createNewFile leaves an existing temp file in place, and FileOutputStream truncates
            // it, so a leftover partial file is rewritten from the start.
            savePartPath.createNewFile();
            output = new FileOutputStream(savePartPath);
            // Copies in 1 KB chunks, writing only the count of bytes each read returns.
            byte data[] = new byte[1024];
            int count;
            while ((count = bis.read(data)) != -1) {
                output.write(data, 0, count);
            }
            savePartPath.renameTo(savePath);
            
            bis.close();
            output.close();
            connection.disconnect();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * A null map adds nothing. setRequestProperty replaces any value already set under the same
     * key, so later calls override earlier ones. getRequestProperties throws IllegalStateException
     * once connected, so this must run before the connection opens, as every caller here does.
     */
    private static void setHeader(HttpURLConnection conn, Map<String, String> header) {
        if (header != null) {
            for (String key : header.keySet()) {
                String value = header.get(key);
                conn.setRequestProperty(key, value);
            }
        }

        Map<String, List<String>> infos = conn.getRequestProperties();
        if (infos != null) {
            Log.debug(TAG, infos.toString());
        }
    }
}
