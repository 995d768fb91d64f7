/*
 * Reports a completed Google purchase to the payment center and delivers the outcome to a
 * ResultCallback on the main thread. ackGooglePay builds one RxJava chain from three parts: the
 * acknowledge request, two flatMap stages that may each reissue the request after a one-second
 * delay when the reply code is 20001, and retryWhen for thrown errors. One RetryHandler counts
 * attempts across all three retry paths, so the request is sent at most three times. The chain
 * runs on the io scheduler. The final reply, or the error once the retries run out, reaches
 * callback.onResult.
 */
package com.syvitia.paysdk.base;

import com.syvitia.paysdk.core.api.Api;
import com.syvitia.paysdk.core.model.AckModel;
import com.syvitia.paysdk.core.model.AckRspModel;
import com.syvitia.paysdk.core.model.RspModel;

import app.pay.core.AppLog;
import pay.sdk.internal.util.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class GoogleAckReporter {

    /**
     * 发起 支付成功主分支 逻辑
     */
    public static void ackGooglePay(final AckModel ackModel, final ResultCallback<Boolean, RspModel<AckRspModel>> callback) {
        // A null model returns at once and the callback is never called, so the caller gets no
        // result at all.
        if (null == ackModel) {
            return;
        }

        AppLog.log("2.主分支 向支付中心确认权益 ackAboutGooglePay");
        // A limit of 3 with attempts starting at 1 allows two retries in total, and both flatMap
        // stages and retryWhen share them. For example, a 20001 reply followed by a network error
        // uses both retries, and a further failure goes straight to the callback.
        final RetryHandler retryHandler = new RetryHandler(3);

        Observable<RspModel<AckRspModel>> observable = Api.pay()
                .ackIggAboutGooglePay(ackModel)
                .flatMap(new Function<RspModel<AckRspModel>, ObservableSource<RspModel<AckRspModel>>>() {
                    @Override
                    public ObservableSource<RspModel<AckRspModel>> apply(@NonNull RspModel<AckRspModel> rspModel) throws Exception {
                        // While retries remain, a 20001 reply is replaced by a new request delayed
                        // one second. Any other code, or a 20001 with no retries left, passes
                        // through unchanged.
                        if (rspModel != null && rspModel.code == 20001) {
                            if (retryHandler.canRetry()) {
                                retryHandler.nextAttempt();
                                AppLog.log("向  IGG 支付中心上报, 服务器内部错误，重试 ");
                                Observable<RspModel<AckRspModel>> nextTime = Api.pay().ackIggAboutGooglePay(ackModel).delay(1, TimeUnit.SECONDS);
                                return nextTime;
                            }
                        }

                        return Observable.just(rspModel);
                    }
                });

        // This stage checks the reply again, so a 20001 from the first stage's reissued request
        // gets one more reissue if the shared count allows. A third 20001 reaches onNext as a
        // failure.
        observable.flatMap(new Function<RspModel<AckRspModel>, ObservableSource<RspModel<AckRspModel>>>() {
            @Override
            public ObservableSource<RspModel<AckRspModel>> apply(@NonNull RspModel<AckRspModel> rspModel) throws Exception {
                if (rspModel != null && rspModel.code == 20001) {
                    // 20001	支付中心内部错误
                    if (retryHandler.canRetry()) {
                        retryHandler.nextAttempt();
                        AppLog.log("向  IGG 支付中心上报, 支付中心内部错误，重试 ");
                        Observable<RspModel<AckRspModel>> nextTime = Api.pay().ackIggAboutGooglePay(ackModel).delay(1, TimeUnit.SECONDS);
                        return nextTime;
                    }
                }

                return Observable.just(rspModel);
            }
        }).retryWhen(retryHandler)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RspModel<AckRspModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull RspModel<AckRspModel> rspModel) {
                        // Only code 0 counts as success. Any other code, including a 20001 left
                        // after the retries, is reported as false with the reply attached.
                        boolean success = rspModel.code == 0;

                        if (success) {
                            AppLog.log("谷歌支付，购买" + ackModel.product_id  + " 成功后，向 IGG 支付中心上报成功");
                        } else {
                            AppLog.log("谷歌支付，购买" + ackModel.product_id  + " 成功后，向 IGG 支付中心上报失败 code = " + rspModel.code);
                        }
                        callback.onResult(success, rspModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.log("谷歌支付，购买" + ackModel.product_id  + " 成功后，向  IGG 支付中心上报失败. " + e.getMessage());

                        // Errors past the retry limit produce a new reply with the fixed code
                        // -123, so the callback still receives a model.
                        RspModel rspModel = new RspModel();
                        rspModel.code = -123;
                        callback.onResult(false, rspModel);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Counts attempts and acts as the retryWhen handler. The flatMap stages also call canRetry and
     * nextAttempt directly, so the counter is volatile and its methods are synchronized.
     */
    private static class RetryHandler implements Function<Observable<? extends Throwable>, Observable<?>> {

        private final int maxAttempts;
        private volatile  int attempts = 1;

        public RetryHandler(int maxAttempts) {
            this.maxAttempts = maxAttempts;
        }

        public synchronized int nextAttempt() {
            attempts++;
            return attempts;
        }

        public synchronized boolean canRetry() {
            return attempts < maxAttempts;
        }

        @Override
        public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
            // Each upstream error either emits a value or re-emits the error. An emitted value
            // makes retryWhen resubscribe, which resends the original request; the string's
            // content does not matter. A re-emitted error ends the chain in onError.
            return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(final Throwable e) throws Exception {
                    if (canRetry()) {
                        AppLog.log("向  IGG 服务端上报, 网络问题，重试 ");
                        return Observable.just(String.valueOf(nextAttempt()));
                    }

                    return Observable.error(e);
                }
            });
        }
    }
}
