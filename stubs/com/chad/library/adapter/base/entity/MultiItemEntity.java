/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served from the
 * registries, see BaseQuickAdapter).
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
