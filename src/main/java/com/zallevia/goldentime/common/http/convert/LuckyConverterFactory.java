/*
 * Retrofit converter factory that hands every response body, whatever its target type, to a
 * LuckyResponseConverter sharing one Gson instance.
 */
package com.zallevia.goldentime.common.http.convert;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory whose responses go through LuckyResponseConverter.
 */
public class LuckyConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static LuckyConverterFactory create() {
        return new LuckyConverterFactory(new Gson());
    }

    private LuckyConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // No type is declined here. Request bodies are left to other factories, because only the
        // response side is overridden.
        return new LuckyResponseConverter<>(gson, type);
    }
}
