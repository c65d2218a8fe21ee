package com.syvetra.posthouse.business.activity.template.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A group header of the template list: one review state ("已审核", "待审核", "未通过"), the number of
 * templates in it and the rows it expands into.
 */
public class TemplateGroup implements MultiItemEntity, IExpandable<TemplateItem> {
    public static final int TYPE = 0;
    private final String title;
    private int count;
    private boolean expanded;
    private final List<TemplateItem> subItems = new ArrayList<>();

    public TemplateGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Adds a row to the group and counts it. */
    public void addSubItem(TemplateItem item) {
        subItems.add(item);
        count = subItems.size();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<TemplateItem> getSubItems() {
        return subItems;
    }

    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
