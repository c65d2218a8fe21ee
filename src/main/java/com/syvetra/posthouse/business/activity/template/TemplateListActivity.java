/*
 * Shows the logged-in user's SMS templates as collapsible groups, first from the local greenDAO
 * table and then from the server through TemplatePresenter. The presenter drives the network
 * calls, and it reports back to this view through the subscribers built here and through
 * showTemplates, onDeleteSuccess and showMessage. In select mode, tapping a usable template writes
 * the selection to the database, sets result 100 and closes the screen. Edits come back as an
 * EventBus EVENT_UPDATE and are applied to the row saved in editPosition. Deletes go through a
 * confirm dialog and a server request, and the row is removed locally only after the server
 * succeeds.
 */
package com.syvetra.posthouse.business.activity.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.template.model.TemplateItem;
import com.syvetra.posthouse.business.activity.template.model.TemplateGroup;
import com.syvetra.posthouse.business.activity.template.adapter.TemplateSmsAdapter;
import com.syvetra.posthouse.business.activity.template.presenter.TemplatePresenter;
import com.syvetra.posthouse.business.activity.template.contract.view.TemplateListView;
import com.syvetra.posthouse.business.activity.template.entity.SmsTemplateBean;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.MessageEvent;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.SmsTemplateDao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 短信模板管理
 */

