/*
 * Immutable product query made of a pay type and a non-empty sku list. Its identity is a hash
 * computed once in the builder from the type and the skus. The company id is carried along but
 * takes no part in equals or hashCode, so equal queries for different companies compare equal.
 */
package com.syvitia.paysdk.base;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QueryParam {

    private final String companyId;
    private final String payType;
    /**
     * Assigned once by the builder right after construction; hashCode simply returns it.
     */
    private int hashCode;
    private final List<String> skus;

    public String getPayType() {
        return payType;
    }

    public List<String> getSkus() {
        return skus;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof QueryParam) {
            QueryParam res = (QueryParam) other;
            // Equality is a plain comparison of the stored hashes.
            if (this.hashCode() == res.hashCode()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    private QueryParam(QueryParamBuilder builder) {
        companyId = builder.companyId;
        payType = builder.payType;
        // Copied into a new list, so later changes to the caller's list do not reach this query.
        skus = new ArrayList<>(builder.skus);
    }

    private void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public String getCompanyId() {
        return companyId;
    }

    public static class QueryParamBuilder {
        private String companyId = PayCompany.GOOGLE.getId();
        private String payType = "subs"; // 默认是订阅型
        private List<String> skus; // 查询商品信息的时候，可以批量查询

        public QueryParamBuilder setCompanyId(String companyId) {
            if (companyId != null) {
                this.companyId = companyId;
            }
            return this;
        }

        public QueryParamBuilder setPayType(String payType) {
            if (payType != null) {
                this.payType = payType;
            }

            return this;
        }

        public QueryParamBuilder setSkus(List<String> skus) {
            // Null or empty lists are ignored, and build then fails unless an earlier call set
            // skus. The stored list is a read-only view of the caller's list.
            if (skus != null && skus.size() > 0) {
                this.skus = Collections.unmodifiableList(skus);
            }
            return this;
        }

        public QueryParam build() {
            int skuListSize = (null != skus) ? skus.size() : 0;
            if (TextUtils.isEmpty(payType) || skuListSize == 0) {
                throw new RuntimeException("igg.PaySDK 查询商品，构造失败 payType = "
                        + payType + ", 查询商品的数量 " + skuListSize);
            }
            QueryParam request = new QueryParam(QueryParamBuilder.this);

            // Example: payType subs and skus [a, b] give skuType=subs,sku=a,b, so the order of the
            // skus matters, and [b, a] gives a different hash.
            StringBuilder hashCodeStr = new StringBuilder("skuType=" + payType + ",sku=");
            if (skus != null) {
                for (int i = 0; i < skus.size(); i++) {
                    hashCodeStr.append(skus.get(i) + ",");
                }
            }
            request.setHashCode(hashCodeStr.toString().hashCode());

            hashCodeStr.setLength(0);

            return request;
        }
    }
}
