/*
 * Handles the response to the report sent by ITApi.updateUserInfo. On HTTP 200 with body code 0,
 * it saves the guid and records the sent values plus the current time under the "online_*" keys,
 * which updateUserInfo compares next time to skip a repeat report. It then hands the guid to the
 * registered receiver. Every other outcome only logs and leaves the cache unchanged, so the next
 * updateUserInfo call reports again.
 */
package com.brinotia.itfcmlib;

import android.content.Context;

import com.google.gson.Gson;
import com.brinotia.itfcmlib.bean.BaseResponse;
import com.brinotia.itfcmlib.bean.Guid;
import com.brinotia.itfcmlib.bean.UserInfoModel;
import com.brinotia.itfcmlib.utils.GuidProvider;
import com.brinotia.itfcmlib.utils.PushLogger;
import com.brinotia.itfcmlib.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * description：用户上报信息的回调
 */
final class UserInfoCallback implements Callback {

    final Context context;

    /**
     * The same snapshot that was sent, so the cache records what the server received rather than
     * values re-read after the response.
     */
    final UserInfoModel model;

    UserInfoCallback(Context context, UserInfoModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        PushLogger.log("用户上报信息失败");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 200) {

            Gson gson = new Gson();
            // A TypeToken keeps the Guid type argument. Parsing with BaseResponse.class alone
            // would leave data as a generic map instead of a Guid.
            BaseResponse<Guid> baseResponse = gson.fromJson(response.body().string(), new GuidResponseTypeToken(this).getType());
            if (baseResponse.getCode() == 0) {
                GuidProvider.saveGuid(context, baseResponse.getData().getGuid());

                PreferenceUtils.putInt(context, "online_app_id", model.getApp_id());
                PreferenceUtils.putString(context, "online_token", model.getDevice_token1());
                PreferenceUtils.putString(context, "online_channel", model.getChannel());
                PreferenceUtils.putString(context, "online_open_notice", model.isOpen_notice() + "");
                PreferenceUtils.putString(context, "online_version", model.getVersion());
                // Only the yyyy-MM-dd date of this time is compared by updateUserInfo, so the
                // cache lasts until the next calendar day.
                PreferenceUtils.putLong(context, "online_time", System.currentTimeMillis());

                // Runs on OkHttp's background thread, so the receiver's onReceiveGuid may need to
                // switch threads before touching UI.
                if (ITPushClient.getPushReciver() != null) {
                    ITPushClient.getPushReciver().onReceiveGuid(context, baseResponse.getData().getGuid());
                } else {
                    PushLogger.log("该应用未注册推送监听");
                }
            } else {
                PushLogger.log(baseResponse.getMsg());
            }

        } else {

            PushLogger.log("用户上报信息失败");
            response.close();

        }
    }
}
