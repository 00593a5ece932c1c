/*
 * Sends one HTTP request and reports the outcome through an IHttpCallback, either on the calling
 * thread or on the normal pool from ThreadPoolProxyFactory. performRequest opens the connection,
 * sets JSON headers and an X-Sign header, then applies any caller headers on top. The X-Sign value
 * is built from the body, a timestamp and a random 16-character string. For non-GET methods it
 * writes the body, passed through Rsa.encodeFromCode unless encoding is off. For GET it passes a
 * 200 response through Rsa.decodeFromCode before turning it into a string. Builder collects the
 * constructor arguments.
 */
package com.sylelix.innocommon.http;

import android.text.TextUtils;

import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpService {

    public static final String GET = "GET";
    public static final String POST = "POST";
    /**
     * Used for both the connect and the read timeout: 1000 * 30 = 30000 ms, so each phase may wait
     * up to 30 seconds.
     */
    private static final int TIMEOUT_IN_MILLIONS = 1000 * 30;
    private String mUrl;
    private String mRequestMethod;
    private Map<String, String> mHeaders;
    private String mData;

    /**
     * When true, which is the default, non-GET bodies go through Rsa.encodeFromCode. After
     * construction only setEncode changes it.
     */
    private boolean isEncode = true;

    public HttpService(String url, String requestMethod, Map<String, String> headers, String data) {
        mUrl = url;
        mRequestMethod = requestMethod;
        mHeaders = headers;
        mData = data;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public void setEncode(boolean encode) {
        isEncode = encode;
    }

    /**
     * Runs on the caller's thread, so it blocks for up to the timeouts and every callback runs on
     * that same thread.
     */
    public void Syncexcute(IHttpCallback callback) {
        performRequest(callback);
    }

    /**
     * Queues the request on the shared normal pool, so callbacks are invoked on a pool thread
     * rather than the caller's.
     */
    public void AsyncExcute(final IHttpCallback callback) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                performRequest(callback);
            }
        });
    }

    /**
     * The outcome flows through isSuccessful. A non-200 code calls error, a thrown Exception calls
     * fail, and an IOException while closing the streams calls fail with whatever was read.
     * success(result) runs only if none of these cleared the flag.
     */
    private void performRequest(IHttpCallback callback) {
        boolean isSuccessful = true;
        InputStream ins = null;
        ByteArrayOutputStream baos = null;
        String result = "";
        try {

            // 利用string url构建URL对象
            URL url = new URL(mUrl);

            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();

            conn.setRequestProperty("accept", "application/json");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestMethod(mRequestMethod);
            // The signature covers the raw body, or an empty string when mData is null or empty,
            // not the encoded bytes written later. A caller header named X-Sign replaces it.
            conn.setRequestProperty("X-Sign", getHeaderXSign(TextUtils.isEmpty(mData) ? "" : mData));
            conn.setRequestProperty("Content-Type",
                    "application/json;charset=UTF-8");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);
            conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
            conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);

            //添加头信息
            if (mHeaders != null) {
                for (String key : mHeaders.keySet()) {
                    conn.setRequestProperty(key, mHeaders.get(key));
                }
            }

            // Any method other than the exact string GET sends a body. A null mRequestMethod
            // throws here and ends in fail.
            if (!mRequestMethod.equals(GET)) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
                if (isEncode) {
                    byte[] encode = Rsa.encodeFromCode(mData);
                    // If encoding yields null or no bytes, nothing is written and the request goes
                    // out without a body.
                    if (encode != null && encode.length > 0) {
                        conn.setRequestProperty(
                                "Content-Length", String.valueOf(encode.length));
                        OutputStream os = conn.getOutputStream();
                        os.write(encode);
                        os.flush();
                        os.close();
                    }
                } else {
                    // 获得此连接的输出流
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // Unencoded bodies are the UTF-8 bytes of mData. A null mData throws here and
                    // is reported through fail.
                    dos.write(mData.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                }

            }

            // 获得返回码
            int retCode = conn.getResponseCode();
            // Only 200 counts as success, so a 201 or 204 is reported through error.
            if (retCode == HttpURLConnection.HTTP_OK) {
                baos = new ByteArrayOutputStream();
                ins = conn.getInputStream();
                // Copies the stream 1024 bytes at a time, so the whole response is held in memory
                // before conversion.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = ins.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                byte[] bytes = baos.toByteArray();
                // Non-GET responses are converted as received with the default charset. Only GET
                // responses are run through Rsa.decodeFromCode first.
                if (!mRequestMethod.equals(GET)) {
                    result = new String(bytes);
                } else {
                    byte[] decodeBytes = Rsa.decodeFromCode(baos.toByteArray());
                    result = new String(decodeBytes);
                }
            } else {
                isSuccessful = false;
                callback.error("");
            }
        } catch (Exception e) {
            isSuccessful = false;
            callback.fail("");
        } catch (Throwable throwable) {
            Tools.e(throwable);
        } finally {
            try {
                if (baos != null)
                    baos.close();
                if (ins != null)
                    ins.close();

            } catch (IOException e) {
                isSuccessful = false;
                callback.fail(result);
            } catch (Throwable throwable) {
                Tools.e(throwable);
            }
        }
        if (isSuccessful) {
            callback.success(result);
        }
    }

    /**
     * Collects the constructor arguments. The method defaults to GET, and anything not set stays
     * null.
     */
    public static class Builder {
        private String mUrl;
        private String mRequestMethod = GET;
        private Map<String, String> mHeaders;
        private String mData;
        private boolean isEncode = true;

        public Builder uri(String uri) {
            mUrl = uri;
            return this;
        }

        public Builder requestMethod(String requestMethod) {
            mRequestMethod = requestMethod;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        public Builder body(String body) {
            mData = body;
            return this;
        }

        public HttpService build() {
            return new HttpService(mUrl, mRequestMethod, mHeaders, mData);
        }


    }

    /**
     * t is whole seconds, so 1234567 ms gives t=1234. r is the random string, v is their
     * signature, and cid is empty when AppInfomation.deviceInfo is null. Any exception yields an
     * empty header value.
     */
    public String getHeaderXSign(String body) {
        String result = "";
        try {
            String time = System.currentTimeMillis() / 1000 + "";
            String nounce = Tools.getRandomString(16);
            String sign = sign(body, time, nounce);
            result = "p=a&m=g2&c=0&e=0&s=m&r=" + nounce + "&t=" + time + "&v=" + sign
                    + "&cid=" + (AppInfomation.deviceInfo != null ? AppInfomation.deviceInfo.getCid() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Concatenates body, HttpConnection.app_key, nonce and time in that order with no separator,
     * then lowercases what Tools.getMD5 returns. Any failure gives an empty string.
     */
    public String sign(String body, String time, String nounce) {
        try {
            String data = body + HttpConnection.app_key + nounce + time;
            return Tools.getMD5(data).toLowerCase();
        } catch (Throwable throwable) {
            Tools.e(throwable);
        }
        return "";
    }
}
