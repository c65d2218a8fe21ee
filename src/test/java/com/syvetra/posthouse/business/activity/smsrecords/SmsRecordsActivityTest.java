package com.syvetra.posthouse.business.activity.smsrecords;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.SmsRecordDetailItem;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SmsRecordsActivityTest {

    @Test
    public void sentSmsListUnderTheirStatusTabAndOpenTheirConversation() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            sendTwoPickupSms(server);

            SmsRecordsActivity screen = Robolectric.buildActivity(SmsRecordsActivity.class).setup().get();
            TextView count = screen.findViewById(R.id.tv_sms_records_count);
            assertEquals("今日已发送：1  失败：1  回复：0", waitFor(() -> count.getText().length() > 0 ? count.getText().toString() : null));
            ViewPager pager = screen.findViewById(R.id.vp_sms_records_view);
            assertEquals("发送失败", pager.getAdapter().getPageTitle(2));

            assertEquals(2, rows(screen, pager, 0).getAdapter().getItemCount());
            assertEquals("13900000001", phoneOfFirstRow(rows(screen, pager, 1)));
            RecyclerView failed = rows(screen, pager, 2);
            assertEquals("123", phoneOfFirstRow(failed));
            assertEquals("发送失败", ((TextView) failed.getChildAt(0).findViewById(R.id.tv_sms_records_status)).getText().toString());

            failed.getChildAt(0).performClick();
            Intent details = shadowOf(screen).getNextStartedActivity();
            assertEquals(SmsRecordsDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("A2", details.getStringExtra("express_number"));
            SmsRecordsDetailsActivity conversation = Robolectric.buildActivity(SmsRecordsDetailsActivity.class, details).setup().get();
            TextView phone = conversation.findViewById(R.id.tv_sms_receiver_phone);
            assertEquals("123", waitFor(() -> phone.getText().length() > 0 ? phone.getText().toString() : null));
            RecyclerView messages = conversation.findViewById(R.id.rv_sms_record_details);
            assertEquals(1, messages.getAdapter().getItemCount());
            String time = ((TextView) waitFor(() -> messages.getChildAt(0)).findViewById(R.id.tv_sms_send_time)).getText().toString();
            assertEquals("today's message is dated 今天: " + time, 0, time.indexOf("今天 "));
            assertEquals("取件码：A2", ((TextView) conversation.findViewById(R.id.tv_title_desc5)).getText().toString());

            rows(screen, pager, 1).getChildAt(0).performClick();
            SmsRecordsDetailsActivity sent = Robolectric.buildActivity(SmsRecordsDetailsActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            RecyclerView replies = sent.findViewById(R.id.rv_sms_record_details);
            waitFor(() -> replies.getChildAt(0));
            ((TextView) sent.findViewById(R.id.et_send_new_sms)).setText("包裹已到，请尽快取件");
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per main-loop turn
            sent.findViewById(R.id.tv_send_new_sms).performClick();
            String reply = ((TextView) waitFor(() -> replies.getChildAt(1)).findViewById(R.id.tv_sms_record_content_send)).getText().toString();
            assertEquals(reply, true, reply.endsWith("】包裹已到，请尽快取件"));
            assertEquals(2, replies.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchListsOnlyTheRecordsMatchingTheChosenFieldAndOpensTheirConversation() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            sendTwoPickupSms(server);
            SmsRecordsActivity records = Robolectric.buildActivity(SmsRecordsActivity.class).setup().get();
            records.findViewById(R.id.iv_title_more5).performClick();
            SmsRecordsSearchActivity screen = Robolectric.buildActivity(SmsRecordsSearchActivity.class,
                    shadowOf(records).getNextStartedActivity()).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_sms_records_search_result);

            search(screen, "0001");
            assertEquals("13900000001", phoneOfFirstRow(waitFor(() -> list.getChildCount() > 0 ? list : null)));
            assertEquals(1, list.getAdapter().getItemCount());

            screen.findViewById(R.id.rl_sms_records_condition_selections).performClick();
            ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
            assertEquals("取件码", ((TextView) screen.findViewById(R.id.tv_sms_records_select_conditions)).getText().toString());
            search(screen, "A9");
            View empty = screen.findViewById(R.id.tv_sms_records_search_empty);
            waitFor(() -> empty.getVisibility() == View.VISIBLE ? empty : null);
            search(screen, "A2");
            assertEquals("123", phoneOfFirstRow(waitFor(() -> list.getChildCount() > 0 ? list : null)));
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(View.GONE, empty.getVisibility());

            list.getChildAt(0).performClick();
            Intent details = shadowOf(screen).getNextStartedActivity();
            assertEquals(SmsRecordsDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("A2", details.getStringExtra("express_number"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void conversationTimesAreDatedByTheDayAndShownAfterAMinutesGapFromTheMessageBefore() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long lastMinuteOfYesterday = today.getTimeInMillis() / 1000 - 60;
        long dayBefore = lastMinuteOfYesterday - 24 * 3600;
        SmsRecordDetailsAdapter adapter = new SmsRecordDetailsAdapter(Arrays.asList(message(dayBefore),
                message(lastMinuteOfYesterday), message(lastMinuteOfYesterday + 30)), RuntimeEnvironment.getApplication());
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(dayBefore * 1000)), sendTime(adapter, 0).getText().toString());
        assertEquals("昨天 23:59", sendTime(adapter, 1).getText().toString());
        assertEquals(View.GONE, sendTime(adapter, 2).getVisibility());
        assertEquals("drawn again after the row below it", View.VISIBLE, sendTime(adapter, 1).getVisibility());
    }

    private static SmsRecordDetailItem message(long speakTime) {
        SmsRecordDetailItem message = new SmsRecordDetailItem();
        message.setContent_type("1");
        message.setSpeak_time(speakTime);
        return message;
    }

    private static TextView sendTime(SmsRecordDetailsAdapter adapter, int position) {
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, position);
        return row.getView(R.id.tv_sms_send_time);
    }

    private static void search(SmsRecordsSearchActivity screen, String keyword) {
        ((TextView) screen.findViewById(R.id.et_sms_records_search_content)).setText(keyword);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per main-loop turn
        screen.findViewById(R.id.tv_sms_records_search).performClick();
    }

    /** Logs in and sends pick code A1 to 13900000001 (sent) and A2 to 123 (failed: not a phone). */
    private static void sendTwoPickupSms(PostHouseServer server) throws Exception {
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
        StorageApi api = new StorageApi();
        UserUtils.saveSessionId(await(api.login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
        JSONArray batch = new JSONArray();
        batch.add(new JSONObject().fluentPut("bh", "A1").fluentPut("dh", "75000000000001").fluentPut("user_phone", "13900000001"));
        batch.add(new JSONObject().fluentPut("bh", "A2").fluentPut("dh", "75000000000002").fluentPut("user_phone", "123"));
        Map<String, String> sms = new HashMap<>();
        sms.put("sms_content", "取件码#NO#");
        sms.put("batch_data", batch.toJSONString());
        sms.put("send_time", "");
        sms.put("sms_sign", "");
        await(api.sendSms(sms));
    }

    /** Shows the tab and waits until its list has loaded and is laid out. */
    private static RecyclerView rows(SmsRecordsActivity screen, ViewPager pager, int tab) throws Exception {
        pager.setCurrentItem(tab, false);
        View page = ((SmsRecordPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        RecyclerView list = page.findViewById(R.id.rv_sms_records_list);
        return waitFor(() -> list.getChildCount() > 0 ? list : null);
    }

    private static String phoneOfFirstRow(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_sms_records_phone)).getText().toString();
    }
}
