/*
 * Reads a waybill number from the camera or from typed input and returns it to the calling screen,
 * along with the list position it was opened for. Camera results arrive in onScanResult, and the
 * manual-input button leads to a dialog. Both paths check the number against the inherited
 * waybillRegulation pattern and end in returnWaybill, which sets the result and finishes. An
 * invalid number shows a toast and leaves the screen open for another try.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.scan.ScanActivity;
import com.syvetra.posthouse.view.CommonDialog;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.mobilerecognition.engine.RecogResult;

import java.util.regex.Pattern;

public class StorageSmsScanWaybillActivity extends ScanActivity{
	/**
	 * This is the caller's "clickPosition" extra, or -1 when none was passed. It is sent back
	 * unchanged as "position" so the caller knows which entry to fill.
	 */
	private int clickPosition;
	/**
	 * The builder is created on the first manual input and reused for later dialogs.
	 */
	private CommonDialog.DialogBuilder dialogBuilder;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clickPosition = getIntent().getIntExtra("clickPosition", -1);

		// Only the flash and manual-input controls are shown. The voice and baqiang controls are
		// hidden.
		rl_capture_flash.setVisibility(View.VISIBLE);
		rl_capture_input_handle.setVisibility(View.VISIBLE);
		rl_capture_input_voice.setVisibility(View.GONE);
		rl_capture_input_baqiang.setVisibility(View.GONE);
	}

	@Override protected void onScanStarted() {

	}

	@Override protected void onScanResult(String one, Bitmap bitmap) {
		// Pattern.matches requires the whole scanned string to match the pattern, not just a
		// substring of it.
		if(Pattern.matches(waybillRegulation, one)){
			returnWaybill(one);
		}else{
			showToast("单号异常，请重新扫描！");
			// Decoding is restarted so the camera keeps scanning after a rejected code. The null
			// check skips this when no controller exists.
			if(scanController != null){
				scanController.restartDecode();
			}
		}
	}

	@Override protected void onManualInput() {
		showInputHandleDialog();
	}

	@Override protected void onScanPaused() {}

	@Override protected void onScanStopped() {}

	@Override public void returnRecogedData(RecogResult recogResult, Bitmap bitmap) {}

	@Override public Handler getPhoneHandler() {
		return null;
	}

	private void showInputHandleDialog() {
		// The preview is stopped so the camera does not decode while the user is typing.
		if (CameraManager.get() != null) {
			CameraManager.get().stopPreview();
		}
		if (dialogBuilder == null) {
			dialogBuilder = new CommonDialog.DialogBuilder();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.layout_input_handle_dialog, null);
		final EditText et_input_dialog = (EditText) view.findViewById(R.id.et_input_dialog);
		et_input_dialog.setHint("请输入运单号");
		dialogBuilder.setTitle("温馨提示").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				final String codeNo = et_input_dialog.getText().toString();
				// Empty input is rejected before the pattern check. dismiss is called only for a
				// valid number, and a wrong entry just shows a toast.
				if (TextUtils.isEmpty(codeNo) || !Pattern.matches(waybillRegulation, codeNo)) {
					showToast("请输入正确的运单号！");
				} else {
					dialog.dismiss();
					returnWaybill(codeNo);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancel resumes camera scanning, because the preview was stopped when the dialog
				// opened.
				restartScanning();
			}
		}).create(this).show();
	}

	private void returnWaybill(String waybill) {
		Intent intent = new Intent();
		intent.putExtra("scanWaybill", waybill);
		intent.putExtra("position", clickPosition);
		// The result code is 100, not RESULT_OK, so the caller must test for 100 before reading
		// the extras.
		setResult(100, intent);
		finish();
	}

	@BindView(R.id.rl_capture_flash) RelativeLayout rl_capture_flash;
	@BindView(R.id.rl_capture_input_handle) RelativeLayout rl_capture_input_handle;
	@BindView(R.id.rl_capture_input_voice) RelativeLayout rl_capture_input_voice;
	@BindView(R.id.rl_capture_input_baqiang) RelativeLayout rl_capture_input_baqiang;
}
