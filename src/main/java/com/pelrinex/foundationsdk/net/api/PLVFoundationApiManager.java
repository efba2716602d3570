/*
 * Builds, once and lazily, a Retrofit service whose OkHttp client sends every call through
 * PLVSecurityInterceptor, and wraps that service in PLVUrlApi. requestTrackUrl serializes a
 * PLVTrackReqData to JSON and posts it to the given full address. The signature values go as query
 * parameters and the key tag is attached to the request. The network call runs synchronously
 * inside the callable, so the subscriber picks the thread, for example PLVRxBaseTransformer's io
 * scheduler.
 */
package com.pelrinex.foundationsdk.net.api;

import com.pelrinex.foundationsdk.log.track.model.PLVTrackReqData;
import com.pelrinex.foundationsdk.net.security.PLVSecurityInterceptor;
import com.pelrinex.foundationsdk.sign.PLVKeyTag;
import com.pelrinex.foundationsdk.utils.PLVGsonUtil;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Tag;
import retrofit2.http.Url;

/**
 * SDK 自己的接口：请求经过签名与加密拦截器发出
 */
public class PLVFoundationApiManager {

    private static PLVUrlApi plvUrlApi;

    public static synchronized PLVUrlApi getPlvUrlApi() {
        // The method is synchronized on the class, so two first callers cannot build two clients.
        if (plvUrlApi == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(PLVSecurityInterceptor.INSTANCE).build();
            // Each call's @Url gives its address; Retrofit resolves it against the base URL, and
            // an absolute address replaces the base entirely.
            plvUrlApi = new PLVUrlApi(new Retrofit.Builder().baseUrl("https://track-host.example/").client(client)
                    .build().create(UrlService.class));
        }
        return plvUrlApi;
    }

    interface UrlService {
        @POST
        Call<ResponseBody> requestTrackUrl(@Url String url, @Tag PLVKeyTag keyTag, @Query("sign") String sign,
                                           @Query("signatureMethod") String signatureMethod,
                                           @Query("signatureNonce") String signatureNonce, @Body RequestBody body);
    }

    /**
     * 按完整地址请求的接口
     */
    public static class PLVUrlApi {
        private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
        private final UrlService service;

        PLVUrlApi(UrlService service) {
            this.service = service;
        }

        /**
         * 上报日志：请求体为 reqData 的 JSON，订阅时才发出
         */
        public Observable<ResponseBody> requestTrackUrl(final String url, final PLVKeyTag keyTag, final String sign, final String signatureMethod,
                                      final String signatureNonce, final PLVTrackReqData reqData) {
            // fromCallable defers the work: nothing is sent until subscription, and each
            // subscription sends a new request.
            return Observable.fromCallable(new Callable<ResponseBody>() {
                @Override
                public ResponseBody call() throws Exception {
                    RequestBody body = RequestBody.create(PLVGsonUtil.toJson(reqData), JSON);
                    Response<ResponseBody> response = service.requestTrackUrl(url, keyTag, sign, signatureMethod, signatureNonce, body).execute();
                    // An HTTP error status, such as 500, or an empty body becomes an
                    // IllegalStateException carrying the status code, which the subscriber
                    // receives through onError.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IllegalStateException("track request failed: " + response.code());
                    }
                    // The subscriber owns the returned ResponseBody and must close it after
                    // reading.
                    return response.body();
                }
            });
        }
    }
}
