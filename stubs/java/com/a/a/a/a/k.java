// Stand-in for the in-app billing helper's inventory (obfuscated com.a.a.a.a.k, Inventory).
package com.a.a.a.a;

import java.util.ArrayList;
import java.util.List;

public class k {
    private final List<l> purchases;

    k(List<l> purchases) {
        this.purchases = purchases;
    }

    /** Skus owned of the item type. */
    public List<String> b(String itemType) {
        List<String> skus = new ArrayList<String>();
        for (l p : purchases) {
            if (p.a().equals(itemType)) {
                skus.add(p.d());
            }
        }
        return skus;
    }

    /** The purchase of a sku. */
    public l a(String sku) {
        for (l p : purchases) {
            if (p.d().equals(sku)) {
                return p;
            }
        }
        return null;
    }
}
