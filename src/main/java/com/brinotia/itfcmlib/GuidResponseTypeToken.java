/*
 * Captures the generic type BaseResponse<Guid> so Gson can deserialize the response's data field
 * into a Guid.
 */
package com.brinotia.itfcmlib;

import com.google.gson.reflect.TypeToken;
import com.brinotia.itfcmlib.bean.BaseResponse;
import com.brinotia.itfcmlib.bean.Guid;

/**
 * description：用户上报信息返回结果的解析类型
 */
class GuidResponseTypeToken extends TypeToken<BaseResponse<Guid>> {
    final UserInfoCallback callback;

    GuidResponseTypeToken(UserInfoCallback callback) {
        this.callback = callback;
    }
}
