/*
 * Declares the Retrofit endpoint that posts an AckModel as the JSON request body and emits the
 * wrapped AckRspModel reply as an RxJava Observable.
 */
package com.syvitia.paysdk.core.api;

import com.syvitia.paysdk.core.model.AckModel;
import com.syvitia.paysdk.core.model.AckRspModel;
import com.syvitia.paysdk.core.model.RspModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PayApi {

    @POST("/payment/check/google_pay")
    Observable<RspModel<AckRspModel>> ackIggAboutGooglePay(@Body AckModel ackModel);

}