public class TemplateListActivity extends RxRetrofitBaseActivity implements Toolbar.OnMenuItemClickListener,
    TemplateListView {

  /**
   * Event type codes handled in onEvent. EVENT_REFRESH is also the request code used when starting
   * the search screen, and onActivityResult checks for it.
   */
  public static final int EVENT_REFRESH = 1;
  public static final int EVENT_UPDATE = 2;
  public static final int EVENT_RELOAD = 3;

  /**
   * Group titles. showTemplates auto-expands only the group whose title equals
   * STATE_LABEL_PRIMARY.
   */
  public static final String STATE_LABEL_PRIMARY = "已审核";
  public static final String STATE_LABEL_TERTIARY = "待审核";
  public static final String STATE_LABEL_SECONDARY = "未通过";

  @BindView(R.id.tv_title)
  TextView title;
  @BindView(R.id.tb_toolbar)
  Toolbar toolbar;
  @BindView(R.id.recycle_view)
  RecyclerView recyclerView;
  private TemplateSmsAdapter smsAdapter;
  private LoginUserInfo loginUser;
  TemplatePresenter presenter;

  /**
   * Passed to the adapter and required before a tapped row can be selected. initPresenter turns it
   * off when the "from" extra is MainActivity or HomePage.
   */
  boolean selectMode = true;

  /**
   * Set by the edit branch of onItemChildClick and read by the EVENT_UPDATE handler, which patches
   * the row at this adapter position.
   */
  int editPosition = -1;   //如果值为-1 则无需更新

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_template_sms);
    // Registration is needed for onEvent to receive MessageEvents, and onDestroy unregisters it.
    EventBus.getDefault().register(this);

    // On the first launch after install, the whole template table is wiped for all users, not just
    // the current one. The flag is then cleared so the wipe runs once.
    if (UserUtils.isFirstOpen()) {
      //将所有模板清空
      LogUtils.i("tag","app安装后第一次打开清空缓存数据...");
      PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().deleteAll();
      UserUtils.setFirstOpen(false);
    }

    // Every uid filter below uses this user. With no user logged in, the filter uses an empty uid.
    loginUser = UserUtils.getLoginUser();

    initPresenter();
    initView();
  }

  @Override
  protected void onStart() {
    super.onStart();
    //首次加载本地数据库数据
    List<SmsTemplate> templateList = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().queryBuilder()
        .where(SmsTemplateDao.Properties.Uid.eq(loginUser == null ? "" : CmIdCodec.encode(loginUser.getCm_id())))
        .orderAsc(SmsTemplateDao.Properties.Sort).list();
    // The cached rows are shown sorted by Sort before the network call, so the list is filled
    // while loading. The server response arrives through the subscriber from createListSubscriber.
    // Because this runs on every onStart, returning from the add, edit or sort screens also
    // reloads the list.
    showTemplates(TemplatePresenter.groupTemplates(templateList));
    presenter.loadTemplates();
  }

  private void initPresenter() {
    presenter = new TemplatePresenter(this);
    if (getIntent().hasExtra("from")) {
      String from = getIntent().getStringExtra("from");
      if ("MainActivity".equals(from) || "HomePage".equals(from)) {
        selectMode = false;
      }
    }
  }

  private void initView() {
    title.setText("短信模板");
    setSupportActionBar(toolbar);
    toolbar.setOnMenuItemClickListener(this);
    // The adapter starts empty, and rows only arrive through showTemplates.
    smsAdapter = new TemplateSmsAdapter(new ArrayList<>(), selectMode);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(smsAdapter);
    smsAdapter.setOnItemChildClickListener(this::onItemChildClick);
  }

  /**
   * Item type 1 is a template row (TemplateItem) and type 0 is a group header (TemplateGroup).
   * Each branch checks the type before casting.
   */
  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    switch (view.getId()) {
      case R.id.item_root_view: //选中模板后返回
        if (selectMode && adapter.getItemViewType(position) == 1) {
          TemplateItem item = (TemplateItem) adapter.getItem(position);
          if (item != null) {
            SmsTemplate template = item.getTemplate();
            String state = template.getState();
            // A template with an empty state is ignored without any message.
            if (!TextUtils.isEmpty(state)) {
              // The states "reject" and "apply" are refused with a toast, and any other non-empty
              // state can be picked.
              if (!"reject".equals(state) && !"apply".equals(state)) {
                // Walks every template row in the adapter data, marks only the one whose tid
                // matches the tapped template as selected and clears the rest. For example, with
                // rows A, B and C and B tapped, the result is A false, B true, C false.
                ArrayList data = (ArrayList) adapter.getData();
                List<SmsTemplate> templates = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                  MultiItemEntity entity = (MultiItemEntity) data.get(i);
                  if (entity.getItemType() == 1) {
                    SmsTemplate current = ((TemplateItem) entity).getTemplate();
                    //只有当前点击的模板为选中状态
                    current.setIsSelected(current.getTid().equals(template.getTid()));
                    templates.add(current);
                  }
                }
                adapter.notifyDataSetChanged();
                // The selection is saved so the caller can read it from the database, and result
                // code 100 signals that a pick was made.
                PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().insertOrReplaceInTx(templates);
                setResult(100);
                finish();
              } else {
                showToast("未审核通过模板不能被选中");
              }
            }
          }
        }
        break;
      case R.id.tv_edit: //编辑模板
        if (adapter.getItemViewType(position) == 1) {
          TemplateItem item = (TemplateItem) adapter.getItem(position);
          if (item != null) {
            // The position is remembered because the edited template comes back later by event,
            // not as an activity result.
            editPosition = position;
            SmsTemplate template = item.getTemplate();
            Intent intent = new Intent(this, AddTemplateActivity.class);
            Bundle bundle = new Bundle();
            // The editor receives the template under the key "template" inside a Bundle stored as
            // the "data" extra.
            bundle.putSerializable("template", template);
            intent.putExtra("data", bundle);
            startActivity(intent);
          }
        }
        break;
      case R.id.tv_delete: //删除模板前确认
        if (adapter.getItemViewType(position) == 1) {
          CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
          builder.setTitle("提示");
          builder.setMessage("你确定要删除该条模板吗？");
          builder.setPositiveButton("确定", (dialog, which) -> {
            // The item is looked up again when the user confirms, using the position captured at
            // tap time.
            TemplateItem item = (TemplateItem) adapter.getItem(position);
            if (item != null) {
              SmsTemplate template = item.getTemplate();
              // Nothing is removed here; after the server confirms, the presenter calls
              // onDeleteSuccess, which calls deleteTemplate.
              presenter.requestDeleteTemplate(template, position, item);
            }
            dialog.dismiss();
          });
          builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
          builder.create(this).show();
        }
        break;
      case R.id.open: //展开或收起分组
        if (adapter.getItemViewType(position) == 0) {
          TemplateGroup group = (TemplateGroup) adapter.getItem(position);
          if (group != null) {
            if (group.isExpanded()) {
              // Collapsing and expanding remove or insert the group's rows below the header.
              adapter.collapse(position);
            } else {
              adapter.expand(position);
            }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Removes this row wherever it now sits, detaches it from its group and drops the header once
   * the group is empty.
   */
  private void deleteTemplate(SmsTemplate bean, int pos, TemplateItem item) {
    // The row is removed by object rather than by position, so an earlier shift in positions does
    // not remove the wrong row.
    smsAdapter.getData().remove(item);  //删除模板item
    //更新所属分组
    TemplateGroup group = item.getGroup();
    List<TemplateItem> subItems = group.getSubItems();
    if (subItems.contains(item)) {
      subItems.remove(item);
    }
    // If the group's last template was just removed, the header is dropped as well.
    if (subItems.size() == 0) {
      smsAdapter.getData().remove(group);  //分组下无模板，删除分组
    }
    // The count is set from the list after removal. For example, a group of 3 becomes 2, or 0 when
    // its header was just removed.
    group.setCount(group.getSubItems().size());  //更新分组下模板数量
    //更新适配器
    smsAdapter.notifyDataSetChanged();
    //模板数据库删除该模板
    PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().delete(bean);
  }


  @OnClick({R.id.tv_addModel})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_addModel: //新增模板  跳转到新增界面
        // No result is expected, because onStart reloads the list when this screen comes back to
        // the front.
        startActivity(new Intent(this, AddTemplateActivity.class));
        break;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_sms_template_title, menu);
    return true;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_search://搜索
        Intent intent = new Intent(this, TemplateSearchActivity.class);
        // EVENT_REFRESH is used as the request code so that onActivityResult can recognise the
        // search screen's answer.
        startActivityForResult(intent, EVENT_REFRESH);
        break;
      case R.id.action_sort://排序
        // The sort screen is started without a result, and the list is read again in onStart when
        // it returns.
        startActivity(new Intent(this, TemplateSortActivity.class));
        break;
    }
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == EVENT_REFRESH && resultCode == RESULT_OK) {
      // The search screen returns RESULT_OK only after it has saved a selection to the database,
      // so this screen closes too.
      finish();  //在搜索页面已选中模板，直接关闭当前页面
    }
  }

  @Override
  public void showMessage(String msg) {
    showToast(msg);
  }

  @Override
  public Subscriber createListSubscriber() {
    // The presenter gets its subscribers from the view, so each server response lands in a method
    // of this activity.
    return newSubscriber(this::parseTemplateList);
  }

  @Override
  public Subscriber createUpdateSubscriber(SmsTemplate bean, int pos, TemplateItem item) {
    // bean, pos and item travel with the request so the delete result can be applied to the right
    // row.
    return newSubscriber((JSONObject jsonObject) -> notifyTemplateUpdated(jsonObject, bean, pos, item));
  }

  @Override
  public CompositeSubscription getCompositeSubscription() {
    return mCompositeSubscription;
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  private void parseTemplateList(JSONObject jsonObject) {
    SmsTemplateBean templateBean = new SmsTemplateBean(); //接口数据
    List<SmsTemplate> templateList = new ArrayList<>();   //模板数据
    // If the response is null or "data" is missing or empty, an empty list is still handed to the
    // presenter.
    if (jsonObject != null) {
      JSONArray array = jsonObject.getJSONArray("data");
      if (array != null && array.size() > 0) {
        for (int i = 0; i < array.size(); i++) {
          JSONObject object = array.getJSONObject(i);
          if (object != null) {
            SmsTemplate template = new SmsTemplate();
            template.setTid(object.getString("tid"));
            // The uid is stamped with the same expression the local queries filter on, so the rows
            // saved later match this user. Only the eight fields set here are copied from the
            // response.
            template.setUid(loginUser == null ? "" : CmIdCodec.encode(loginUser.getCm_id()));
            template.setBrand(object.getString("brand"));
            template.setApply_time(object.getString("apply_time"));
            template.setApprove_time(object.getString("approve_time"));
            template.setState(object.getString("state"));
            template.setTitle(object.getString("title"));
            template.setContent(object.getString("content"));
            templateList.add(template);
          }
        }
      }
    }
    templateBean.setData(templateList);
    presenter.handleTemplates(templateBean);
  }

  private void notifyTemplateUpdated(JSONObject jsonObject, SmsTemplate bean, int pos, TemplateItem item) {
    presenter.handleDeleteResult(jsonObject, bean, pos, item);
  }

  @Override
  public void showTemplates(ArrayList<MultiItemEntity> list) {
    // The adapter's data is replaced entirely, so any expansion state from earlier is lost before
    // the loop below re-expands.
    smsAdapter.setNewData(list);
    //将指定模板设置为展开状态
    for (int i = 0; i < list.size(); i++) {
      MultiItemEntity entity = list.get(i);
      if (entity.getItemType() == 0) {
        TemplateGroup group = (TemplateGroup) entity;
        String subTitle = group.getTitle();
        // Only this group opens, and the other groups start collapsed.
        if (!TextUtils.isEmpty(subTitle) && STATE_LABEL_PRIMARY.equals(subTitle)) {
          smsAdapter.expand(i);
        }
      }
    }
  }

  @Override
  public void onDeleteSuccess(JSONObject result, SmsTemplate bean, int pos, TemplateItem item) {
    // Called by the presenter once the server has confirmed the delete.
    deleteTemplate(bean, pos, item);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onEvent(MessageEvent event) {
    // EVENT_REFRESH fetches from the server again, EVENT_UPDATE patches one row without a request,
    // and EVENT_RELOAD rereads the local table.
    switch (event.type) {
      case EVENT_REFRESH:
        presenter.loadTemplates();
        break;
      case EVENT_UPDATE://编辑模板后 更新模板内容 不需要接口请求数据
        Intent intent = event.getIntent();
        if (intent != null && intent.hasExtra("data")) {
          Bundle bundle = intent.getBundleExtra("data");   //数据是由哪里传入，则由哪里取出
          // The edited template comes back under "template_bean", which is a different key from
          // the "template" key used to open the editor.
          SmsTemplate template = (SmsTemplate)bundle.getSerializable("template_bean");
          //更新列表项
          if (editPosition != -1) {
            MultiItemEntity entity  = smsAdapter.getItem(editPosition);
            if (entity != null && entity.getItemType() == 1) {
              TemplateItem item = (TemplateItem)entity;
              item.setTemplate(template);
            }
            // The row is refreshed and the template saved even if the entity at that position was
            // not a template row.
            smsAdapter.notifyItemChanged(editPosition);
            //将更新后的模板同步到数据库
            PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().insertOrReplace(template);
          }
        }
        break;
      case EVENT_RELOAD:
        // This is the same uid-filtered, Sort-ordered query as in onStart, with no network call.
        List<SmsTemplate>lists = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().queryBuilder()
              .where(SmsTemplateDao.Properties.Uid.eq(loginUser == null ? "" : CmIdCodec.encode(loginUser.getCm_id())))
              .orderAsc(SmsTemplateDao.Properties.Sort).list();
        showTemplates(TemplatePresenter.groupTemplates(lists));
        break;
    }
  }


  /**
   * Reads the asset template.json, parses its "data" array into SmsTemplate rows, saves them, then
   * regroups and shows every row in the table. Unlike onStart, this uses loadAll, so there is no
   * uid filter.
   */
  private void loadTemplatesFromAssets() {
    // assets资源文件读取
    StringBuilder builder = new StringBuilder();
    try {
      InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open("template.json") );
      BufferedReader bufReader = new BufferedReader(inputReader);
      String line="";
      // Lines are joined without separators, which is enough for JSON text.
      while((line = bufReader.readLine()) != null)
        builder.append(line);
      bufReader.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The parse and display steps are inside finally, so they run after the read whether or not
      // it threw.
      Log.i("test","return ----> " + builder.toString().replaceAll(" ",""));
      //数据转换
      JSONObject jsonObject = JSONObject.parseObject(builder.toString());
      JSONArray jsonArray = jsonObject.getJSONArray("data");
      String dataStr = jsonArray.toJSONString();
      // The "data" array is re-serialised and parsed by fastjson straight into SmsTemplate
      // objects.
      List<SmsTemplate> smsTemplates = JSON.parseArray(dataStr, SmsTemplate.class);

      Log.i("test","smsTemplates---> " + smsTemplates);
      //添加到数据库
      PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().insertOrReplaceInTx(smsTemplates);
      //刷新适配器
      ArrayList<MultiItemEntity> templates = TemplatePresenter.groupTemplates(
          PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().loadAll());
      smsAdapter.setNewData(templates);
      //将指定模板设置为展开状态
      for (int i = 0; i < templates.size(); i++) {
        MultiItemEntity entity = templates.get(i);
        if (entity.getItemType() == 0) {
          TemplateGroup group = (TemplateGroup) entity;
          String subTitle = group.getTitle();
          if (!TextUtils.isEmpty(subTitle) && STATE_LABEL_PRIMARY.equals(subTitle)) {
            smsAdapter.expand(i);
          }
        }
      }
    }
  }
}
