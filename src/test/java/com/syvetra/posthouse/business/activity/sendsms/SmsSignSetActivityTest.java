package com.syvetra.posthouse.business.activity.sendsms;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetra.posthouse.base.RxRetrofitBaseActivityTest;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsSignSetActivityTest {

    @Test
    public void customSignIsAddedAndOnceApprovedChosenForSending() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            UserUtils.saveSessionId(RxRetrofitBaseActivityTest.await(new StorageApi().login("owner", "", "", "1", "owner", "", "", ""))
                    .getString("session_id"));
            server.setReviewDelay(0);

            SmsSignSetActivity screen = Robolectric.buildActivity(SmsSignSetActivity.class).setup().get();
            assertEquals("示例门店", UserUtils.getSmsSign());
            screen.findViewById(R.id.custom_sms_sign_add).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_desc_dialog)).setText("Abc");
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_positive).performClick();
            RecyclerView custom = screen.findViewById(R.id.custom_sms_sign_recycleview);
            waitFor(() -> custom.getAdapter().getItemCount() > 0 ? true : null);

            // reopened after review: the approved sign is listed in its letter group; a tap stores it
            SmsSignSetActivity again = Robolectric.buildActivity(SmsSignSetActivity.class).setup().get();
            RecyclerView grouped = again.findViewById(R.id.sms_sign_recycleview);
            RecyclerView.ViewHolder row = waitFor(() -> grouped.findViewHolderForAdapterPosition(0));
            assertEquals("Abc", ((TextView) row.itemView.findViewById(R.id.tv_sms_sign_section_name)).getText().toString());
            row.itemView.performClick();
            assertEquals("Abc", UserUtils.getSmsSign());
            assertEquals("Abc#", UserUtils.getUsedSmsSigns());
            assertFalse(UserUtils.isSmsSignAutoMatch());
            assertTrue(again.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void deletingTheOnlyCustomSignEmptiesTheList() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            UserUtils.saveSessionId(RxRetrofitBaseActivityTest.await(new StorageApi().login("owner", "", "", "1", "owner", "", "", ""))
                    .getString("session_id"));

            SmsSignSetActivity screen = Robolectric.buildActivity(SmsSignSetActivity.class).setup().get();
            screen.findViewById(R.id.custom_sms_sign_add).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_desc_dialog)).setText("Abc");
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_positive).performClick();
            RecyclerView custom = screen.findViewById(R.id.custom_sms_sign_recycleview);
            RecyclerView.ViewHolder row = waitFor(() -> custom.findViewHolderForAdapterPosition(0));
            row.itemView.findViewById(R.id.iv_custom_sms_sign_delete).performClick();
            waitFor(() -> custom.getAdapter().getItemCount() == 0 ? true : null);
            assertEquals(View.GONE, custom.getVisibility());
        } finally {
            server.stop();
        }
    }
}
