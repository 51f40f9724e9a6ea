/*
 * Builds, once per process, the Retrofit service the presenters share. Replies pass through
 * StatusConverterFactory: the body is read to a string, a JSON object is first checked as
 * HttpStatus and turned into an ApiException when its code is invalid, and the same text is then
 * converted to the requested type. Request bodies use plain Gson conversion.
 */
package com.zalrotra.merit.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.zalrotra.merit.retrofit.error.ApiException;
import com.zalrotra.merit.retrofit.error.HttpStatus;
import com.zalrotra.merit.util.AppUrl;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit on AppUrl.BASE_HTTP_URL. Every JSON-object reply is read as HttpStatus first; the
 * token-expired code becomes an ApiException, everything else is converted to the bean by Gson.
 */
public class RetrofitHelper {

    /**
     * volatile so the double-checked getInstance never hands another thread a partly built helper.
     */
    private static volatile RetrofitHelper instance;
    private final RetrofitService mServer;

    private RetrofitHelper() {
        // Connecting gives up after 15 s; reads and writes each give up after 20 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        Gson gson = new Gson();
        mServer = new Retrofit.Builder()
                .baseUrl(AppUrl.BASE_HTTP_URL)
                .client(client)
                .addConverterFactory(new StatusConverterFactory(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    /**
     * The check outside the lock keeps later calls lock-free; the check inside stops two threads
     * that both saw null from building two helpers.
     */
    public static RetrofitHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    public RetrofitService getServer() {
        return mServer;
    }

    /** Gson conversion with the HttpStatus check in front of it. */
    private static final class StatusConverterFactory extends Converter.Factory {
        private final Gson gson;
        private final GsonConverterFactory gsonFactory;

        StatusConverterFactory(Gson gson) {
            this.gson = gson;
            this.gsonFactory = GsonConverterFactory.create(gson);
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Looked up once, when Retrofit builds the converter for a method's return type, and
            // reused for every reply of that method.
            final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    String json;
                    try {
                        // A body can be read only once, so it is buffered into a string that
                        // serves both the status check and the final conversion; finally closes it
                        // even when reading fails.
                        json = value.string();
                    } finally {
                        value.close();
                    }
                    // Arrays and plain text skip the status check and go straight to the adapter.
                    if (json.trim().startsWith("{")) {
                        HttpStatus status = gson.fromJson(json, HttpStatus.class);
                        if (status != null && status.isCodeInvalid()) {
                            throw new ApiException(status.getCode(), status.getMessage());
                        }
                    }
                    // Conversion errors thrown here reach the subscriber's onError.
                    return adapter.fromJson(json);
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies are delegated unchanged to the stock Gson converter.
            return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
