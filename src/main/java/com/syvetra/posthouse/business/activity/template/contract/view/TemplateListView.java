package com.syvetra.posthouse.business.activity.template.contract.view;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvetra.posthouse.business.activity.template.model.TemplateItem;

import gen.greendao.bean.SmsTemplate;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/** The template list screen as TemplatePresenter sees it. */
public interface TemplateListView {
    void showMessage(String msg);

    Subscriber createListSubscriber();

    Subscriber createUpdateSubscriber(SmsTemplate bean, int pos, TemplateItem item);

    CompositeSubscription getCompositeSubscription();

    Activity getActivity();

    void showTemplates(ArrayList<MultiItemEntity> list);

    void onDeleteSuccess(JSONObject result, SmsTemplate bean, int pos, TemplateItem item);
}
