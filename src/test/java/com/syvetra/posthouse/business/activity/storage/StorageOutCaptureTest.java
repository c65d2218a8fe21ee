package com.syvetra.posthouse.business.activity.storage;

import static com.syvetra.posthouse.business.activity.storage.StorageInBatchActivityTest.feed;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.click;
import static com.syvetra.posthouse.business.activity.storage.StorageOutTest.row;
import static com.syvetra.posthouse.business.activity.storage.StorageOutTest.stock;
import static com.syvetra.posthouse.business.activity.storage.StorageOutTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.CameraPreview2;
import com.syvetra.posthouse.business.entity.ListPhoneOutEntry;
import com.syvetra.posthouse.server.PostHouseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** The out-storage scanner: a pickup with the phone's other parcels offered, and a return with a reason. */
@RunWith(RobolectricTestRunner.class)
public class StorageOutCaptureTest {
    private PostHouseServer server;

    @Before
    public void startServer() throws Exception {
        server = StorageOutTest.station();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPickedUpParcelGoesOutAloneOrWithThePhonesOthers() throws Exception {
        final StorageOutCaptureActivity3 screen = open("pickup");
        enter(screen, "75100000000001");
        assertEquals(StorageOutTest.PHONE, ((TextView) screen.findViewById(R.id.phone)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.reason_layout).getVisibility());
        screen.findViewById(R.id.commit).performClick();
        dialogButton(R.id.tv_common_dialog_negative);   // 仅出库该快件
        waitFor(() -> "out".equals(stock("75100000000001")) ? true : null);
        assertEquals("in", stock("75100000000002"));

        shadowOf(Looper.getMainLooper()).idle();
        enter(screen, "75100000000002");
        screen.findViewById(R.id.commit).performClick();
        dialogButton(R.id.tv_common_dialog_positive);   // 一起出库
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(StorageOutListActivity.class.getName(), list.getComponent().getClassName());
        ArrayList<ListPhoneOutEntry> parcels = list.getParcelableArrayListExtra("list");
        assertEquals(2, parcels.size());
        assertEquals(StorageOutTest.PHONE, list.getStringExtra("phone"));
    }

    @Test
    public void aReturnCarriesTheReasonChosenOnTheReasonScreen() throws Exception {
        StorageOutCaptureActivity3 screen = open("back");
        assertEquals("退件出库", ((TextView) screen.findViewById(R.id.tv_title_desc_scan)).getText().toString());
        enter(screen, "75100000000003");
        assertFalse(screen.findViewById(R.id.commit).isEnabled());

        screen.findViewById(R.id.reason_layout).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent started = waitFor(shadow::peekNextStartedActivityForResult).intent;
        StorageOutReasonActivity reasons = Robolectric.buildActivity(StorageOutReasonActivity.class, started).setup().get();
        row((RecyclerView) reasons.findViewById(R.id.rv), 1).performClick();
        shadow.receiveResult(started, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());
        assertEquals("地址错误", ((TextView) screen.findViewById(R.id.reason_tv)).getText().toString());

        screen.findViewById(R.id.commit).performClick();
        waitFor(() -> "back".equals(stock("75100000000003")) ? true : null);
        assertEquals("in", stock("75100000000001"));
    }

    @Test
    public void inPhotoModeOnlyTheShutterTakesAPicture() throws Exception {
        StorageOutCaptureActivity3 screen = open("pickup");
        click(screen.findViewById(R.id.camera_out));
        Camera camera = StorageInBatchActivityTest.camera();
        View parcel = screen.findViewById(R.id.show_tips_layout);
        TextView waybill = screen.findViewById(R.id.waybill_no);

        click(screen.findViewById(R.id.take_pic));
        feed(camera, "75100000000001");
        assertEquals("75100000000001", waitFor(() -> parcel.getVisibility() == View.VISIBLE ? waybill.getText().toString() : null));
        screen.findViewById(R.id.commit).performClick();
        dialogButton(R.id.tv_common_dialog_negative);   // 仅出库该快件
        waitFor(() -> "out".equals(stock("75100000000001")) && parcel.getVisibility() == View.GONE ? true : null);
        // scanning resumes a second later; a frame then is no picture
        CameraPreview2 preview = ReflectionHelpers.getField(screen, "captureController");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return preview.isDecoding ? true : null;
        });
        feed(camera, "75100000000002");
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, parcel.getVisibility());
        }

        click(screen.findViewById(R.id.take_pic));
        feed(camera, "75100000000002");
        assertEquals("75100000000002", waitFor(() -> parcel.getVisibility() == View.VISIBLE ? waybill.getText().toString() : null));
    }

    @Test
    public void aPhotoWithoutACodeLeavesNoProgressOverTheManualInput() throws Exception {
        StorageOutCaptureActivity3 screen = open("pickup");
        click(screen.findViewById(R.id.camera_out));
        Camera camera = StorageInBatchActivityTest.camera();
        click(screen.findViewById(R.id.take_pic));
        feed(camera, null);
        Dialog input = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.et_input_dialog) != null ? d : null;
        });
        input.findViewById(R.id.tv_common_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    private static StorageOutCaptureActivity3 open(String type) {
        return Robolectric.buildActivity(StorageOutCaptureActivity3.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** Types the waybill into the manual-input dialog and waits for the parcel to show. */
    private static void enter(final StorageOutCaptureActivity3 screen, String waybill) throws Exception {
        screen.findViewById(R.id.edit_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_dialog)).setText(waybill);
        input.findViewById(R.id.tv_common_dialog_positive).performClick();
        waitFor(() -> screen.findViewById(R.id.show_tips_layout).getVisibility() == View.VISIBLE ? true : null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dialogButton(int id) throws Exception {
        Dialog dialog = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id).getVisibility() == View.VISIBLE ? d : null;
        });
        dialog.findViewById(id).performClick();
    }
}
