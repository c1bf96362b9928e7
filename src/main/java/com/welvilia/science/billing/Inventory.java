package com.welvilia.science.billing;

import java.util.HashSet;
import java.util.Set;

/** The items the store reports as owned, after their signatures were verified. */
public class Inventory {

    private final Set<String> skus = new HashSet<>();

    void add(Purchase purchase) {
        skus.add(purchase.getSku());
    }

    public boolean hasPurchase(String sku) {
        return skus.contains(sku);
    }
}
