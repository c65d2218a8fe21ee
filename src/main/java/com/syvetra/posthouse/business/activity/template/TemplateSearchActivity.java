/*
 * As the user types, searches the current user's approved templates whose content contains the
 * keyword and shows the matches. Tapping a match clears the previous selection in the database and
 * saves the tapped result as selected. It then returns RESULT_OK, which makes TemplateListActivity
 * close as well. The back icon simply calls onBackPressed.
 */
package com.syvetra.posthouse.business.activity.template;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.template.adapter.TemplateSearchAdapter;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.SmsTemplateDao;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class TemplateSearchActivity extends RxRetrofitBaseActivity {

  @BindView(R.id.et_title_search1)
  EditText search;
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  TemplateSearchAdapter searchAdapter;
  LoginUserInfo loginUser;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_template_search);
    loginUser = UserUtils.getLoginUser();
    initViews();
  }

  private void initViews() {
    search.setHint("请输入您要搜索的内容");
    // The results list stays hidden until a keyword has been typed.
    recyclerView.setVisibility(View.GONE);
    searchAdapter = new TemplateSearchAdapter(new ArrayList<>());
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(true);
    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
        .color(ContextCompat.getColor(getApplicationContext(), R.color.gray_4))
        .size(getResources().getDimensionPixelSize(R.dimen.dp_10))
        .build());
    recyclerView.setAdapter(searchAdapter);

    search.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String keyWords = s.toString();
        // The database is queried again on every edit, and empty text hides the list and clears
        // the adapter.
        if (!TextUtils.isEmpty(keyWords)) {
          List<SmsTemplate> list = PostHouseApplication.getInstance()
              .getDaoSession().getSmsTemplateDao().queryBuilder()
              .where(SmsTemplateDao.Properties.Uid.eq(loginUser == null ? "" : CmIdCodec.encode(loginUser.getCm_id())),
                  SmsTemplateDao.Properties.State.eq("approved"),
                  SmsTemplateDao.Properties.Content.like("%" + s.toString() + "%"))
              .list();
          recyclerView.setVisibility(View.VISIBLE);
          // The keyword is passed to the adapter along with the matching rows.
          searchAdapter.setSearchResults(s.toString(), list);
        } else {
          recyclerView.setVisibility(View.GONE);
          searchAdapter.setNewData(new ArrayList<>());
        }
      }
    });
    searchAdapter.setOnItemChildClickListener(this::onItemChildClick);
  }

  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    switch (view.getId()) {
      // There are two writes. The first clears every selected template of this user, including
      // ones not in the results; the second saves the results with only the tapped one selected.
      case R.id.item_root_view: {
        //取消之前选中的模板
        List<SmsTemplate> selectedList = PostHouseApplication.getInstance()
            .getDaoSession().getSmsTemplateDao().queryBuilder()
            .where(SmsTemplateDao.Properties.Uid.eq(loginUser == null ? "" : CmIdCodec.encode(loginUser.getCm_id())),
                SmsTemplateDao.Properties.IsSelected.eq(true))
            .list();
        if (selectedList != null && selectedList.size() > 0) {
          for (SmsTemplate template : selectedList) {
            template.setIsSelected(false);
          }
        }
        PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().insertOrReplaceInTx(selectedList);
        //选中当前点击的搜索结果
        List results = (List) StreamSupport.stream(searchAdapter.getData())
            .map(template -> {
              template.setIsSelected(false);
              return template;
            })
            .collect(Collectors.toList());
        ((SmsTemplate) results.get(position)).setIsSelected(true);
        searchAdapter.notifyDataSetChanged();
        PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().insertOrReplaceInTx(results);
        // TemplateListActivity checks for RESULT_OK together with its EVENT_REFRESH request code
        // and then finishes too.
        setResult(RESULT_OK);
        finish();
        break;
      }
      default:
        break;
    }
  }


  @OnClick({R.id.iv_title_search1})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_title_search1:
        onBackPressed();
        break;
    }
  }


}
