/*
 * Shows a fixed, read-only list of pickup-code rules. onCreate builds one PickcodeSetting per
 * entry of three parallel string arrays and hands the list to PickcodeSettingAdapter on a vertical
 * RecyclerView. The title-bar back button closes the screen.
 */
package com.syvetra.posthouse.business.activity.sendsms;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.sendsms.adapter.PickcodeSettingAdapter;
import com.syvetra.posthouse.business.entity.PickcodeSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 取件码设置页面
 */
public class PickcodeSettingActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.rv_pickcode_setting)
    RecyclerView rv_pickcode_setting;
    /**
     * Titles, examples and descriptions are parallel arrays read by the same index, so an entry
     * added to one must be added to the other two at the same position. The trailing comma adds no
     * element, so each array has five entries.
     */
    private String[] titles = {"通用取件码","品牌取件码","小货架取件码","大货架取件码","更多规则",};
    private String[] examples = {"A4042","优递4042","12-4042","1-1-4042","优递1-A-4042",};
    private String[] descriptions = {"最多10位，最后一位必须为数字，自动累加\n如AA88888888","最多10位，前两位可为汉字，自动累加\n如优递11111111","最多10个字符，中间用横线分隔，横线后的自动累加，如12-3432，下一个就是12-3433","最多10个字符，中间用横线分隔，横线后的自动累加，如1-1-3432，下一个就是1-1-3433","可用以上规则自由组合取件码，最多10个字符，只要最后一位是数字即可自动累加",};
    /**
     * Filled once in onCreate and passed to the adapter, which displays this same list.
     */
    private List<PickcodeSetting> settings = new ArrayList<>();
    private PickcodeSettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickcode_setting);
        tv_title_desc1.setText("取件码设置");
        // The right-hand title action is hidden because onClick handles only the back icon.
        tv_title_more1.setVisibility(View.GONE);

        // The loop length comes from titles, so an examples or descriptions array shorter than
        // titles would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0;i < titles.length;i++){
            PickcodeSetting setting = new PickcodeSetting();
            setting.setTitle(titles[i]);
            setting.setExample(examples[i]);
            setting.setDesc(descriptions[i]);
            settings.add(setting);
        }

        rv_pickcode_setting.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PickcodeSettingAdapter(settings);
        rv_pickcode_setting.setAdapter(adapter);
    }

    /**
     * Only the back icon is bound; any other id falls through the switch and does nothing.
     */
    @OnClick({R.id.iv_title_back1,})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:
                finish();
                break;
        }
    }
}
