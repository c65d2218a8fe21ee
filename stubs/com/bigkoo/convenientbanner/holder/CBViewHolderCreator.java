/*
 * Stand-in for ConvenientBanner 2.0.x's CBViewHolderCreator (com.bigkoo.convenientbanner), which
 * is not served from the registries: makes one Holder per page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
