package com.welvilia.science.billing;

/** A purchase whose signature was verified: the item bought. */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
