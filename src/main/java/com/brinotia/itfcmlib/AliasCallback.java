/*
 * OkHttp callback for the alias-binding request that ITApi.setAlias sends. It turns each outcome
 * into a call on the caller's RequestCallback: onFail for a network error, a non-200 status or a
 * nonzero body code, and onSuccess for body code 0.
 */
package com.brinotia.itfcmlib;

import com.google.gson.Gson;
import com.brinotia.itfcmlib.bean.BaseResponse;
import com.brinotia.itfcmlib.receiver.RequestCallback;
import com.brinotia.itfcmlib.utils.PushLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * description：别名绑定的回调
 */
final class AliasCallback implements Callback {

    /**
     * Supplied by the caller of ITApi.setAlias and invoked on OkHttp's background thread, not on
     * the caller's thread.
     */
    final RequestCallback callback;

    AliasCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        PushLogger.log("设置别名失败");
        callback.onFail("设置别名失败，异常：" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only HTTP 200 is parsed. Any other status, including other 2xx codes, is reported as a
        // failure that carries the numeric code.
        if (response.code() == 200) {

            Gson gson = new Gson();
            // The body is parsed into a raw BaseResponse because only its code and msg are read
            // here.
            BaseResponse baseResponse = gson.fromJson(response.body().string(), BaseResponse.class);
            if (baseResponse.getCode() == 0) {
                callback.onSuccess("设置别名成功");
            } else {
                PushLogger.log(baseResponse.getMsg());
                callback.onFail(baseResponse.getMsg());
            }

        } else {

            PushLogger.log("设置别名失败");
            callback.onFail("设置别名失败，http code：" + response.code());
            response.close();

        }
    }
}
