/*
 * Sends signed JSON POST requests to a push gateway for three operations: reporting device user
 * info to obtain a guid, binding an alias to that guid, and acknowledging a received message. Each
 * body is serialized by Gson and signed by SignUtils over the method, path and JSON. The signature
 * goes in the Authorization header, and the request is enqueued on the shared
 * ITPushClient.okHttpClient with its own Callback. updateUserInfo skips the network when the
 * "online_*" preferences written by UserInfoCallback still match the current values on the same
 * calendar day.
 */
package com.brinotia.itfcmlib;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.itfcmlib.bean.AliasBean;
import com.brinotia.itfcmlib.bean.ClientMsgNotifyBean;
import com.brinotia.itfcmlib.bean.Info;
import com.brinotia.itfcmlib.bean.UserInfoModel;
import com.brinotia.itfcmlib.receiver.RequestCallback;
import com.brinotia.itfcmlib.utils.DateFormatUtils;
import com.brinotia.itfcmlib.utils.GuidProvider;
import com.brinotia.itfcmlib.utils.PushLogger;
import com.brinotia.itfcmlib.utils.PreferenceUtils;
import com.brinotia.itfcmlib.utils.SignUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ITApi {

    /**
     * Each URL constant is paired with a PATH constant naming the same path. The signature is
     * computed over the PATH value while the request goes to the URL, so a changed endpoint needs
     * both constants edited together.
     */
    private static final String URL_UPDATE_USER_INFO = "https://gw.pushgateway.example/v1/pushaksk/updateuserinfo";

    private static final String PATH_UPDATE_USER_INFO = "/v1/pushaksk/updateuserinfo";

    /**
     * Media type shared by all three request bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 上报用户信息，并获取guid
     */
    public static void updateUserInfo(final Context context) {

        // Snapshot of the current values. If a report is sent, the same object is handed to
        // UserInfoCallback, which caches exactly these values.
        final UserInfoModel userInfoModel = new UserInfoModel(context);

        final String localGuid = GuidProvider.getGuid(context);
        int localAppId = PreferenceUtils.getInt(context, "online_app_id", 0);
        int currentAppId = userInfoModel.getApp_id();
        final String localToken = PreferenceUtils.getString(context, "online_token", "");
        final String currentToken = userInfoModel.getDevice_token1();
        final String localChannel = PreferenceUtils.getString(context, "online_channel", "");
        final String currentChannel = userInfoModel.getChannel();
        final String localOpenNotice = PreferenceUtils.getString(context, "online_open_notice", "");
        final String currentOpenNotice = userInfoModel.isOpen_notice() + "";
        final String localVersion = PreferenceUtils.getString(context, "online_version", "");
        final String currentVersion = userInfoModel.getVersion();

        long currentTimes = System.currentTimeMillis();
        // When "online_time" was never stored, the default is the current time, so the two dates
        // match. On a first run the report is then forced only by the empty guid or the empty
        // "online_*" strings. A report cached on an earlier day produces a different yyyy-MM-dd
        // string, so the cache lapses at the first call after local midnight.
        final String localDate = DateFormatUtils.formatDate(PreferenceUtils.getLong(context, "online_time", currentTimes), "yyyy-MM-dd");
        final String currentDate = DateFormatUtils.formatDate(currentTimes, "yyyy-MM-dd");
        // All seven checks must hold to reuse the guid. A change in app id, token, channel,
        // notification switch or version, or a new day, sends a fresh report. A null current token
        // also sends one, because equals on null returns false.
        if (!TextUtils.isEmpty(localGuid)
                && localAppId == currentAppId
                && localToken.equals(currentToken)
                && localChannel.equals(currentChannel)
                && localOpenNotice.equals(currentOpenNotice)
                && localVersion.equals(currentVersion)
                && localDate.equals(currentDate)) {
            // The cached guid is delivered synchronously on the caller's thread, while a fresh
            // guid arrives on OkHttp's thread in UserInfoCallback.
            if (ITPushClient.getPushReciver() != null) {
                ITPushClient.getPushReciver().onReceiveGuid(context, localGuid);
            } else {
                PushLogger.log("该应用未注册推送监听");
            }
            PushLogger.log("使用本地guid");
        } else {
            Info info = new Info(userInfoModel);

            String json = new Gson().toJson(info);

            // The signature covers the exact json string that is then used as the body, so both
            // must come from the same serialization.
            String sign = SignUtils.sign("POST", PATH_UPDATE_USER_INFO, json);
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(URL_UPDATE_USER_INFO)
                    .addHeader("Authorization", sign)
                    .post(body)
                    .build();

            // ITPushClient.okHttpClient is used without a null check, so ITPushClient.init must
            // have run first. In the normal flow this call comes from InstanceIdListener after
            // init.
            ITPushClient.okHttpClient.newCall(request).enqueue(new UserInfoCallback(context, userInfoModel));
        }
    }

    private static final String URL_ALIAS = "https://gw.pushgateway.example/v1/pushaksk/userbindalias";

    private static final String PATH_ALIAS = "/v1/pushaksk/userbindalias";

    /**
     * 别名绑定
     */
    public static void setAlias(Context context, String alias, final RequestCallback callback) {

        // This early return and the one below only log, and the RequestCallback is not invoked.
        if (TextUtils.isEmpty(alias)) {
            PushLogger.log("别名不能为空");
            return;
        }

        // The guid is read through GuidProvider, which UserInfoCallback fills only after a
        // successful report.
        String guid = GuidProvider.getGuid(context);
        if (TextUtils.isEmpty(guid)) {
            PushLogger.log("guid不能为空");
            return;
        }

        // The app id is read from "app_id", which ITPushClient.init stores, with a default of 0.
        AliasBean aliasBean = new AliasBean(PreferenceUtils.getInt(context, "app_id", 0),
                guid,
                alias);


        String json = new Gson().toJson(aliasBean);

        String sign = SignUtils.sign("POST", PATH_ALIAS, json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(URL_ALIAS)
                .addHeader("Authorization", sign)
                .post(body)
                .build();

        ITPushClient.okHttpClient.newCall(request).enqueue(new AliasCallback(callback));
    }

    private static final String URL_CLIENT_MSG_NOTIFY = "https://gw.pushgateway.example/v1/pushaksk/clientmsgnotify";

    private static final String PATH_CLIENT_MSG_NOTIFY = "/v1/pushaksk/clientmsgnotify";

    /**
     * 客户端消息回执
     */
    public static void clientMsgNotify(ClientMsgNotifyBean clientMsg) {

        String json = new Gson().toJson(clientMsg);

        String sign = SignUtils.sign("POST", PATH_CLIENT_MSG_NOTIFY, json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(URL_CLIENT_MSG_NOTIFY)
                .addHeader("Authorization", sign)
                .post(body)
                .build();
        // Unlike the other two requests, this one checks that the client exists and only logs when
        // init has not run.
        if (ITPushClient.okHttpClient != null) {
            ITPushClient.okHttpClient.newCall(request).enqueue(new ClientMsgNotifyCallback());
        } else {
            PushLogger.log("客户端消息回执失败");
        }
    }
}
