package com.syvetra.posthouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.syvetra.posthouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void buttonsReachTheirListenersAndOnlyTheListenerCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage("是否保存数据？")
                .setLeftButton("保存", (d, which) -> calls.add("save " + which))
                .setNegativeButton("清除", (d, which) -> {
                    calls.add("clear " + which);
                    d.dismiss();
                })
                .setOnDismissListener(() -> calls.add("dismissed"))
                .create(activity);
        dialog.show();

        dialog.findViewById(R.id.tv_common_dialog_positive).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_common_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("[save " + DialogInterface.BUTTON_POSITIVE + ", clear " + DialogInterface.BUTTON_NEGATIVE
                + ", dismissed]", calls.toString());
    }

    @Test
    public void popupButtonsReachTheCallbackNameEachCallerImplements() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();

        ContactEditDialog contact = new ContactEditDialog(activity);
        contact.setOnTagSelectListener(new ContactEditDialog.ContactEditListener() {
            @Override
            public void onRedTag() {
                calls.add("red");
            }

            @Override
            public void onNormalTag() {
                calls.add("normal");
            }
        });
        contact.showPopupWindow();
        contact.findViewById(R.id.tv_contact_edit_normal).performClick();
        assertFalse(contact.isShowing());
        contact.setListener(new ContactEditDialog.ContactEditListener() {
            @Override
            public void onIgnore() {
                calls.add("yellow");
            }
        });
        contact.findViewById(R.id.tv_contact_edit_yellow).performClick();

        ConfirmPopup confirm = new ConfirmPopup(activity);
        confirm.setActionListener(new ConfirmPopup.PopupActionListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("clear");
            }
        });
        confirm.findViewById(R.id.tv_confirm_popup_clear).performClick();
        confirm.findViewById(R.id.tv_confirm_popup_confirm).performClick();

        assertEquals("[normal, yellow, clear, confirm]", calls.toString());
    }
}
