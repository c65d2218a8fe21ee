/*
 * Stand-in for ConvenientBanner 2.0.x's OnItemClickListener (not served from the registries).
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
