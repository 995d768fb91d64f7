package app.pay.google;

import androidx.annotation.Nullable;

import com.syvitia.paysdk.base.PayCallback;
import com.syvitia.paysdk.base.PayParam;
import com.syvitia.paysdk.core.model.GoogleAckModel;
import com.syvitia.paysdk.core.model.PayCenterData;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands GooglePayClient's results on to the callbacks of the pay calls it serves (payInternal
 * keeps only the latest call's).
 */
final class PayCallbacks implements PayCallback {

    private static final PayCallbacks INSTANCE = new PayCallbacks();

    private final List<PayCallback> callbacks = new ArrayList<>();

    static PayCallbacks getInstance() {
        return INSTANCE;
    }

    void clear() {
        callbacks.clear();
    }

    void register(PayCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onPayResult(PayParam result, Object extra) {
        for (PayCallback callback : new ArrayList<>(callbacks)) {
            callback.onPayResult(result, extra);
        }
    }

    @Override
    public void onPayFinished(PayParam result, boolean isSuccess, PayCenterData model, GoogleAckModel ackModel) {
        for (PayCallback callback : new ArrayList<>(callbacks)) {
            callback.onPayFinished(result, isSuccess, model, ackModel);
        }
    }

    @Override
    public void onPayFailed(@Nullable PayParam payParam, int code, int responseCode, String msg) {
        for (PayCallback callback : new ArrayList<>(callbacks)) {
            callback.onPayFailed(payParam, code, responseCode, msg);
        }
    }
}
