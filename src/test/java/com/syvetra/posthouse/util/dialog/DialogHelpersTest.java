package com.syvetra.posthouse.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelpersTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    private final StorageCallback.StorageDialogListener listener = new StorageCallback.StorageDialogListener() {
        @Override
        public void onDialogConfirm(String tag, String[] result, int position, Object data) {
            answers.add(tag + " " + Arrays.toString(result) + " " + position);
        }

        @Override
        public void onDialogCancel(String tag, Object data) {
            answers.add("cancel " + tag);
        }
    };

    @Test
    public void inputDialogAnswersTheTypedTextForItsRow() {
        new InputDialogHelper(activity, listener).showInput("修改手机号", "确定", "取消", "13800000000", 4, "ImportEditDialog", "请输入手机号");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_dialog)).setText("13900000000");
        dialog.findViewById(R.id.tv_common_dialog_positive).performClick();

        new ConfirmDialogHelper(activity, listener).show("pormpt_dialog_back", null, "温馨提示", "是否保存数据？", "保存", "取消");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_negative).performClick();

        assertEquals("[ImportEditDialog [13900000000] 4, cancel pormpt_dialog_back]", answers.toString());
    }

    @Test
    public void brandPickerTellsNothingKeptFromAnEmptyBrandKept() {
        ExpressBrandPicker picker = new ExpressBrandPicker(activity, listener, "StorageInBatch_key");
        assertFalse(picker.hasSavedBrand());
        picker.saveBrand("");
        assertTrue(picker.hasSavedBrand());
        assertEquals("", picker.getSavedBrand());
        picker.saveBrand("sto");
        assertEquals("sto", new ExpressBrandPicker(activity, listener, "StorageInBatch_key").getSavedBrand());
        picker.reset();
        assertFalse(picker.hasSavedBrand());
    }
}
