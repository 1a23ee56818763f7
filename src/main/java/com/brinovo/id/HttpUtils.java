/*
 * Sends a JSON body by POST on a shared cached thread pool and reports the outcome to a listener.
 * HttpPostRequest returns at once. The worker thread tries up to MAX_RETRY times and signs each
 * attempt with getMD5 over the body plus the current time. It then calls onSuccess once on HTTP
 * 200, or onFail once after the last failed attempt.
 */
package com.brinovo.id;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /**
     * A cached pool gives each request an idle or new thread, so concurrent requests do not wait
     * behind each other.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool();
    private static final int MAX_RETRY = 3; // 最大重试次数

    public interface HttpListener {
        void onSuccess(String response);
        void onFail(String error);
    }

    /**
     * HTTP POST请求
     */
    public static void HttpPostRequest(Activity activity, boolean withToken, String url, Map<String, Object> map, HttpListener listener) {
        executorService.execute(() -> {
            // i advances only on a failed attempt and a success returns, so with MAX_RETRY at 3 at
            // most three attempts run, one right after another with no delay.
            for (int i = 0; i < MAX_RETRY; ) {
                try {
                    URL uri = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(10000);


                    // A null or empty map fails at once with no retry; openConnection has not
                    // connected yet, so nothing has been sent.
                    if (map == null || map.isEmpty()) {
                        listener.onFail("map is null !!!");
                        return;
                    }

                    // 发送请求体
                    long time = System.currentTimeMillis();
                    String jsonString = new Gson().toJson(map);
                    LogUtils.d("HttpUtils", "http request body: " + jsonString + "====time ===" + time + "==url==" + url);
                    // The signed text is the JSON followed directly by the decimal milliseconds,
                    // with no separator, and the same millis go in the time header. Each retry
                    // takes a fresh time and so gets a fresh sign.
                    String md5Value = getMD5(jsonString + time);
                    LogUtils.d("HttpUtils", "MD5 value: " + md5Value);
                    connection.setRequestProperty("sign", md5Value);
                    connection.setRequestProperty("time", Long.toString(time));
                    // The token header is set only when withToken is true. map.get("token") must then
                    // be a String, or the cast throws.
                    if (withToken && map != null) {
                        connection.setRequestProperty("token", (String) map.get("token"));
                    }
                    try (OutputStream os = connection.getOutputStream()) {
                        os.write(jsonString.getBytes(StandardCharsets.UTF_8));
                    }

                    // Only exactly 200 counts as success; any other code, other 2xx codes
                    // included, takes the retry path.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream is = connection.getInputStream();
                             BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {

                            StringBuilder responseBuilder = new StringBuilder();
                            String line;
                            // readLine drops line breaks, so a reply of several lines reaches
                            // onSuccess joined into one line.
                            while ((line = reader.readLine()) != null) {
                                responseBuilder.append(line);
                            }

                            LogUtils.w("HttpUtils", "Success ====eventName ===" + map.get("EventName") + "====result==="
                                    + responseBuilder);
                            listener.onSuccess(responseBuilder.toString());
                            return;
                        }
                    } else {
                        LogUtils.e("HttpUtils", "Http POST request fail url==: " + url + ", responseCode: " + connection.getResponseCode());
                        // Only the last failed attempt is reported, so one request gives one onFail.
                        if (++i == MAX_RETRY) {
                            listener.onFail("http fail,errCode=" + connection.getResponseCode());
                        }
                        continue;
                    }
                } catch (IOException e) {
                    // Covers failures to connect, write or read, including one while reading a 200
                    // reply, which then counts as a failed attempt.
                    i++;
                }
                // A failed connection is reported once too, after the last attempt.
                if (i == MAX_RETRY) {
                    listener.onFail("网络异常,msg:-1");
                }
                // Reached only after a caught IOException, because the other branches return or
                // continue.
                LogUtils.w("httpUtils", "网络异常");
            }
        });
    }

    // MD5计算方法
    public static String getMD5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Each digest byte is masked to 0..255 and printed as two lower-case hex digits, so
            // the 16-byte MD5 gives 32 characters; byte -1 prints as ff.
            byte[] hashBytes = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hashBytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
