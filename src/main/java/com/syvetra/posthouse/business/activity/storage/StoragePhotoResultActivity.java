/*
 * Shows the result screen after a photo storage submission. After the layout is set, the title bar
 * is trimmed to the caption "提交结果", with the back icon and the right-hand action hidden. The
 * submit button then closes the activity and returns to whatever started it.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;

/**
 * 照片入库结果页
 */

public class StoragePhotoResultActivity extends RxRetrofitBaseActivity {

	@BindView(R.id.iv_title_back1) ImageView ivTitleBack;
	@BindView(R.id.tv_title_desc1) TextView tvTitleDesc;
	@BindView(R.id.tv_title_more1) TextView tvTitleMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_photo_result);
		tvTitleMore.setVisibility(View.GONE);
		tvTitleDesc.setText("提交结果");
		ivTitleBack.setVisibility(View.GONE);
	}

	/**
	 * Only one ID is registered here, so the switch just confirms it and the default branch is
	 * never reached from this binding.
	 */
	@OnClick(R.id.tv_photo_result_submit) public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_photo_result_submit:
			finish();
			break;
		default:
			break;
		}
	}
}
