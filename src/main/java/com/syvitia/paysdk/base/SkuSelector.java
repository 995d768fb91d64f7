package com.syvitia.paysdk.base;

import java.util.List;

/**
 * Picks the product to restore from the requested skus (target) and the owned ones (except).
 */
public interface SkuSelector {
    String select(List<String> target, List<String> except);
}
