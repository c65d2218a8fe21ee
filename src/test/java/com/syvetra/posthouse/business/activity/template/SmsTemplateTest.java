package com.syvetra.posthouse.business.activity.template;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.template.adapter.TemplateSortAdapter;
import com.syvetra.posthouse.business.activity.template.contract.view.TemplateListView;
import com.syvetra.posthouse.business.activity.template.entity.SmsTemplateBean;
import com.syvetra.posthouse.business.activity.template.model.TemplateGroup;
import com.syvetra.posthouse.business.activity.template.model.TemplateItem;
import com.syvetra.posthouse.business.activity.template.presenter.TemplatePresenter;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.SmsTemplateDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

@RunWith(RobolectricTestRunner.class)
public class SmsTemplateTest {

    /** The template list as TemplatePresenter drives it, on a screen of its own rather than TemplateListActivity. */
    public static class ListScreen extends RxRetrofitBaseActivity implements TemplateListView {
        final TemplatePresenter presenter = new TemplatePresenter(this);
        ArrayList<MultiItemEntity> shown;
        JSONObject deleted;

        @Override
        public void showMessage(String msg) {
            showToast(msg);
        }

        @Override
        public Subscriber createListSubscriber() {
            return newSubscriber((JSONObject o) -> {
                List<SmsTemplate> list = o.getJSONArray("data").toJavaList(SmsTemplate.class);
                for (SmsTemplate t : list) {
                    t.setUid(CmIdCodec.encode(UserUtils.getLoginUser().getCm_id()));
                }
                SmsTemplateBean bean = new SmsTemplateBean();
                bean.setData(list);
                presenter.handleTemplates(bean);
            });
        }

        @Override
        public Subscriber createUpdateSubscriber(SmsTemplate bean, int pos, TemplateItem item) {
            return newSubscriber((JSONObject o) -> presenter.handleDeleteResult(o, bean, pos, item));
        }

        @Override
        public CompositeSubscription getCompositeSubscription() {
            return mCompositeSubscription;
        }

        @Override
        public Activity getActivity() {
            return this;
        }

        @Override
        public void showTemplates(ArrayList<MultiItemEntity> list) {
            shown = list;
        }

        @Override
        public void onDeleteSuccess(JSONObject result, SmsTemplate bean, int pos, TemplateItem item) {
            deleted = result;
        }
    }

    private final SmsTemplateDao dao = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao();

    @Test
    public void templateWithPlaceholdersIsStoredFoundPickedAndDeleted() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            server.setReviewDelay(0);
            login(new StorageApi());
            String content = "您的快递已到，取件码#NO#，电话#YZDH#";
            String tid = await(new StorageApi().addTemplate("到件通知", content, "")).getString("tid");

            ListScreen list = Robolectric.buildActivity(ListScreen.class).setup().get();
            list.presenter.loadTemplates();
            TemplateGroup group = (TemplateGroup) waitFor(() -> list.shown == null ? null : list.shown.get(0));
            assertEquals("已审核", group.getTitle());
            SmsTemplate stored = dao.load(tid);
            assertEquals(content, stored.getContent());
            assertEquals(stored.getTid(), group.getSubItems().get(0).getTemplate().getTid());

            TemplateSearchActivity search = Robolectric.buildActivity(TemplateSearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.et_title_search1)).setText("快递已到");
            RecyclerView results = search.findViewById(R.id.recycler_view);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, results.getAdapter().getItemCount());
            results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_root_view).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
            assertTrue(dao.load(tid).getIsSelected());

            TemplateItem item = group.getSubItems().get(0);
            list.presenter.requestDeleteTemplate(item.getTemplate(), 1, item);
            assertEquals(tid, waitFor(() -> list.deleted).getString("tid"));
            assertTrue(await(new StorageApi().getTemplateList()).getJSONArray("data").isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void templateWrittenOnTheAddScreenIsListedAndPickedForSending() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            server.setReviewDelay(0);
            login(new StorageApi());
            TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class).setup().get();
            AddTemplateActivity add = Robolectric.buildActivity(AddTemplateActivity.class).setup().get();
            ((EditText) add.findViewById(R.id.template_title)).setText("到件");
            add.findViewById(R.id.iv_sms_model_pickup_code).performClick();
            ((EditText) add.findViewById(R.id.et_new_content)).append("请来取件");
            shadowOf(Looper.getMainLooper()).idle();
            add.findViewById(R.id.tv_title_more1).performClick();

            String tid = waitFor(() -> {
                com.alibaba.fastjson.JSONArray all = await(new StorageApi().getTemplateList()).getJSONArray("data");
                return all.isEmpty() ? null : all.getJSONObject(0).getString("tid");
            });
            RecyclerView rows = list.findViewById(R.id.recycle_view);
            waitFor(() -> rows.getAdapter().getItemCount() > 1 ? true : null);
            assertTrue(dao.load(tid).getContent().contains("#NO#"));
            shadowOf(Looper.getMainLooper()).idle();
            rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_root_view).performClick();
            assertEquals(100, shadowOf(list).getResultCode());
            assertTrue(dao.load(tid).getIsSelected());
        } finally {
            server.stop();
        }
    }

    @Test
    public void reorderedTemplatesKeepTheirOrder() {
        UserUtils.saveLoginUser(JSON.parseObject("{\"cm_id\":\"c7\"}", LoginUserInfo.class));
        for (String title : new String[]{"A", "B", "C"}) {
            SmsTemplate t = JSON.parseObject("{\"state\":\"approved\",\"content\":\"取件码#NO#\"}", SmsTemplate.class);
            t.setTid(title);
            t.setTitle(title);
            t.setUid(CmIdCodec.encode("c7"));
            t.setTemplate_sort_id(title.charAt(0));
            dao.insert(t);
        }
        TemplateSortActivity sort = Robolectric.buildActivity(TemplateSortActivity.class).setup().get();
        RecyclerView rv = sort.findViewById(R.id.recycle_view);
        TemplateSortAdapter adapter = (TemplateSortAdapter) rv.getAdapter();
        for (int i = 2; i > 0; i--) {   // drag C to the top
            adapter.onItemDragMoving(rv.findViewHolderForAdapterPosition(i), rv.findViewHolderForAdapterPosition(i - 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        sort.findViewById(R.id.tv_title_more1).performClick();
        assertTrue(sort.isFinishing());

        TemplateSortActivity again = Robolectric.buildActivity(TemplateSortActivity.class).setup().get();
        List<SmsTemplate> shown = ((TemplateSortAdapter) ((RecyclerView) again.findViewById(R.id.recycle_view)).getAdapter()).getData();
        assertEquals("CAB", shown.get(0).getTitle() + shown.get(1).getTitle() + shown.get(2).getTitle());
    }

    public static void login(StorageApi api) throws Exception {
        UserUtils.saveSessionId("");
        JSONObject user = await(api.login("owner", "", "", "1", "owner", "", "", ""));
        UserUtils.saveSessionId(user.getString("session_id"));
        UserUtils.saveLoginUser(JSON.toJavaObject(user, LoginUserInfo.class));
    }
}
