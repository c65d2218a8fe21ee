package com.syvetra.posthouse.business.activity.databacshow.view;

import com.syvetra.posthouse.business.activity.databacshow.bean.ToDoRecordBean;

import java.util.List;

/**
 * Shows the saved drafts, one record per scan date.
 */
public interface ToDoRecordView {

    void showToDoRecords(List<ToDoRecordBean> records);
}
