/*
 * Reports one unacknowledged Google purchase to the pay center and records the outcome as a repair
 * entry. When the reporter replies, subscribe pairs the purchase's pay type, token and product id
 * with any order id and code in the reply. It appends that entry to the list it shares with the
 * owning AckFunction.
 */
package app.pay.google;

import com.syvitia.paysdk.base.GoogleAckReporter;
import com.syvitia.paysdk.core.model.AckModel;
import com.syvitia.paysdk.core.model.GoogleAckModel;
import com.syvitia.paysdk.core.model.PayCenterData;
import com.syvitia.paysdk.core.model.RepairDataItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.List;

class AckEmitter implements ObservableOnSubscribe<Object> {
    final AckFunction function;
    final AckModel model;

    AckEmitter(AckFunction function, AckModel model) {
        super();
        this.function = function;
        this.model = model;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
        AckModel model = this.model;
        List items = this.function.items;
        GoogleAckReporter.ackGooglePay(model, (isOk, rsp) -> {
            PayCenterData payCenterData = new PayCenterData();
            if(rsp != null) {
                if(rsp.data != null) {
                    payCenterData.setPcOrderId(rsp.data.pc_order_id);
                    payCenterData.setCode(rsp.code);
                }
            }

            GoogleAckModel googleAckModel = new GoogleAckModel(model._payType, model.purchase_token, model.product_id);
            RepairDataItem item = new RepairDataItem();
            item.setGoogleAckModel(googleAckModel);
            item.setPayCenterData(payCenterData);
            items.add(item);
            // Emitting one value and then completing lets the merging flatMap treat this purchase
            // as finished once its report has replied.
            emitter.onNext(1);
            emitter.onComplete();
        });
    }
}
