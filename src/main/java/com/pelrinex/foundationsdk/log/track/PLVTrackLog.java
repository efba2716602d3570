/*
 * Turns tracking events into signed track requests and posts them, either at once or batched over
 * a five-second window. Batched calls share the pending request object and its disposable. The
 * first batched call in a window creates both and schedules the send. Later calls only append
 * their event until the timer clears the fields. Unbatched calls build and send their own request
 * immediately. setupParam adds one data entry per event to whichever request is in use.
 */
package com.pelrinex.foundationsdk.log.track;

import com.pelrinex.foundationsdk.log.PLVAnalyticsBase;
import com.pelrinex.foundationsdk.log.PLVCommonLog;
import com.pelrinex.foundationsdk.log.track.model.PLVTrackBaseEvent;
import com.pelrinex.foundationsdk.log.track.model.PLVTrackReqData;
import com.pelrinex.foundationsdk.net.api.PLVFoundationApiManager;
import com.pelrinex.foundationsdk.rx.PLVRxBaseTransformer;
import com.pelrinex.foundationsdk.sign.PLVKeyTag;
import com.pelrinex.foundationsdk.sign.PLVSignCreator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public abstract class PLVTrackLog extends PLVAnalyticsBase {
    // <editor-fold defaultstate="collapsed" desc="常量">
    private static final String TAG = "PLVTrackLog";
    private static final String URL = "https://track-host.example/da/track";

    /**
     * 打包日志，每次打包保存5s的日志，然后一次性发送
     */
    private static final long DELAY_PACK_TIME = 5 * 1000;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="变量">
    private PLVTrackReqData delayTrackLogReqData;
    private Disposable delayTrackLogDisposable;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="PRIVATE METHOD">
    private void setupParam(PLVTrackReqData reqData, PLVTrackBaseEvent trackEvent) {
        // These top-level fields are overwritten on every call, so in a batch the last event's SDK
        // version, nickname and logon id are the ones sent.
        reqData.setSdk_version(createProjectInfo().getSDKVersion());
        // 昵称
        reqData.setNickname(trackEvent.getNickName());
        // 用户编号
        reqData.setLogon_id(trackEvent.getViewerId());

        PLVTrackReqData.DataParam dataParam = PLVTrackReqData.DataParam.create();
        // 发生时间
        dataParam.setOccur_time(String.valueOf(System.currentTimeMillis() / 1000));
        dataParam.setEvent_type(trackEvent.getEvent_type());
        dataParam.setEvent_id(trackEvent.getEvent_id());

        // 添加公共参数，多个事件复用的参数
        Map<String, String> comm_attrs = dataParam.getComm_attrs();
        // The SDK user id goes in first, so an event whose comm_attrs also holds "userId" replaces
        // it in the putAll below.
        String sdkUserId = createProjectInfo().getSDKUserId();
        if (sdkUserId != null) {
            comm_attrs.put("userId", sdkUserId);
        }
        comm_attrs.putAll(trackEvent.getComm_attrs());

        // 添加独有参数，仅当前事件独有的参数
        dataParam.getSpec_attrs().putAll(trackEvent.getSpec_attrs());

        // Appended rather than replaced, so a batched request holds one entry per event reported
        // during its window.
        reqData.getData_param().add(dataParam);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="PUBLIC METHOD">
    /**
     * 上报事件，打包多次上报请求
     */
    public void report(PLVTrackBaseEvent trackEvent) {
       report(trackEvent, true);
    }

    /**
     * 上报事件，打包多次上报请求
     * @param delayPack true=打包多次上报请求
     */
    public void report(PLVTrackBaseEvent trackEvent, boolean delayPack) {
        if (trackEvent == null) {
            PLVCommonLog.d(TAG, "report eventData is null");
            return;
        }
        // An unbatched call gets a fresh request and leaves any pending batch untouched.
        PLVTrackReqData nonDelayTrackLogReqData = delayPack ? null : PLVTrackReqData.create();
        // The batch's local_ts is the planned send time in seconds: at 12000 ms it is (12000 +
        // 5000) / 1000 = 17. This class sets local_ts only for batched requests.
        if (delayTrackLogReqData == null && delayPack) {
            delayTrackLogReqData = PLVTrackReqData.create();
            // 打包日志的时间，目前是5秒钟
            delayTrackLogReqData.setLocal_ts(String.valueOf((System.currentTimeMillis() + DELAY_PACK_TIME) / 1000));
        }
        PLVTrackReqData reqData = nonDelayTrackLogReqData == null ? delayTrackLogReqData : nonDelayTrackLogReqData;
        setupParam(reqData, trackEvent);

        // A send is already scheduled for this batch; the event was appended above and goes out
        // with it.
        if (delayTrackLogDisposable != null && delayPack) {
            PLVCommonLog.d(TAG, "report delayPack");
            return;
        }

        PLVCommonLog.d(TAG, "report start, delayPack=" + delayPack);

        // 签名验证
        Map<String, String> params = new HashMap<>();
        params.put("app_id", reqData.getApp_id());
        params.put("local_ts", reqData.getLocal_ts());
        params.put("project_id", reqData.getProject_id());
        params.put("project_name", reqData.getProject_name());
        // The two returned values are passed as the third and fifth arguments of the request
        // below.
        String[] signs = PLVSignCreator.createSignWithSignatureNonce("<SIGN_SECRET>", params);

        // For a batch, the shared request object itself is passed, and the request is only
        // subscribed after the delay.
        final Observable<ResponseBody> finalObservable = PLVFoundationApiManager.getPlvUrlApi().requestTrackUrl(URL, PLVKeyTag.defaultKey(), signs[0], PLVSignCreator.getSignatureMethod(), signs[1], reqData);
        Observable<ResponseBody> observable = finalObservable;
        if (delayPack) {
            // After the delay, both fields are cleared on the main thread before the request is
            // subscribed on the io scheduler. Events reported after that point start a new batch
            // instead of joining one being sent.
            observable = Observable.just(1).delay(DELAY_PACK_TIME, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    delayTrackLogReqData = null;
                    delayTrackLogDisposable = null;
                }
            }).observeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<? extends ResponseBody>>() {
                @Override
                public ObservableSource<? extends ResponseBody> apply(Integer integer) throws Exception {
                    return finalObservable;
                }
            });
        }
        Disposable disposable = observable.compose(new PLVRxBaseTransformer<ResponseBody, ResponseBody>()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody response) throws Exception {
                PLVCommonLog.d(TAG, "report success");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only logged, with no retry, so those events are dropped.
                PLVCommonLog.exception(throwable);
            }
        });
        // Only a batched send is stored, since the check above uses it to detect a pending batch;
        // unbatched sends must not block batching.
        if (delayPack) {
            this.delayTrackLogDisposable = disposable;
        }
    }
    // </editor-fold>
}
