package com.syvetra.posthouse.business.activity.sendsms;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.sendsms.adapter.SendSmsPhoneAdapter;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.ScanData;
import gen.greendao.bean.SmsTemplate;
import gen.greendao.bean.YunHuTemplate;
import gen.greendao.dao.HistorySmsItemDao;

import java.io.File;
import java.nio.file.Files;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SendSmsActivityTest {

    @Test
    public void batchIsSentWithTemplateAndSignAndAScheduledSmsIsMoved() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            StorageApi api = new StorageApi();
            UserUtils.saveSessionId(await(api.login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
            LoginUserInfo user = new LoginUserInfo();
            user.setId("u1");
            user.setCm_id("c1");
            UserUtils.saveLoginUser(user);
            UserUtils.setSmsSign("Abc");
            SmsTemplate template = new SmsTemplate();
            template.setTid("");
            template.setUid(CmIdCodec.decode("c1"));
            template.setContent("请凭#NO#取件");
            template.setIsSelected(true);
            PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().insert(template);
            draft("A1", "13900000001");
            draft("A2", "13900000002");
            int free = await(api.getSmsCount()).getJSONObject("sms_count_info").getIntValue("free_count");

            SendSmsActivity screen = Robolectric.buildActivity(SendSmsActivity.class).setup().get();
            screen.findViewById(R.id.rl_send_sms_bottom_send).performClick();
            JSONArray sent = waitFor(() -> {
                Object desc = await(api.getSmsRecords(10, 1, "", "", "", "")).get("desc");
                return desc instanceof JSONArray ? (JSONArray) desc : null;
            });
            assertEquals(2, sent.size());
            assertEquals("【Abc】请凭A1取件", content(sent, "13900000001"));
            assertEquals(free - 2, await(api.getSmsCount()).getJSONObject("sms_count_info").getIntValue("free_count"));
            // the batch goes into the 5-day history under the shop's cm_id, as its tab reads it
            waitFor(() -> PostHouseApplication.getInstance().getDaoSession().getHistorySmsItemDao().queryBuilder()
                    .where(HistorySmsItemDao.Properties.CmId.eq("c1")).count() == 2 ? true : null);

            // a scheduled one lists among the prepared SMS, and its time is changed to tomorrow
            JSONArray batch = new JSONArray();
            batch.add(new JSONObject().fluentPut("bh", "A3").fluentPut("dh", "").fluentPut("user_phone", "13900000003"));
            Map<String, String> later = new HashMap<>();
            later.put("sms_content", "请凭#NO#取件");
            later.put("batch_data", batch.toJSONString());
            later.put("send_time", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
            later.put("sms_sign", "Abc");
            await(api.sendSms(later));
            PreparedSendSmsAcitivty prepared = Robolectric.buildActivity(PreparedSendSmsAcitivty.class).setup().get();
            RecyclerView list = prepared.findViewById(R.id.rv_prepared_sms_list);
            RecyclerView.ViewHolder row = waitFor(() -> list.findViewHolderForAdapterPosition(0));
            row.itemView.findViewById(R.id.rl_prepared_sms_time).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            ((DatePicker) popup.findViewById(R.id.dp_send_time_date)).updateDate(tomorrow.get(Calendar.YEAR),
                    tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            popup.findViewById(R.id.ll_ok).performClick();
            String day = String.format("%tF", tomorrow);
            waitFor(() -> await(api.getPreparedSmsList("courier")).getJSONArray("data").getJSONObject(0)
                    .getString("send_time").startsWith(day) ? true : null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void voiceCallBatchGoesOutWithTheChosenVoiceTemplate() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            server.setReviewDelay(0);
            StorageApi api = new StorageApi();
            UserUtils.saveSessionId(await(api.login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
            LoginUserInfo user = new LoginUserInfo();
            user.setId("u1");
            user.setCm_id("c1");
            UserUtils.saveLoginUser(user);
            File audio = File.createTempFile("voice", ".wav");
            Files.write(audio.toPath(), new byte[]{1, 2, 3});
            await(api.addVoice("", "add", "到站通知", 3, audio.getPath()));
            String ivid = waitFor(() -> {
                JSONObject v = await(api.getVoiceList("", "getlist")).getJSONObject("result").getJSONArray("retArr").getJSONObject(0);
                return "1".equals(v.getString("state")) ? v.getString("ivid") : null;
            });
            YunHuTemplate voice = new YunHuTemplate();
            voice.setIvid(ivid);
            voice.setUserID("c1");
            voice.setTitle("到站通知");
            voice.setVoice_length(3);
            voice.setIsChoosed(true);
            PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao().insert(voice);
            UserUtils.saveYunhuSmsMode(30);
            UserUtils.saveYunhuModeRemembered(true);
            draft("A1", "13900000001");
            draft("A2", "13900000002");

            SendSmsActivity screen = Robolectric.buildActivity(SendSmsActivity.class).setup().get();
            screen.onSecondMenuClick();
            screen.findViewById(R.id.rl_send_sms_bottom_send).performClick();
            JSONArray called = waitFor(() -> {
                Object desc = await(api.getSmsRecords(10, 1, "", "", "", "")).get("desc");
                return desc instanceof JSONArray ? (JSONArray) desc : null;
            });
            assertEquals(2, called.size());
            assertEquals("【语音】到站通知", content(called, "13900000002"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void recipientHandedInByAWebPageStaysListed() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            UserUtils.saveSessionId(await(new StorageApi().login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
            LoginUserInfo user = new LoginUserInfo();
            user.setId("u1");
            user.setCm_id("c1");
            UserUtils.saveLoginUser(user);
            WaybillPhoneItem target = new WaybillPhoneItem();
            target.setPhone("13900000001");
            target.setPickCode("A1");
            target.setWaybill("75000000000001");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSmsActivity.class).putExtra("sendTarge", target);
            SendSmsActivity screen = Robolectric.buildActivity(SendSmsActivity.class, intent).setup().get();
            SendSmsPhoneAdapter rows = (SendSmsPhoneAdapter) ((RecyclerView) screen.findViewById(R.id.rv_send_sms_receipters)).getAdapter();
            assertEquals(2, rows.getData().size());
            assertEquals("13900000001", rows.getData().get(1).getPhone());
        } finally {
            server.stop();
        }
    }

    @Test
    public void voiceCallBatchWithNoCallModeChosenLeavesNoSpinner() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            UserUtils.saveSessionId(await(new StorageApi().login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
            LoginUserInfo user = new LoginUserInfo();
            user.setId("u1");
            user.setCm_id("c1");
            UserUtils.saveLoginUser(user);
            YunHuTemplate voice = new YunHuTemplate();
            voice.setIvid("v1");
            voice.setUserID("c1");
            voice.setTitle("到站通知");
            voice.setVoice_length(3);
            voice.setIsChoosed(true);
            PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao().insert(voice);
            draft("A1", "13900000001");

            // the call mode popup opens and is left unanswered, so no mode is saved
            SendSmsActivity screen = Robolectric.buildActivity(SendSmsActivity.class).setup().get();
            screen.onSecondMenuClick();
            screen.findViewById(R.id.rl_send_sms_bottom_send).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per main-loop turn
            Dialog latest = ShadowDialog.getLatestDialog();
            assertFalse(latest != null && latest.isShowing());
        } finally {
            server.stop();
        }
    }

    private static void draft(String pickCode, String phone) {
        ScanData d = new ScanData();
        d.setUid("u1");
        d.setType("sendSms");
        d.setPickCode(pickCode);
        d.setPhone(phone);
        d.setTimes(1);
        PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insert(d);
    }

    private static String content(JSONArray records, String phone) {
        for (int i = 0; i < records.size(); i++) {
            if (phone.equals(records.getJSONObject(i).getString("user_phone"))) {
                return records.getJSONObject(i).getString("content");
            }
        }
        return null;
    }
}
