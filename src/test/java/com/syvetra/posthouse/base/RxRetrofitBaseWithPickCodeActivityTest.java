package com.syvetra.posthouse.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RxRetrofitBaseWithPickCodeActivityTest {

    public static class Screen extends RxRetrofitBaseWithPickCodeActivity implements PickCodeListener {
        final List<String> set = new ArrayList<>();

        @Override
        public void onPickCodeSet(String pickCode, String mode, int position, boolean flag) {
            set.add(pickCode + " " + mode + " " + position + " " + flag);
        }
    }

    @Test
    public void confirmedPickCodeReachesTheScreensOnPickCodeSet() {
        UserUtils.savePickCodeRule("shelves_add", "sendSms");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setPickCodeListener(screen);

        screen.showPickCodeDialog(2, null, "sendSms");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.shelves_pick_code)).setText("B2");
        dialog.findViewById(R.id.tv_common_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("B2", UserUtils.getShelvesPickCode("sendSms"));

        // another mode than the stored one is passed on with the flag set
        screen.showPickCodeDialog(2, null, "sendSms");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.noramal_add).performClick();
        ((EditText) dialog.findViewById(R.id.noramal_pick_code)).setText("A1");
        dialog.findViewById(R.id.tv_common_dialog_positive).performClick();

        assertEquals("[B2 shelves_add 2 false, A1 normal_add 2 true]", screen.set.toString());
    }

    @Test
    public void aChoiceLeftInACancelledDialogIsNotWhatTheNextOneConfirms() {
        UserUtils.savePickCodeRule("shelves_add", "sendSms");
        UserUtils.saveShelvesPickCode("B2", "sendSms");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setPickCodeListener(screen);

        screen.showPickCodeDialog(0, null, "sendSms");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.noramal_add).performClick();
        dialog.findViewById(R.id.tv_common_dialog_negative).performClick();

        // the stored mode's field is shown filled again, and that is what confirm takes
        screen.showPickCodeDialog(0, null, "sendSms");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_positive).performClick();
        assertEquals("[B2 shelves_add 0 false]", screen.set.toString());
    }

    @Test
    public void goingBackToTheStoredModeHidesTheSwitchWarning() {
        UserUtils.savePickCodeRule("shelves_add", "sendSms");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.showPickCodeDialog(0, null, "sendSms");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.noramal_add).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.switch_warn).getVisibility());
        dialog.findViewById(R.id.shelves_add).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.switch_warn).getVisibility());
    }
}
