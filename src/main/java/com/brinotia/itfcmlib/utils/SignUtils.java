package com.brinotia.itfcmlib.utils;

import android.content.Context;
import android.util.Base64;

import com.brinotia.itfcmlib.ITPushClient;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Authorization header for gateway requests: "app_id:signature", the signature being the Base64
 * HMAC-SHA256 of method, path and body (one per line) keyed with the app key.
 */
public class SignUtils {

    public static String sign(String method, String path, String body) {
        Context context = ITPushClient.context;
        // Before ITPushClient.context is set this reads from a null context.
        int appId = PreferenceUtils.getInt(context, "app_id", 0);
        String appKey = PreferenceUtils.getString(context, "app_key", "");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // For example, a GET of /v1/guid with body "" signs the bytes of "GET\n/v1/guid\n".
            byte[] hash = mac.doFinal((method + "\n" + path + "\n" + body).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line so it fits in a header value.
            return appId + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            // An empty app key cannot sign; the gateway refuses the request.
            PushLogger.log("sign exception:" + e.getMessage());
            // The header keeps its "app_id:" form even when there is no signature.
            return appId + ":";
        }
    }
}
