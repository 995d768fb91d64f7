/*
 * Turns each unacknowledged purchase into an Observable that reports it. The AckModel gets
 * recorded state 0 and the sku type found in skuTypes, and each resulting entry goes into the
 * shared items list.
 */
package app.pay.google;

import com.android.billingclient.api.Purchase;
import com.syvitia.paysdk.core.model.AckModel;

import app.pay.google.util.AckModelFactory;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

class AckFunction implements Function<Purchase, ObservableSource<?>> {
    final Map skuTypes;
    final List items;

    AckFunction(GooglePayClient client, Map skuTypes, List items) {
        super();
        this.skuTypes = skuTypes;
        this.items = items;
    }

    @Override
    public ObservableSource<?> apply(@NonNull Purchase purchase) throws Exception {
        // A sku missing from skuTypes passes a null type to the factory.
        AckModel ack = AckModelFactory.create(purchase, 0, (String) this.skuTypes.get(purchase.getSku()));
        return Observable.create(new AckEmitter(this, ack));
    }
}
