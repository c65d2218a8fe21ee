/*
 * Shows the logged-in user's approved SMS templates in a vertical list that can be reordered by
 * dragging, and saves the new order when the title-bar done text is pressed. onCreate builds the
 * list and its drag helper once, onStart reloads the rows from the SmsTemplateDao each time the
 * screen becomes visible, and onClick writes each row's position back as its Template_sort_id
 * before asking TemplateListActivity to reload through EventBus. Because onStart replaces the
 * adapter data, an order that was dragged but not saved is lost whenever the screen is started
 * again.
 */
package com.syvetra.posthouse.business.activity.template;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.template.adapter.TemplateSortAdapter;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.MessageEvent;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.SmsTemplateDao;

import java.util.ArrayList;
import java.util.List;

public class TemplateSortActivity extends RxRetrofitBaseActivity implements OnItemDragListener {

    @BindView(value = R.id.tv_title_desc1)
    TextView title;
    @BindView(value = R.id.tv_title_more1)
    TextView more;
    @BindView(value = R.id.recycle_view)
    RecyclerView recyclerView;
    /**
     * Read once in onCreate; when it is null the query in loadApprovedTemplates filters on an
     * empty Cm_id instead of calling CmIdCodec.encode.
     */
    private LoginUserInfo loginUser;
    private TemplateSortAdapter templateAdapter;

    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback dragCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_sort);
        // Must be set here, before onStart runs in the activity lifecycle, because
        // loadApprovedTemplates reads loginUser.
        loginUser = UserUtils.getLoginUserInfo();
        initViews();
    }

    private void initViews() {
        title.setText("我的模板");
        more.setText("完成");
        more.setVisibility(View.VISIBLE);

        //recycleView数据展示
        recyclerView.setLayoutManager(new LinearLayoutManager(TemplateSortActivity.this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(TemplateSortActivity.this).color(ContextCompat.getColor(getApplicationContext(), R.color.gray_4)).size(getResources().getDimensionPixelSize(R.dimen.dp_10)).build());
        // Starts empty; onStart supplies the rows, and the rows the adapter holds after dragging
        // are what onClick later saves.
        templateAdapter = new TemplateSortAdapter(new ArrayList<SmsTemplate>());
        //拖动
        dragCallback = new ItemDragAndSwipeCallback(templateAdapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        dragCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);

        templateAdapter.enableDragItem(itemTouchHelper);
        // Drag events come to this activity, whose three listener methods do nothing; the final
        // order is read from the adapter only when the done text is pressed.
        templateAdapter.setOnItemDragListener(TemplateSortActivity.this);
        recyclerView.setAdapter(templateAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        //数据加载
        List<SmsTemplate> smsTemplates = loadApprovedTemplates();
        // With no approved templates the list is hidden and the adapter keeps whatever data it
        // held before.
        if (!smsTemplates.isEmpty()) {
            templateAdapter.setNewData(smsTemplates);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Matches templates whose Cm_id equals the encoded id of loginUser and whose Status is
     * "approved", sorted by ascending Template_sort_id, so the order saved by onClick comes back
     * on the next load.
     */
    public List<SmsTemplate> loadApprovedTemplates() {
        List<SmsTemplate> smsTemplates = PostHouseApplication
                .getInstance()
                .getDaoSession()
                .getSmsTemplateDao()
                .queryBuilder()
                .where(SmsTemplateDao.Properties.Cm_id.eq(loginUser == null ? "" : CmIdCodec.encode(loginUser.getCm_id())),
                        SmsTemplateDao.Properties.Status.eq("approved"))
                .orderAsc(SmsTemplateDao.Properties.Template_sort_id)
                .list();
        if (smsTemplates.isEmpty()) {
            return new ArrayList<>();
        } else {
            return smsTemplates;
        }
    }

    @OnClick(value = {R.id.iv_title_back1, R.id.tv_title_more1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:
                finish();
                break;
            case R.id.tv_title_more1:
                // Each row's position becomes its sort id; for example, after dragging three rows
                // into the order B, A, C they get 0, 1 and 2, and the ascending query in
                // loadApprovedTemplates returns them as B, A, C.
                List<SmsTemplate> data = templateAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setTemplate_sort_id(i);
                }

                // insertOrReplaceInTx writes all rows in a single database transaction.
                PostHouseApplication
                        .getInstance()
                        .getDaoSession()
                        .getSmsTemplateDao()
                        .insertOrReplaceInTx(data);
                // Posted after the write so that TemplateListActivity reloads from data that
                // already holds the new order.
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(TemplateListActivity.EVENT_RELOAD, ""));
                finish();
                break;
        }

    }


    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

    }
}
