/*
 * Runs Google Play Billing purchases for the pay SDK: it connects a BillingClient, caches
 * SkuDetails, launches the purchase flow, reports each bought purchase to the pay center through
 * GoogleAckReporter, then consumes or acknowledges it with Google. payInternal posts requests to
 * the main looper for the inner PayStateManager, which holds a payment and queued sku queries
 * until connected; query replies fill the cache and dispatch the held payment. Flow results arrive
 * in purchaseListener and go through handlePurchase, and outcomes are forwarded to PayCallbacks.
 * init2 must run first, as it builds billingClient and stateManager.
 */
package app.pay.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.syvitia.paysdk.base.GoogleAckReporter;
import com.syvitia.paysdk.base.PayCall;
import com.syvitia.paysdk.base.PayCallback;
import com.syvitia.paysdk.base.PayClient;
import com.syvitia.paysdk.base.PayCompany;
import com.syvitia.paysdk.base.PayParam;
import com.syvitia.paysdk.base.PayTypeDetail;
import com.syvitia.paysdk.base.QueryCall;
import com.syvitia.paysdk.base.QueryParam;
import com.syvitia.paysdk.base.SkuSelector;
import com.syvitia.paysdk.core.model.AckModel;
import com.syvitia.paysdk.core.model.GoogleAckModel;
import com.syvitia.paysdk.core.model.PayCenterData;
import com.syvitia.paysdk.core.model.RepairData;
import com.syvitia.paysdk.core.model.RepairDataItem;

import vendor.duid.core.DuidUtil;
import app.pay.google.util.AckModelFactory;
import app.pay.google.util.KeyUtil;
import app.pay.google.util.PurchaseChecks;

import app.pay.core.AppLog;
import app.pay.core.PayManager;
import app.pay.core.PayStats;
import app.pay.core.RepairCallback;
import app.pay.core.RestoreCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements PayCallback itself so that failures and results raised anywhere in this class reach
 * the callback that payInternal last registered in PayCallbacks.
 */
public class GooglePayClient implements PayClient, PayCallback {

    /**
     * Built once by init2 and null until then, so every purchase query here needs init2 to have
     * run first.
     */
    private BillingClient billingClient;
    /**
     * Owns connection state and holds requests that arrive before the billing service connects.
     */
    private PayStateManager stateManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by KeyUtil.key(type, sku) and filled only from querySkus replies; a purchase flow is
     * launched only when an entry exists here.
     */
    private final ArrayMap<String, SkuDetails> skuDetailsCache = new ArrayMap<>();
    /**
     * Maps a sku type to every sku a query has returned for it; findSkuType reads it to tell which
     * type a returned purchase belongs to.
     */
    private final ArrayMap<String, Set<String>> skusByType = new ArrayMap<>();
    /**
     * Makes init2 run its setup only once per instance.
     */
    private boolean initialized = false;
    /**
     * Set by processPayment when the current request resumes a purchase; it lets purchaseListener
     * turn ITEM_ALREADY_OWNED into a restore instead of a failure.
     */
    private boolean restoring;
    /**
     * Type and sku of the last launched billing flow, read by restoreOne when that flow reports
     * the item already owned.
     */
    private String pendingType;
    private String pendingSku;

    @Override
    public PayClient setPayCall(PayCall payCall) {

        return payInternal(payCall);
    }

    @Override
    public PayClient setQueryCall(QueryCall queryCall) {

        return queryProductsInternal(queryCall);
    }

    @Override
    public String getChannelName() {

        return PayCompany.GOOGLE.getId();
    }

    /**
     * Initialises DuidUtil, PayManager and a BillingClient with pending purchases enabled, runs
     * the repair check callback, then creates stateManager, whose constructor starts the first
     * connection. Later calls return this at once.
     */
    public GooglePayClient init2(Context context) {
        if (!initialized) {
            DuidUtil.init(context, d_ -> AppLog.log("DUIDUtil.init成功"));
            AppLog.log("IggGooglePayClient : init()");
            initialized = true;

            PayManager.instance.init(context);

            BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(context);
            // purchaseListener receives the result of every billing flow this client launches.
            billingClientBuilder.setListener(purchaseListener);
            billingClientBuilder.enablePendingPurchases();
            billingClient = billingClientBuilder.build();
            if (PayManager.instance.getRepairCallback() != null) {
                PayManager.instance.getRepairCallback().onRepairCheck();
            }

            stateManager = new PayStateManager(billingClient);
        }

        return this;
    }

