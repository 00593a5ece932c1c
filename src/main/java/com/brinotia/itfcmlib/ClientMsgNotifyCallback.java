/*
 * OkHttp callback for message receipts sent by ITApi.clientMsgNotify. Every outcome is only
 * logged, so nothing is reported back to the caller and no receipt is resent.
 */
package com.brinotia.itfcmlib;

import com.google.gson.Gson;
import com.brinotia.itfcmlib.bean.BaseResponse;
import com.brinotia.itfcmlib.utils.PushLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * description：客户端消息回执的回调
 */
final class ClientMsgNotifyCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        PushLogger.log("客户端消息回执失败");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Success needs both HTTP 200 and a body code of 0. A 200 response with any other code
        // logs the server's msg instead.
        if (response.code() == 200) {

            Gson gson = new Gson();
            BaseResponse baseResponse = gson.fromJson(response.body().string(), BaseResponse.class);
            if (baseResponse.getCode() == 0) {
                PushLogger.log("客户端消息回执成功");
            } else {
                PushLogger.log(baseResponse.getMsg());
            }

        } else {

            PushLogger.log("客户端消息回执失败");
            response.close();

        }
    }
}
