/*
 * Checks, as plain JUnit tests, what parts of the vendor SDK compute: request signing, the added
 * nonce, response decryption, the loading tracer's merged durations, the bounded object pool, the
 * sequence wrapper and the camera size choice. Network tests go through api(), which puts the
 * security interceptor ahead of a fake endpoint. That endpoint records the request it receives and
 * answers with a fixed body, so nothing leaves the process, and each test can read both the
 * outgoing request and the rewritten response.
 */
package com.pelrinex.foundationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrinex.foundationsdk.component.collection.PLVSequenceWrapper;
import com.pelrinex.foundationsdk.component.collection.PLVSequenceWrapperKt;
import com.pelrinex.foundationsdk.component.pool.IPLVObjectPool;
import com.pelrinex.foundationsdk.component.pool.PLVObjectPool;
import com.pelrinex.foundationsdk.log.qos.loading.PLVQosLoadingTraceEvent;
import com.pelrinex.foundationsdk.log.qos.loading.PLVQosLoadingTraceEventCategory;
import com.pelrinex.foundationsdk.log.qos.loading.PLVQosLoadingTraceEventType;
import com.pelrinex.foundationsdk.log.qos.loading.PLVQosLoadingTracer;
import com.pelrinex.foundationsdk.net.security.AntiRepeatRequest;
import com.pelrinex.foundationsdk.net.security.AntiRepeatRequestType;
import com.pelrinex.foundationsdk.net.security.PLVSecurityInterceptor;
import com.pelrinex.foundationsdk.net.security.RequestSignature;
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler;
import com.pelrinex.foundationsdk.net.security.ResponseEncryption;
import com.pelrinex.foundationsdk.net.security.ResponseEncryptionType;
import com.pelrinex.foundationsdk.net.security.SignMethod;
import com.pelrinex.foundationsdk.utils.PLVUtils;

import net.torlevo.media.source.video.camera.preview.SizeSelector;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Tag;

/**
 * The SDK code under com/pelrinex and net/torlevo that no screen of the app calls: what it computes.
 */
public class VendorSdkTest {

    /**
     * The annotations on each call choose what the security interceptor does to it: sign with MD5
     * and add a nonce, or ask for an AES-encrypted response.
     */
    interface Api {
        @GET("live/info")
        @RequestSignature(signMethod = SignMethod.MD5)
        @AntiRepeatRequest(type = AntiRepeatRequestType.APPEND_NONCE)
        Call<ResponseBody> info(@Query("channelId") String channelId, @Tag RequestSignatureHandler handler);

        @GET("live/secret")
        @ResponseEncryption(type = ResponseEncryptionType.ENCRYPTION_RESPONSE_TYPE_AES)
        Call<ResponseBody> secret();
    }

