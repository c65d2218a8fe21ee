package com.syvetra.posthouse.business.activity.template.presenter;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvetra.posthouse.business.activity.template.contract.view.TemplateListView;
import com.syvetra.posthouse.business.activity.template.entity.SmsTemplateBean;
import com.syvetra.posthouse.business.activity.template.model.TemplateGroup;
import com.syvetra.posthouse.business.activity.template.model.TemplateItem;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.SmsTemplateDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's SMS templates from the server into the local SmsTemplate table (keeping the
 * local choice and order of templates already known), groups them by review state and deletes them.
 */
public class TemplatePresenter {
    private static final String[] STATES = {"approved", "apply", "reject"};
    private static final String[] LABELS = {"已审核", "待审核", "未通过"};

    private final TemplateListView view;

    public TemplatePresenter(TemplateListView view) {
        this.view = view;
    }

    /** One group per review state that has templates, each holding its rows in the given order. */
    public static ArrayList<MultiItemEntity> groupTemplates(List<SmsTemplate> templates) {
        ArrayList<MultiItemEntity> groups = new ArrayList<>();
        for (int i = 0; i < STATES.length; i++) {
            TemplateGroup group = new TemplateGroup(LABELS[i]);
            for (SmsTemplate template : templates) {
                if (STATES[i].equals(template.getState())) {
                    group.addSubItem(new TemplateItem(template, group));
                }
            }
            if (group.getCount() > 0) {
                groups.add(group);
            }
        }
        return groups;
    }

    public void loadTemplates() {
        view.getCompositeSubscription().add(new StorageApi().getTemplateList().subscribe(view.createListSubscriber()));
    }

    /** The server's list replaces the user's local rows; known templates keep isSelected and sort id. */
    public void handleTemplates(SmsTemplateBean bean) {
        List<SmsTemplate> fresh = bean.getData() == null ? new ArrayList<>() : bean.getData();
        LoginUserInfo user = UserUtils.getLoginUser();
        String uid = user == null ? "" : CmIdCodec.encode(user.getCm_id());
        SmsTemplateDao dao = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao();
        List<SmsTemplate> local = dao.queryBuilder().where(SmsTemplateDao.Properties.Uid.eq(uid)).list();
        int next = 0;
        for (SmsTemplate old : local) {
            next = Math.max(next, old.getTemplate_sort_id() + 1);
        }
        for (SmsTemplate template : fresh) {
            SmsTemplate old = null;
            for (SmsTemplate t : local) {
                old = t.getTid().equals(template.getTid()) ? t : old;
            }
            template.setIsSelected(old != null && old.getIsSelected());
            template.setTemplate_sort_id(old != null ? old.getTemplate_sort_id() : next++);
        }
        dao.deleteInTx(local);
        dao.insertOrReplaceInTx(fresh);
        view.showTemplates(groupTemplates(dao.queryBuilder().where(SmsTemplateDao.Properties.Uid.eq(uid))
                .orderAsc(SmsTemplateDao.Properties.Sort).list()));
    }

    public void requestDeleteTemplate(SmsTemplate template, int pos, TemplateItem item) {
        view.getCompositeSubscription().add(new StorageApi().deleteTemplate(template.getTid())
                .subscribe(view.createUpdateSubscriber(template, pos, item)));
    }

    public void handleDeleteResult(JSONObject json, SmsTemplate template, int pos, TemplateItem item) {
        if (json != null && template.getTid().equals(json.getString("tid"))) {
            view.onDeleteSuccess(json, template, pos, item);
        } else {
            view.showMessage("删除失败，请重试");
        }
    }

    public void onDestroy() {
        view.getCompositeSubscription().clear();
    }
}