    /**
     * Collects purchases that are bought but not acknowledged, across subscriptions and in-app,
     * and reports each through AckFunction. Once every report has replied, it hands all results to
     * callback.onRepair in one RepairData. Unlike repairUnacknowledged, it does not sort orders by
     * account id, and it calls onRepair even when the list is empty.
     */
    @Override
    public void setCallback(final RestoreCallback callback) {

        Map<String, String> queryMap = new HashMap<>();
        Purchase.PurchasesResult purchasesResult_subs = billingClient.queryPurchases(SkuType.SUBS);
        List<Purchase> purchasesList_subs = purchasesResult_subs.getPurchasesList();
        // A null list ends the pass with onResult(1), and the in-app query is then never made.
        if (purchasesList_subs == null) {
            AppLog.log("没有Google服务的手机，这边为null");
            callback.onResult(1);
            return;
        }
        for (Purchase purchase : purchasesList_subs) {
            // Later entries for the same sku overwrite earlier ones; in-app purchases are written
            // after subscriptions, so a sku present in both ends up mapped to INAPP.
            queryMap.put(purchase.getSku(), SkuType.SUBS);
        }

        Purchase.PurchasesResult purchasesResult_inapp = billingClient.queryPurchases(SkuType.INAPP);
        List<Purchase> purchasesList_inapp = purchasesResult_inapp.getPurchasesList();
        if (purchasesList_inapp == null) {
            AppLog.log("没有Google服务的手机，这边为null");
            callback.onResult(1);
            return;
        }
        for (Purchase purchase : purchasesList_inapp) {
            queryMap.put(purchase.getSku(), SkuType.INAPP);
        }

        List<Purchase> orderList = new ArrayList<>();
        orderList.addAll(purchasesList_subs);
        orderList.addAll(purchasesList_inapp);

        List<Purchase> repairList = new ArrayList<>();
        for (Purchase purchase : orderList) {
            if (purchase == null) {
                continue;
            }
            // Only PURCHASED purchases that are not yet acknowledged are repaired; PENDING ones
            // and acknowledged ones are skipped.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    repairList.add(purchase);
                }
            }
        }
        AppLog.log("需要补单的列表数量为:" + repairList.size());
        // Filled from the reporter callbacks inside AckEmitter and read only in onComplete, which
        // flatMap signals after every inner Observable has completed; entries follow the order in
        // which replies arrive.
        final List<RepairDataItem> items = new ArrayList<>();
        Observable
                .fromIterable(repairList)
                .flatMap(new AckFunction(this, queryMap, items))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object object) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // After an error onComplete does not follow, so callback.onRepair is not
                        // called for this pass.
                        e.printStackTrace();
                        AppLog.log("补单错误");
                    }

                    @Override
                    public void onComplete() {
                        RepairData repairData = new RepairData();
                        repairData.setRepairDataItems(items);
                        AppLog.log("补单回调:" + repairData);
                        callback.onRepair(repairData);
                    }
                });
    }

    private void repairUnacknowledged() {
        Map<String, String> skuMap = new HashMap<>();
        Purchase.PurchasesResult purchasesResult_subs = billingClient.queryPurchases(SkuType.SUBS);
        List<Purchase> purchasesList_subs = purchasesResult_subs.getPurchasesList();
        if (purchasesList_subs == null) {
            AppLog.log("没有Google服务的手机，这边为null");
            return;
        }
        for (Purchase purchase : purchasesList_subs) {
            skuMap.put(purchase.getSku(), SkuType.SUBS);
        }
        Purchase.PurchasesResult purchasesResult_inapp = billingClient.queryPurchases(SkuType.INAPP);
        List<Purchase> purchasesList_inapp = purchasesResult_inapp.getPurchasesList();
        if (purchasesList_inapp == null) {
            AppLog.log("没有Google服务的手机，这边为null");
            return;
        }
        for (Purchase purchase : purchasesList_inapp) {
            skuMap.put(purchase.getSku(), SkuType.INAPP);
        }

        List<Purchase> orderList = new ArrayList<>();
        orderList.addAll(purchasesList_subs);
        orderList.addAll(purchasesList_inapp);

        //过滤出需要补单的Order
        List<Purchase> repairList = new ArrayList<>();
        for (Purchase purchase : orderList) {
            if (purchase == null) {
                continue;
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    repairList.add(purchase);
                }
            }
        }
        AppLog.log("需要补单的列表数量为:" + repairList.size());
        final List<RepairDataItem> items = new ArrayList<>();
        Observable
                .fromIterable(repairList)
                .flatMap((Function<Purchase, ObservableSource<?>>) purchase -> {
                    // A sku missing from skuMap gives a null type here.
                    AckModel ackModel = AckModelFactory.create(purchase, 0, skuMap.get(purchase.getSku()));
                    String accountId;
                    // Purchases without account identifiers are classified with an empty id.
                    if (purchase.getAccountIdentifiers() != null) {
                        accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    } else {
                        accountId = "";
                    }
                    // The game center check comes first, so an id that matches both checks takes
                    // the game center path.
                    if (PurchaseChecks.isGameCenterOrder(accountId)) {
                        AppLog.log("游戏中心补单");
                        // 游戏中心订单上报后直接向 Google 消耗，不进入补单回调
                        return Observable.create((ObservableOnSubscribe<Object>) emitter -> GoogleAckReporter.ackGooglePay(ackModel, (isOk, rsp) -> {
                            PayCenterData payCenterData = new PayCenterData();
                            if (rsp != null) {
                                if (rsp.data != null) {
                                    payCenterData.setPcOrderId(rsp.data.pc_order_id);
                                    payCenterData.setCode(rsp.code);
                                }
                            }
                            GoogleAckModel googleAckModel = new GoogleAckModel(ackModel._payType, ackModel.purchase_token, ackModel.product_id);
                            // Consumption goes through ackPurchase with INAPP_CONSUME as soon as
                            // the report replies, whatever the purchase's type.
                            ackPurchase(PayTypeDetail.INAPP_CONSUME, googleAckModel);

                            emitter.onNext(1);
                            emitter.onComplete();
                        }));
                    }
                    if (PurchaseChecks.isAppOrder(accountId)) {
                        AppLog.log("App补单");
                        return Observable.create((ObservableOnSubscribe<Object>) emitter -> GoogleAckReporter.ackGooglePay(ackModel, (isOk, rsp) -> {
                            PayCenterData payCenterData = new PayCenterData();
                            if (rsp != null) {
                                if (rsp.data != null) {
                                    payCenterData.setPcOrderId(rsp.data.pc_order_id);
                                    payCenterData.setCode(rsp.code);
                                }
                            }
                            GoogleAckModel googleAckModel = new GoogleAckModel(ackModel._payType, ackModel.purchase_token, ackModel.product_id);
                            RepairDataItem item = new RepairDataItem();
                            item.setGoogleAckModel(googleAckModel);
                            item.setPayCenterData(payCenterData);
                            items.add(item);

                            emitter.onNext(1);
                            emitter.onComplete();
                        }));
                    }
                    // An order matching neither check completes at once with no value; it adds no
                    // item but still lets the merged stream finish.
                    return Observable.create((ObservableOnSubscribe<Object>) emitter -> emitter.onComplete());
                })
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Object object) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        AppLog.log("补单错误");
                    }

                    @Override
                    public void onComplete() {
                        // An empty list skips the callback entirely, for example when every order
                        // was a game center order or matched neither check.
                        if(items.size()==0){
                            AppLog.log("补单数量为0，不回调");
                            return;
                        }
                        RepairData repairData = new RepairData();
                        repairData.setRepairDataItems(items);
                        AppLog.log("补单回调:" + repairData);
                        // With no registered callback the result is only logged.
                        RepairCallback repairCallback = PayManager.instance.getRepairCallback();
                        if (repairCallback != null) {
                            repairCallback.onRepair(repairData);
                        }
                    }
                });
    }

    // region internal

    private final PurchasesUpdatedListener purchaseListener = (billingResult, purchases) -> {
        // On OK, each PURCHASED purchase is handled with its type from skusByType. When the type
        // is unknown and the account id passes isValidOrder, the sku is queried as both SUBS and
        // INAPP, and handlePurchase runs for each query that returns details, so possibly twice.
        // PENDING purchases fail with -103.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // 成功回到应用内购买结果回调接口
            for (Purchase purchase : purchases) {
                String type = findSkuType(purchase.getSku());
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (TextUtils.isEmpty(type)) {
                        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        String accountId = "";
                        if (accountIdentifiers != null) {
                            accountId = accountIdentifiers.getObfuscatedAccountId();
                        }
                        if (PurchaseChecks.isValidOrder(accountId)) {
                            // queryThenRun runs the handler only for a successful, non-empty
                            // query, so a sku not found under this type skips handlePurchase.
                            queryThenRun(SkuType.SUBS, purchase.getSku(), () -> handlePurchase(purchase, SkuType.SUBS, true, true, false));
                        }
                        if (PurchaseChecks.isValidOrder(accountId)) {
                            queryThenRun(SkuType.INAPP, purchase.getSku(), () -> handlePurchase(purchase, SkuType.INAPP, true, true, false));
                        }
                    } else {
                        // reserve and skipChecks are true here, so the raw purchase reaches
                        // onPayResult before it is reported.
                        handlePurchase(purchase, type, true, true, false);
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    AppLog.log("购买状态等待");
                    // The failure carries no PayParam; -103 is the state code and the billing
                    // response code is the detail.
                    onPayFailed(null, -103, billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        } else {
            boolean restoring = this.restoring;
            AppLog.log("SDK购买回调" + restoring + ";code为" + billingResult.getResponseCode());
            // restoreOne passes modifyStat true, so handlePurchase reports the purchase even when
            // it is already acknowledged, and for subscriptions it also skips the account id
            // check.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && restoring) {
                //若该商品已经购买过了，查询补单
                restoreOne(pendingType, pendingSku, true);
            } else {
                // Handle all other error codes.
                onPayFailed(null, billingResult.getResponseCode(), billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }
    };

    /**
     * Picks a sku to resume from the requested skus (target) and the owned skus (except). With no
     * targets it returns the first owned sku, or null. With nothing owned it returns the first
     * target. Otherwise it returns the first non-empty owned sku that was requested, else the
     * first owned sku. Example: target [a, b] with except [c, b] gives b, and with except [c]
     * gives c.
     */
    private final SkuSelector defaultSkuSelector = (target, except) -> {
        int amount = target != null ? target.size() : 0;
        int exAmount = except != null ? except.size() : 0;
        if (amount == 0) {
            if (exAmount > 0) {
                return except.get(0);
            }
            return null;
        }
        if (exAmount == 0) {
            return target.get(0);
        }

        for (String sku : except) {
            if (TextUtils.isEmpty(sku)) continue;
            if (target.contains(sku)) {
                return sku;
            }
        }

        return except.get(0);
    };

    //恢复购买到底是查询消耗品还是订阅
    private String resolveProductId(PayCall payCall) {
        // For a resumed purchase, the sku is chosen from the requested skus and the owned skus of
        // the pay type. The request's own SkuSelector chooses when one is given, otherwise the
        // default. A normal purchase uses its product id passed through KeyUtil.key. Owned skus
        // are queried synchronously on every call.
        String sku;
        if (payCall.getPayParam().getResumePurchase() == 1) {
            // 恢复购买时必须明确指定类型和 sku， 不能使用用户点击触发行为
            SkuSelector skuSelector = payCall.getPayParam().getExtra();
            List<String> list_except = getOwnedSkus(payCall.getPayParam().getPayType());
            if (skuSelector != null) {
                sku = skuSelector.select(payCall.getPayParam().getSkus(), list_except);
            } else {
                sku = defaultSkuSelector.select(payCall.getPayParam().getSkus(), list_except);
            }
        } else {
            sku = KeyUtil.key((Object) payCall.getPayParam().getProductId());
        }
        return sku;
    }

    /**
     * Returns the first type whose set holds the sku, or null when no query has returned that sku
     * yet; the keys are copied before iterating.
     */
    private String findSkuType(String sku) {
        List<String> keys = new ArrayList<>(skusByType.keySet());
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) continue;
            Set<String> skus = skusByType.get(key);
            if (skus != null && skus.contains(sku)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Looks up with the same KeyUtil.key(type, sku) form that cacheSkuDetails stores under;
     * returns null when the sku has not been queried.
     */
    private SkuDetails getCachedSkuDetails(String type, String sku) {
        return skuDetailsCache.get(KeyUtil.key(type, sku));
    }

    /**
     * dispatchPending uses this to check whether a held request's details have arrived; each call
     * resolves the sku again, so a resumed request re-reads its owned purchases.
     */
    private SkuDetails getSkuDetailsFor(PayCall payCall) {
        if (payCall == null) {
            return null;
        }
        return getCachedSkuDetails(KeyUtil.key(payCall.getPayParam().getPayType()), resolveProductId(payCall));
    }

    /**
     * Registers this call's callback in place of any earlier one, then posts the request to the
     * main looper, where stateManager handles it. Only SUBS and INAPP pay types reach
     * stateManager; any other type is dropped with no callback.
     */
    public GooglePayClient payInternal(final PayCall payCall) {
        AppLog.log("IggGooglePayClient 调用支付");
        if (payCall == null) return this;

        PayCallbacks.getInstance().clear();
        PayCallbacks.getInstance().register(payCall.getCallback());

        // 使用 handle 跳到主线程去执行请求
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SkuType.SUBS.equals(payCall.getPayParam().getPayType())) {
                    stateManager.handleRequest(payCall);
                } else if (SkuType.INAPP.equals(payCall.getPayParam().getPayType())) {
                    stateManager.handleRequest(payCall);
                }
            }
        });

        return this;
    }

    @Override
    public void ackPurchase(PayTypeDetail detail, GoogleAckModel model) {
        AppLog.log("4.业务端确认订单");
        consumeOrAcknowledge(detail, model.getPurchaseToken(), model.getSkuType());
    }

    public GooglePayClient queryProductsInternal(final QueryCall queryCall) {
        // A query runs at once when connected; otherwise it waits in stateManager until the
        // connection succeeds.
        stateManager.enqueueQuery(queryCall);
        return this;
    }

    /**
     * Builds and runs a one-sku QueryCall; runnable runs only when the callback reports isOk, and
     * nothing more happens here on failure.
     */
    private void queryThenRun(@androidx.annotation.NonNull String type, @androidx.annotation.NonNull String sku, @androidx.annotation.NonNull Runnable runnable) {
        List<String> list = new ArrayList<>();
        list.add(sku);
        QueryCall.QueryCallBuilder callBuilder = new QueryCall.QueryCallBuilder();
        callBuilder.setQueryParam(buildProductInfo(type, list));
        callBuilder.setCallback((paramKey, isOk, skuDetails) -> {
            if (isOk) {
                runnable.run();
            }
        });

        callBuilder.build().execute();
    }

    /**
     * Re-handles every PURCHASED purchase of the type whose sku equals sku, using the synchronous
     * purchase query. reserve and skipChecks are false, so no onPayResult is sent. If none
     * matches, including when sku is empty or the list is null, it fails with -101 and a PayParam
     * marked as resumed.
     */
    private void restoreOne(String type, String sku, boolean modifyStat) {
        AppLog.log("从谷歌商店，查询已经购买过的商品，查询类型 " + type);
        String key = KeyUtil.key(type);
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(key);

        boolean handled = false;

        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (purchases != null) {
            for (Purchase item : purchases) {
                if (item == null) continue;
                if (item.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                if (TextUtils.isEmpty(sku) || !sku.equals(item.getSku()))
                    continue;
                handlePurchase(item, key, false, false, modifyStat);
                handled = true;
            }
        }

        if (!handled) {
            onPayFailed(buildPayInfoWithCode(type, sku, 1), -101, 0, "恢复购买失败");
        }
    }

    private PayParam buildPayInfo(String type, String productId) {
        // Leaves the resume flag unset, unlike buildPayInfoWithCode.
        PayParam.PayParamBuilder builder = new PayParam.PayParamBuilder();
        builder.setCompany(PayCompany.GOOGLE);
        builder.setPayType(type);
        builder.setProductId(productId);
        return builder.build();
    }

    private PayParam buildPayInfoWithCode(String type, String productId, int resumePurchase) {
        PayParam.PayParamBuilder builder = new PayParam.PayParamBuilder();
        builder.setCompany(PayCompany.GOOGLE);
        builder.setPayType(type);
        builder.setProductId(productId);
        builder.setResumePurchase(resumePurchase);

        return builder.build();
    }

    private QueryParam buildProductInfo(String type, List<String> skus) {
        QueryParam.QueryParamBuilder builder = new QueryParam.QueryParamBuilder();
        builder.setPayType(type);
        builder.setSkus(skus);
        return builder.build();
    }

    /**
     * Reports one bought purchase to the pay center and returns the outcome through onPayFinished.
     * A recorded state of 1 for the company, type and sku skips the account id filters and the
     * early return for acknowledged purchases. modifyStat skips the subscription filter and also
     * forces acknowledged purchases to be reported. Game center orders are consumed after a
     * successful report, while others pass a GoogleAckModel to the business side, which confirms
     * through ackPurchase.
     */
    private void handlePurchase(
            Purchase purchase,
            String type,
            boolean reserve,
            boolean skipChecks,
            boolean modifyStat) {
        if (null == purchase || TextUtils.isEmpty(type)) return;

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        String accountId = "";
        if (purchase.getAccountIdentifiers() != null) {
            accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        }

        // The raw Purchase goes to onPayResult before any filter, so a purchase rejected below
        // still reaches that callback.
        if (skipChecks) {
            onPayResult(buildPayInfo(type, purchase.getSku()), purchase);
        }
        // Example: processPayment records 1 for a resumed request, so the later call from
        // restoreOne bypasses the filters and reports with state 1.
        int pendingModel = PayStats.stats.getRecordedState(PayCompany.GOOGLE.getId(), type, purchase.getSku());

        //如果是恢复购买的，跳过过滤
        if (pendingModel != 1) {
            if (SkuType.SUBS.equals(type)) {
                // 如果是恢复购买，则跳过过滤
                if (!modifyStat && !PurchaseChecks.isValidOrder(accountId)) {
                    return;
                }
            } else if (SkuType.INAPP.equals(type)) {
                if (!PurchaseChecks.isValidOrder(accountId)) {
                    return;
                }
            }
        }

        if (purchase.isAcknowledged() && pendingModel != 1 && !modifyStat) {
            return; // ok, 已经上报过中心订单了
        }
        AppLog.log("1.Google购买处理完毕");
        AckModel ackInfo = AckModelFactory.create(purchase, pendingModel, type);

        GoogleAckReporter.ackGooglePay(ackInfo, (isOk, rsp) -> {
            PayCenterData payCenterData = new PayCenterData();
            if (rsp.data != null) {
                payCenterData.setPcOrderId(rsp.data.pc_order_id);
                payCenterData.setCode(rsp.code);
            }
            GoogleAckModel googleAckModel = new GoogleAckModel(ackInfo._payType, ackInfo.purchase_token, ackInfo.product_id);
            // The state is reset to 0 after any reply, so a later callback for the same sku is
            // filtered as a normal purchase.
            PayStats.stats.record(PayCompany.GOOGLE.getId(), type, purchase.getSku(), 0);
            // On failure a game center order keeps only the reply code, with the order id cleared,
            // and its onPayFinished never carries a GoogleAckModel.
            if (PurchaseChecks.isGameCenterOrder(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                if (isOk) {
                    onPayFinished(buildPayInfo(type, purchase.getSku()), isOk, payCenterData, null);
                    AppLog.log("游戏中心订单，直接向Google确认");
                    // Consumption follows only a successful report; product_id is used only for
                    // logging.
                    consumeOrAcknowledge(PayTypeDetail.INAPP_CONSUME, ackInfo.purchase_token, ackInfo.product_id);
                } else {
                    AppLog.log("游戏中心订单，有误，执行失败");
                    payCenterData.setPcOrderId(null);
                    payCenterData.setCode(rsp.code);
                    onPayFinished(buildPayInfo(type, purchase.getSku()), isOk, payCenterData, null);
                }
                // The return keeps game center orders from the general onPayFinished below, which
                // carries the GoogleAckModel and the recorded resume state.
                return;
            }

            // 回调中心上报结果
            onPayFinished(buildPayInfoWithCode(ackInfo._payType, ackInfo.product_id, pendingModel), isOk, payCenterData, googleAckModel);
        });
    }

    /**
     * The only writer of skuDetailsCache; a later detail for the same type and sku replaces the
     * earlier one.
     */
    private void cacheSkuDetails(SkuDetails skuDetails) {
        if (skuDetails == null) return;
        skuDetailsCache.put(KeyUtil.key(skuDetails.getType(), skuDetails.getSku()), skuDetails);
    }

    /**
     * INAPP_CONSUME consumes the token so the item can be bought again. INAPP_NON_CONSUME and SUBS
     * acknowledge it, and any other detail does nothing. Results are only logged, so a failed call
     * leaves the purchase unacknowledged, and the next repair pass picks it up.
     */
    private void consumeOrAcknowledge(PayTypeDetail type, String orderToken, String productId) {
        if (PayTypeDetail.INAPP_CONSUME.equals(type)) {
            String sInfo = "消耗内购商品 " + productId + " 发起进行 Google Play 消耗中...";
            AppLog.log("" + sInfo);
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(orderToken).build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.NonNull String s) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        AppLog.log("Google Play 确认内购成功 " + productId);
                    } else {
                        AppLog.log("Google Play 确认内购失败 " + productId + ", code = " + billingResult.getResponseCode());
                    }
                }
            });
        } else if (PayTypeDetail.INAPP_NON_CONSUME.equals(type)) {
            String sInfo =
                    "确认内购非消耗商品 " + productId + " 发起进行 Google Play 确认中...";
            AppLog.log("" + sInfo);
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(orderToken)
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@androidx.annotation.NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        AppLog.log("Google Play 确认内购非消耗成功 " + productId);
                    } else {
                        AppLog.log("Google Play 确认内购非消耗失败 " + productId + ", code = " + billingResult.getResponseCode());
                    }
                }
            });
        } else if (PayTypeDetail.SUBS.equals(type)) {
            String sInfo = "确认订阅 " + productId + " 发起进行 Google Play 确认中...";
            AppLog.log("" + sInfo);
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(orderToken)
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@androidx.annotation.NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        AppLog.log("Google Play 确认订阅成功 " + productId);
                    } else {
                        AppLog.log("Google Play 确认订阅失败 " + productId + ", code = " + billingResult.getResponseCode());
                    }
                }
            });
        }
    }

    /**
     * Records the request's resume flag for this type and sku, which handlePurchase later reads as
     * its recorded state, and sets restoring from it. A resumed request skips the purchase screen
     * and re-handles owned purchases through restoreOne. Otherwise the billing flow is launched
     * with the request's account id, unless the activity is finishing.
     */
    private void processPayment(PayCall payCall, @androidx.annotation.NonNull SkuDetails skuDetails) {

        String sku = skuDetails.getSku();
        String type = skuDetails.getType();
        int model = payCall.getPayParam().getResumePurchase();
        PayStats.stats.record(PayCompany.GOOGLE.getId(), payCall.getPayParam().getPayType(), skuDetails.getSku(), model);

        PayCallback payCallback = payCall.getCallback();
        restoring = model == 1;
        // 恢复购买（补单）的 策略
        if (model == 1) {
            restoreOne(payCall.getPayParam().getPayType(), skuDetails.getSku(), false);
            return;
        }
        Activity activity = payCall.getActivity();
        if (!activity.isFinishing()) {
            String accountId = payCall.getAccountId();
            launchBillingFlow(type, sku, accountId, activity, payCallback);
        }
    }

    /**
     * Lists the skus of every PURCHASED purchase of the type, acknowledged or not, for the sku
     * selector; when the purchase list is absent the result is empty rather than null.
     */
    @androidx.annotation.NonNull
    private List<String> getOwnedSkus(String type) {
        AppLog.log("从谷歌商店，查询已经购买过的商品，查询类型 " + type);
        String key = KeyUtil.key(type);
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(key);


        List<Purchase> purchases = purchasesResult.getPurchasesList();
        List<String> listExcept = new ArrayList<>();
        if (purchases != null) {
            for (Purchase item : purchases) {
                if (item == null) continue;
                if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    listExcept.add(item.getSku());
                }
            }
        }
        return listExcept;
    }

    /**
     * Needs cached SkuDetails; without them it only logs, and the caller gets no callback from
     * here. pendingType and pendingSku are set just before launching, so that an
     * ITEM_ALREADY_OWNED result can restore this sku.
     */
    private void launchBillingFlow(String type, String sku, String accountId, Activity activity, PayCallback callback) {
        SkuDetails productDetails = getCachedSkuDetails(type, sku);
        if (productDetails == null) {
            //noinspection StringBufferReplaceableByString
            StringBuilder sInfo = new StringBuilder();
            sInfo.append("谷歌支付，无法查询到商品信息 sku = ").append(sku).append(", type = ").append(type);
            AppLog.log(sInfo.toString());
            return;
        }
        pendingType = type;
        pendingSku = sku;

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(productDetails);
        builder.setObfuscatedAccountId(accountId);
        BillingFlowParams billingFlowParams = builder.build();
        // The code is only logged; the purchase outcome arrives later in purchaseListener.
        int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
        AppLog.log("谷歌支付，调起支付界面，返回码 " + responseCode + ", 含义见 BillingClient.BillingResponseCode");
    }

    /**
     * connect keeps at most one connection attempt running and retries five seconds after a
     * failure or disconnect. Until the connection succeeds, sku queries wait in queuedQueries and
     * one pay request waits in pendingRequest.
     */
    private class PayStateManager {
        private BillingClient billingClient;
        private boolean connecting = false;
        private boolean connected = false;
        /**
         * Holds a single payment, and a later request replaces it; the payment is processed once
         * its SkuDetails are cached.
         */
        private PayCall pendingRequest;
        /**
         * A single instance, so that removeCallbacks in connect can cancel a retry that is already
         * scheduled.
         */
        private final Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                connect();
            }
        };

        private final ArrayList<QueryCall> queuedQueries = new ArrayList<>();

        /**
         * Throws when the client is null; otherwise starts connecting at once.
         */
        private PayStateManager(BillingClient client) {
            billingClient = client;
            if (billingClient == null) {
                throw new RuntimeException(" GooglePayStateManager 初始化，参数 billingClient 不能为空");
            }
            connect();
        }

        /**
         * Runs after a successful connection: it sends every queued query, empties the queue, then
         * tries the held payment with whatever details are already cached. Query replies call
         * dispatchPending again later.
         */
        public void flushQueries() {
            for (QueryCall queryCall : queuedQueries) {
                if (queryCall != null) {
                    querySkus(queryCall);
                }
            }
            queuedQueries.clear();

            dispatchPending();
        }

        private void dispatchPending() {
            // A held request whose activity is finishing is dropped with no callback.
            if (pendingRequest != null && pendingRequest.getActivity().isFinishing()) {
                pendingRequest = null;
            }
            if (pendingRequest != null) {
                SkuDetails details = getSkuDetailsFor(pendingRequest);
                AppLog.log("等待的支付任务，开始处理，商品信息 = " + details);
                // Without details the request stays held until a querySkus reply calls this again.
                if (details != null) {
                    processPayment(pendingRequest, details);
                    pendingRequest = null;
                }
            } else {
                AppLog.log("暂无等待的支付任务");
            }
        }

        public void connect() {
            // Calls while connected or connecting do nothing, so callers may call connect at any
            // time.
            if (connected || connecting) return;
            connecting = true;
            AppLog.log("谷歌支付，正在尝试连接 ...");
            // Cancels any scheduled retry so it cannot start a second attempt alongside this one.
            mainHandler.removeCallbacks(retryRunnable);
            try {
                billingClient.startConnection(new BillingClientStateListener() {

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The repair pass runs before connected is set, using the synchronous
                            // purchase queries.
                            repairUnacknowledged();
                            AppLog.log("谷歌支付，连接成功，允许支付了");
                            connected = true;
                            connecting = false;
                            flushQueries();
                        } else {
                            // The failure goes to the registered callback with no PayParam, and
                            // the same path then schedules the retry.
                            onPayFailed(null, -1, billingResult.getResponseCode(), "谷歌支付，连接失败 msg = " + billingResult.getDebugMessage());

                            AppLog.log("谷歌支付，连接失败， 5 秒后自动重试。code = " + billingResult.getResponseCode() + ", msg = " + billingResult.getDebugMessage() + ". 建议清楚谷歌商店和谷歌服务的本地数据，再重试");
                            // 复位连接状态并安排重试
                            onBillingServiceDisconnected();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        connected = false;
                        connecting = false;
                        // Retries after 5000 ms on the main looper; a failed setup above also ends
                        // here.
                        mainHandler.postDelayed(retryRunnable, 5000);
                    }
                });
            } catch (Exception e) {
                AppLog.log("startConnection失败,原因是" + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Resolves the sku, then either processes the payment at once when its details are cached
         * and the client is connected, or holds the request and queues a one-sku query. When not
         * connected it reports -1, then stops for INAPP but goes on for SUBS. connect is called on
         * every path except that INAPP return.
         */
        public void handleRequest(final PayCall payCall) {
            // 调用谷歌支付
            // 1. 查询商品详情，获取 skuDetails 对象
            // 2. 调起支付界面
            // 3. 上报给中心，拿回中心 order 号
            // 4. 确认订单
            // 5. 查询中心信息返回给游戏
            // 6. 确认订单以后返回本次支付信息给游戏

            // step 1. 查询商品详情，获取 skuDetails 对象
            if (payCall != null && !payCall.getActivity().isFinishing()) {
                if (!connected) {
                    if (payCall.getCallback() != null) {
                        payCall.getCallback().onPayFailed(null, -1, -1, "谷歌支付，连接失败 ");
                    }
                    if (BillingClient.SkuType.INAPP.equals(payCall.getPayParam().getPayType())) {
                        return;
                    }
                }
                // 使用传递的 productId
                String productId = resolveProductId(payCall);
                //productId是空,并且是回复订单,直接返回,防止没有弹出上报
                if (payCall.getPayParam().getResumePurchase() == 1 && TextUtils.isEmpty(productId)) {
                    if (payCall.getCallback() != null) {
                        payCall.getCallback().onPayFailed(payCall.getPayParam(), -101, 0, "恢复购买为找到商品 id，可能是恢复购买策略有问题，或者应用商店无历史订阅商品");
                    }
                    connect();
                    return;
                }

                SkuDetails skuDetails = getCachedSkuDetails(KeyUtil.key(payCall.getPayParam().getPayType()), productId);
                if (skuDetails == null) {
                    List<String> skus = new ArrayList<>();
                    skus.add(productId);
                    QueryParam.QueryParamBuilder queryParamBuilder = new QueryParam.QueryParamBuilder();
                    queryParamBuilder.setPayType(payCall.getPayParam().getPayType());
                    queryParamBuilder.setCompanyId(PayCompany.GOOGLE.getId());
                    queryParamBuilder.setSkus(skus);
                    QueryParam queryParam = queryParamBuilder.build();
                    QueryCall.QueryCallBuilder queryCallBuilder = new QueryCall.QueryCallBuilder();
                    queryCallBuilder.setQueryParam(queryParam);
                    // enqueueQuery sends the query at once when connected, and its reply calls
                    // dispatchPending, which processes this request.
                    enqueueQuery(queryCallBuilder.build());
                    // The query reply arrives asynchronously, so the request is held before
                    // dispatchPending looks for it.
                    pendingRequest = payCall;
                } else if (connected) {
                    processPayment(payCall, skuDetails);
                    pendingRequest = null;
                } else {
                    // Details are cached but the client is not connected, so the request waits for
                    // flushQueries after connect succeeds.
                    pendingRequest = payCall;
                }
            }
            connect();
        }

        /**
         * Sends one SkuDetails query. On an OK reply it caches each detail, records its sku under
         * the type the detail reports, then calls dispatchPending. isOk needs OK plus at least one
         * detail, so an OK reply with an empty list still fails with -102 and gives the query's
         * callback isOk false.
         */
        private void querySkus(final QueryCall queryCall) {
            Set<String> skuSet = skusByType.get(queryCall.getQueryParam().getPayType());
            if (skuSet == null) {
                skuSet = new HashSet<>();
                skusByType.put(queryCall.getQueryParam().getPayType(), skuSet);
            }

            final List<String> skus = new ArrayList<>(queryCall.getQueryParam().getSkus());
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skus)
                    .setType(queryCall.getQueryParam().getPayType())
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    boolean isOk = false;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        if (skuDetailsList.size() > 0) isOk = true;
                        for (SkuDetails skuDetails : skuDetailsList) {
                            cacheSkuDetails(skuDetails);
                            Set<String> skuSet = skusByType.get(skuDetails.getType());

                            if (skuSet == null) {
                                skuSet = new HashSet<>();
                                skusByType.put(skuDetails.getType(), skuSet);
                            }
                            skuSet.add(skuDetails.getSku());
                        }
                        // Runs on any OK reply, even an empty one.
                        dispatchPending();
                    }
                    if (!isOk) {
                        // 被手动调用查询出参不对的也需要返回
                        onPayFailed(null, -102, -102, billingResult.getDebugMessage());
                    }

                    // The query's own callback always runs and receives the raw list, which may be
                    // null after a failed reply.
                    if (queryCall.getCallback() != null) {
                        queryCall.getCallback().onQueryResult(queryCall.getQueryParam(), isOk, skuDetailsList);
                    }
                    AppLog.log("谷歌支付，查询商品信息结果" + isOk + ", type = " + queryCall.getQueryParam().getPayType());
                }
            });
        }

        /**
         * connect is called first, but a new connection finishes asynchronously, so the query is
         * queued unless already connected; an equal QueryCall that is already queued is not added
         * twice.
         */
        public void enqueueQuery(QueryCall callDescriptor) {
            connect();
            if (connected) {
                querySkus(callDescriptor);
                return;
            }
            if (!queuedQueries.contains(callDescriptor)) {
                queuedQueries.add(callDescriptor);
            }
        }
    }

    // endregion

    // region callback
    @Override
    public void onPayResult(PayParam payParam, Object code) {
        // Each PayCallback method forwards to PayCallbacks, where payInternal registered the
        // current request's callback.
        PayCallbacks.getInstance().onPayResult(payParam, code);
    }

    @Override
    public void onPayFailed(PayParam payParam, int code, int detailCode, String msg) {
        AppLog.log("onPayFail回调,payStateCode为:" + code + ";detailCode为" + detailCode);
        PayCallbacks.getInstance().onPayFailed(payParam, code, detailCode, msg);
    }

    @Override
    public void onPayFinished(PayParam payParam, boolean isSuccess, PayCenterData payCenterData, GoogleAckModel googleAckModel) {
        PayCallbacks.getInstance().onPayFinished(payParam, isSuccess, payCenterData, googleAckModel);
    }
}
