/*
 * Binds YunHuTemplate records to rows of a list and shows each one's title, length, choice state
 * and playback progress. Taps on the edit, delete and play parts of a row are registered here and
 * are reported through the base adapter's child-click callback. Rendering also writes to the item:
 * a progress value that cannot be shown is reset to 0 on the model itself.
 */
package com.syvetra.posthouse.business.activity.yunhu.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.PickCodeUtils;

import gen.greendao.bean.YunHuTemplate;

import java.util.List;

public class YunHuTemplateAdapter extends BaseQuickAdapter<YunHuTemplate, BaseViewHolder> {

    /**
     * When false, no row shows its radio button checked, whatever the items hold.
     */
    private boolean checkable;

    public YunHuTemplateAdapter(@Nullable List<YunHuTemplate> data, boolean checkable) {
        super(R.layout.cloud_voice_model_item, data);
        this.checkable = checkable;
    }

    @Override
    protected void convert(BaseViewHolder helper, YunHuTemplate item) {
        // All row binding goes through convertItem.
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, YunHuTemplate item) {
        helper.setText(R.id.tv_yunhu_template_title, item.getTitle());
        helper.setText(R.id.tv_yunhu_total_time, PickCodeUtils.formatDuration(item.getVoice_length()));
        // Any non-null isChoosed value counts as chosen; null means not chosen.
        helper.setChecked(R.id.rdbtn_yunhu_template_choose, checkable && item.getIsChoosed() != null);
        helper.addOnClickListener(R.id.rl_yunhu_template_edit);
        helper.addOnClickListener(R.id.rl_yunhu_template_delete);
        helper.addOnClickListener(R.id.ll_yunhu_play_icon);

        // Progress is shown only if it is above zero or otherwise nonzero and not past the length:
        // with a length of 30, progress 12 fills 12 of 30 on the bar and shows the formatted 12.
        if (item.getCurrentProgress() != 0 && item.getCurrentProgress() <= item.getVoice_length()) {

            helper.setProgress(R.id.voice_record_progressbar, item.getCurrentProgress(), item.getVoice_length());
            helper.setText(R.id.tv_yunhu_template_time, PickCodeUtils.formatDuration(item.getCurrentProgress()));
            helper.setBackgroundRes(R.id.iv_yunhu_play_icon, R.drawable.cloud_play_start);

        } else {

            helper.setProgress(R.id.voice_record_progressbar, 0, item.getVoice_length());
            // A progress of 0 or past the length, such as 35 of 30, is reset on the item, so the
            // next bind starts clean.
            item.setCurrentProgress(0);
            helper.setText(R.id.tv_yunhu_template_time, "00:00");
            helper.setBackgroundRes(R.id.iv_yunhu_play_icon, R.drawable.cloud_play_stop);

        }
    }
}
