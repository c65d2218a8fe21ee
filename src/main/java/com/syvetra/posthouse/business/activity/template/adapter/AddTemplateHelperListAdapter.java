/*
 * Lists plain strings in add_template_helper_item rows, writing each string into the row's text
 * view; convert only forwards to convertHelperText, which a subclass can override to change how a
 * row is filled.
 */
package com.syvetra.posthouse.business.activity.template.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import java.util.List;

public class AddTemplateHelperListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AddTemplateHelperListAdapter(@Nullable List<String> data) {
        super(R.layout.add_template_helper_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        convertHelperText(helper, item);
    }

    protected void convertHelperText(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item);
    }
}