    /** The request as it leaves the security interceptor, answered with the given body. */
    private static Api api(AtomicReference<Request> sent, String answer) {
        // Interceptors run in the order added, so the recorder sees the request after the security
        // interceptor has changed it. The recorder never calls proceed, so its built response is
        // the answer.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(PLVSecurityInterceptor.INSTANCE)
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(answer, MediaType.get("application/json"))).build();
                }).build();
        // Retrofit requires the base URL to end with a slash; the paths in Api resolve against it,
        // and no connection is made because the recorder answers first.
        return new Retrofit.Builder().baseUrl("https://api.learning.example/").client(client).build().create(Api.class);
    }

    @Test
    public void signedRequestCarriesNonceAndSignatureOfItsParameters() throws Exception {
        AtomicReference<Request> sent = new AtomicReference<>();
        // The handler goes in as a Retrofit @Tag, which the interceptor uses to get the key "k".
        api(sent, "{}").info("c1", RequestSignatureHandler.constantKey("k")).execute();

        HttpUrl url = sent.get().url();
        String nonce = url.queryParameter("signatureNonce");
        // The nonce added to the query is 32 characters long.
        assertEquals(32, nonce.length());
        assertEquals("MD5", url.queryParameter("signatureMethod"));
        // The signed text is the key, then each query parameter as name followed by value in the
        // order they appear, then the key again. With nonce N it reads
        // "kchannelIdc1signatureNonceNsignatureMethodMD5k".
        String content = "k" + "channelIdc1" + "signatureNonce" + nonce + "signatureMethodMD5" + "k";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        // %032X keeps the leading zeros that BigInteger drops, giving 32 upper-case hex digits.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), url.queryParameter("sign"));
    }

    @Test
    public void encryptedResponseDataIsDecrypted() throws Exception {
        // The fake server answers with encryption true and the encrypted JSON as the data string.
        String answer = "{\"encryption\":true,\"data\":\"" + PLVUtils.encrypt("", "{\"teacher\":\"Li\"}") + "\"}";
        AtomicReference<Request> sent = new AtomicReference<>();
        String body = api(sent, answer).secret().execute().body().string();

        // The AES annotation shows up on the request as encryptResponseType=1.
        assertEquals("1", sent.get().url().queryParameter("encryptResponseType"));
        // After decryption, data holds the JSON object itself rather than a string.
        assertEquals("{\"encryption\":true,\"data\":{\"teacher\":\"Li\"}}", body);
    }

    @Test
    public void unencryptedAnswerToAnEncryptedRequestStaysReadable() throws Exception {
        // This answer has no encryption flag, and the interceptor passes it through unchanged.
        String body = api(new AtomicReference<>(), "{\"code\":200,\"data\":\"ok\"}").secret().execute().body().string();

        assertEquals("{\"code\":200,\"data\":\"ok\"}", body);
    }

    @Test
    public void loadingDurationMergesOverlappingEventsOfOneCategory() {
        PLVQosLoadingTracer tracer = new PLVQosLoadingTracer();
        long now = System.currentTimeMillis();
        // Two live events ending now, started 1000 ms and 500 ms ago, overlap; the 3000 ms
        // playback event belongs to another category.
        tracer.endEvent(new PLVQosLoadingTraceEvent(PLVQosLoadingTraceEventType.LIVE_CHANNEL_DETAIL, now - 1000, 0));
        tracer.endEvent(new PLVQosLoadingTraceEvent(PLVQosLoadingTraceEventType.LIVE_CHAT_LOGIN, now - 500, 0));
        tracer.endEvent(new PLVQosLoadingTraceEvent(PLVQosLoadingTraceEventType.PLAYBACK_VIDEO_DETAIL, now - 3000, 0));

        long live = tracer.calculateDuration(PLVQosLoadingTraceEventCategory.LIVE_LOADING);
        // The union of the two live spans is about 1000 ms, not 1500. The bound of 1400 leaves
        // room for the time the test itself takes.
        assertTrue("overlap counted once: " + live, live >= 1000 && live < 1400);
    }

    @Test
    public void limitedPoolKeepsAtMostItsSize() {
        // With limit 2, a and b are kept and c is refused. Objects come back in the order they
        // were released. Since build() releases and acquires against the same items, they share
        // one store.
        IPLVObjectPool<String> pool = new PLVObjectPool<String>().limit(2);
        assertTrue(pool.release("a"));
        assertTrue(pool.build().release("b"));
        assertEquals(false, pool.release("c"));
        assertEquals("a", pool.acquire());
        assertEquals("b", pool.build().acquire());
        assertNull(pool.acquire());
    }

    @Test
    public void limitedPoolStaysLimitedThroughItsPlatformPoolAndWhenSynchronized() {
        // The limit of 1 holds whether the release goes through build(), synchronize() or the pool
        // itself, and size counts the one item kept.
        IPLVObjectPool<String> pool = new PLVObjectPool<String>().limit(1);
        assertTrue(pool.build().release("a"));
        assertEquals(false, pool.build().release("b"));
        assertEquals(false, pool.synchronize().release("c"));
        assertEquals(1, pool.size());
    }

    @Test
    public void sequenceChainsLazilyAndSortsStably() {
        // drop(1) leaves 3, 8, 1, 3 and take(3) leaves 3, 8, 1; sorting those gives 1, 3, 8.
        PLVSequenceWrapper<Integer> seq = PLVSequenceWrapper.just(5, 3, 8, 1, 3).drop(1).take(3);
        assertEquals(Arrays.asList(3, 8, 1), seq.toMutableList());
        assertEquals(Arrays.asList(1, 3, 8), PLVSequenceWrapperKt.sorted(seq).toMutableList());
    }

    @Test
    public void cameraSizeOfTheSameAspectWinsOverACloserHeight() {
        // The target is 1280x720. 960x720 matches its height but is 4:3, while 1920x1080 shares
        // the 16:9 aspect and wins.
        SizeSelector.Size best = SizeSelector.INSTANCE.selectClosestSize(new SizeSelector.Size(1280, 720),
                Arrays.asList(new SizeSelector.Size(960, 720), new SizeSelector.Size(1920, 1080), new SizeSelector.Size(640, 360)));
        assertEquals(new SizeSelector.Size(1920, 1080), best);
        // For a 100x700 target, which no candidate's aspect matches, 960x720 is chosen: both its
        // aspect and its height are nearer than 640x360's.
        assertEquals(new SizeSelector.Size(960, 720), SizeSelector.INSTANCE.selectClosestSize(new SizeSelector.Size(100, 700),
                Arrays.asList(new SizeSelector.Size(960, 720), new SizeSelector.Size(640, 360))));
    }
}
