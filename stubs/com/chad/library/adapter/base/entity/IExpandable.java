/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's IExpandable (not served from the registries,
 * see BaseQuickAdapter): an item whose sub items BaseQuickAdapter.expand/collapse show and hide.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
