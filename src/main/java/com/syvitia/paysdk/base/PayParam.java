/*
 * Immutable description of one purchase request, built through PayParamBuilder. The builder fills
 * defaults, filters sku entries and refuses a missing product id unless the request is a restore
 * purchase. Equality is decided only by comparing hashCode values. Those values come from payType,
 * companyId, resumePurchase and, outside restore mode, productId.
 */
package com.syvitia.paysdk.base;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PayParam {

    private final String payType;
    private final String productId;
    private final String companyId;

    /* 是否是恢复购买 */
    private final int resumePurchase;

    private final List<String> skus;

    /* 支付请求额外信息 */
    private final PayExtra extra;

    public String getCompanyId() {
        return companyId;
    }

    /**
     * 订阅还是其他
     */
    public String getPayType() {
        return payType;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * 是否需要执行恢复购买
     */
    public int getResumePurchase() {
        return resumePurchase;
    }

    /**
     * 要购买的商品的skuId 数组
     */
    public List<String> getSkus() {
        return skus;
    }

    /**
     * Two PayParams are equal whenever their hash codes match; skus and extra never take part.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        boolean isSame = false;
        if (obj == this) {
            isSame = true;
        } else if (obj instanceof PayParam) {
            PayParam other = (PayParam) obj;
            if (other.hashCode() == this.hashCode()) {
                isSame = true;
            }
        } else {
            // Non-PayParam objects go to Object.equals, which compares identity and so returns
            // false here, since obj is not this.
            return super.equals(obj);
        }
        return isSame;
    }

    public PayExtra getExtra() {
        return extra;
    }

    @Override
    public int hashCode() {
        // Example key string: payType subs, company c1, resumePurchase 0 and product p1 give
        // payType=subs,company=c1,resume_purchase=0p1, with no separator before the product id. A
        // null productId or companyId is appended as the text null.
        StringBuilder hashCodeStr = new StringBuilder("payType=" + payType + ",company="+ companyId + ",resume_purchase=" + resumePurchase);
        String lastHashCode = "";

        // In restore mode (value 1) the product id is left out, so all restore requests with the
        // same type and company are equal.
        if (resumePurchase != 1) {
            lastHashCode = productId;
        }

        hashCodeStr.append(lastHashCode); // productId 可能为空
        String str = hashCodeStr.toString();

        return str.hashCode();
    }

    /**
     * 二次封装的支付参数
     */
    private PayParam(PayParamBuilder builder) {
        payType = builder.payType;
        companyId = builder.companyId;
        productId = builder.productId;
        // Wrapped as a read-only view over the builder's list, not a copy.
        skus = Collections.unmodifiableList(builder.skus);
        resumePurchase = builder.resumePurchase;
        extra = builder.extra;
    }

    public static class PayParamBuilder {
        private String payType = "subs";
        private String productId;
        private int resumePurchase = 0;
        private final ArrayList<String> skus = new ArrayList<>();
        private String companyId;
        private PayExtra extra;

        /**
         * A null company or an empty id is ignored and the previous companyId is kept; it stays
         * null if never set.
         */
        public PayParamBuilder setCompany(PayCompany company) {
            if (company != null && !TextUtils.isEmpty(company.getId())) {
                companyId = company.getId();
            }
            return this;
        }

        public PayParamBuilder setPayType(String param) {
            if (null != param) {
                payType = param;
            }
            return this;
        }

        public PayParamBuilder setProductId(String param) {
            productId = param;
            return this;
        }

        public PayParamBuilder setCompanyId(String companyId) {
            if (!TextUtils.isEmpty(companyId)) {
                this.companyId = companyId;
            }
            return this;
        }

        public PayParamBuilder setResumePurchase(int param) {
            resumePurchase = param;
            return this;
        }

        /**
         * 购买商品的skuId。
         */
        public PayParamBuilder setSkus(List<String> param) {
            // A null list leaves the current skus. Otherwise the list is replaced and only
            // non-empty entries are kept, in order; for example, [a, "", null, b] becomes [a, b].
            if (null != param) {
                skus.clear();
                for (int i = 0; i < param.size(); i++) {
                    String sku = param.get(i);
                    if (!TextUtils.isEmpty(sku)) {
                        skus.add(sku);
                    }
                }
            }
            return this;
        }

        public PayParam build() {
            // Only a resumePurchase of exactly 1 lets productId be null or empty.
            if (TextUtils.isEmpty(productId) && resumePurchase != 1) {
                throw new RuntimeException("igg.PaySDK " +
                        "商品id为空。恢复购买类型，才允许商品sku为空。当前并非恢复购买。PayRequest 构造失败");
            }

            return new PayParam(this);
        }
    }
}
