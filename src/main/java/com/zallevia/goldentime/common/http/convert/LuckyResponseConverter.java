/*
 * Turns a Retrofit response body into T. It reads the body once as a string and logs it
 * pretty-printed when it parses as a JSON object, then checks the "code" field. A nonzero code
 * becomes a thrown ApiException, while code 0 hands the "data" field to Gson. When T is String,
 * the whole raw body is returned instead.
 */
package com.zallevia.goldentime.common.http.convert;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zallevia.goldentime.common.http.ApiException;
import com.zallevia.goldentime.common.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class LuckyResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    LuckyResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so the rest of the method works only from this copy.
        String body = value.string();

        try {
            JSONObject jsonObject = new JSONObject(body);
            LogUtil.d("OkHttp", "response:\n" + jsonObject.toString(4));
        } catch (JSONException e) {

        }
        // An empty body skips every check and is parsed from "{}", so T is built from an empty
        // object rather than left null.
        String data = "{}";
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // optInt returns 0 when "code" is missing or not a number, so such a body is
                // treated as success.
                if (jsonObject.optInt("code") != 0) {
                    ApiException ex = new ApiException(
                            new Throwable(),
                            jsonObject.optInt("code"),
                            jsonObject.optString("error")
                    );
                    // Code 9035 is also posted on the default EventBus, so subscribers receive the
                    // same exception that is thrown next.
                    if (jsonObject.optInt("code") == 9035){
                        EventBus.getDefault().post(ex);
                    }
                    throw ex;
                } else {
                    //noinspection unchecked
                    if (this.type == String.class) {
                        return (T) body;
                    }
                    data = jsonObject.optString("data", "{}");
                }
            } catch (JsonSyntaxException | JSONException e) {
                // Bodies that are not a JSON object land here: String callers still get the raw
                // text, and any other type gets an ApiException with code 8001.
                if (this.type == String.class) {
                    return (T) body;
                } else {
                    throw new ApiException(e, 8001, "data parse error " + e.getMessage());
                }
            }
        }
        return gson.fromJson(data, type);
    }
}
