package com.syvetra.posthouse.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class StorageApiTest {
    private PostHouseServer server;
    private final StorageApi api = new StorageApi();

    @Before
    public void startServer() throws Exception {
        server = PostHouseServer.start();
        server.setReviewDelay(0);
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
        login("owner");
        await(api.register("驿站A", "张三", "13800000000", "浙江杭州", "", "文一路1号", "", "8:00", "20:00"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void accountsRegisterAndStaffJoinWithTheAuthCode() {
        JSONObject owner = await(api.getAccountInfo(""));
        assertEquals("驿站A", owner.getString("inn_name"));
        assertEquals("10", owner.getString("sms_cnt"));
        assertEquals("0.00", owner.getString("money"));

        JSONObject staff = login("staff");
        assertEquals("", staff.getString("concat_name"));
        assertEquals(1, error(api.verifyAuthCode("000000x")).code);
        JSONObject joined = await(api.verifyAuthCode(owner.getString("auth_code")));
        assertEquals(owner.getString("cm_id"), joined.getString("cm_id"));
        assertEquals("1", joined.getString("is_slave"));
        assertEquals("李四", await(api.submitAdminInfo("李四", "13900000000")).getString("concat_name"));

        UserUtils.saveSessionId("");
        assertEquals(PostHouseServer.NOT_LOGGED_IN, error(api.getAccountInfo("")).code);
    }

    @Test
    public void brandsNoticesAndBannersComeFromTheServer() {
        JSONArray brands = await(api.getExpressBrands());
        assertEquals(10, brands.size());
        assertEquals("1", brands.getJSONObject(0).getString("pda_auth"));
        assertEquals("1", await(api.getBrandNotice()).getString("is_notice"));
        await(api.closeBrandNotice("1"));
        assertEquals("0", await(api.getBrandNotice()).getString("is_notice"));
        assertTrue(await(api.getNotice("")).getString("ad").contains("10"));
        server.addBanner("http://127.0.0.1/a.png", "");
        assertEquals(1, await(api.getBannerAds()).size());
        assertTrue(await(api.getCourierList()).isEmpty());
    }

    @Test
    public void customersAreKeptWithNamesAndTags() {
        String id = await(api.updateCustomer("", "13900000001", "王五", "", 1, "")).getString("id");
        JSONObject c = await(api.queryCustomer("13900000001"));
        assertEquals(id, c.getString("id"));
        assertEquals("王五", c.getString("name"));
        assertEquals(1, (int) c.getInteger("tag"));
        assertFalse(await(api.getCustomerInfo("13900000009")).containsKey("tag"));
        assertEquals(1, await(api.getCustomersByPhones("13900000001,13900000009")).size());
        assertEquals(1, await(api.searchCustomersByTail("0001")).size());
    }

    @Test
    public void parcelsGoInAndOut() {
        JSONObject in = await(api.storageIn(storage(1, "75100000000001", "75100000000002")));
        assertEquals(2, in.getJSONArray("success").size());
        assertEquals(1, await(api.saveWaybills(storage(1, "75100000000001"))).getJSONArray("error").size());

        JSONObject status = await(api.getWaybillStatus("75100000000001", ""));
        assertEquals("in", status.getString("stockStatus"));
        assertEquals("zt", status.getString("brand"));
        assertEquals("A1", status.getJSONObject("detail").getString("pickup_code"));
        assertEquals(2, (int) await(api.checkPhoneWaybills("13900000001", "75100000000001")).getInteger("num"));

        await(api.outStorage("13900000001", "zt", "75100000000001", "1", "{\"75100000000001\":\"2024-01-01 10:00:00\"}"));
        assertEquals("out", await(api.queryStock("75100000000001", "")).getString("stockStatus"));
        assertEquals(1, error(api.stockOut("", "pickup", "75100000000001", "", "", "")).code);

        assertEquals(6, await(api.getBadWaybillTypes("zt")).size());
        await(api.backOut("zt", "back", "75100000000002", "01", "客户拒收", ""));
        assertEquals("back", await(api.getWaybill("75100000000002", "")).getString("stockStatus"));

        await(api.addOutbound("YT0000000001", ""));
        assertEquals("yt", await(api.queryStockStatus("YT0000000001", "")).getString("brand"));
        assertEquals(2, await(api.searchOrders("139", "phone")).size());

        await(api.uploadWaybills("", "sto", "13700000000", "-1", "", "{\"77000001\":{\"waybillNo\":\"77000001\",\"phone\":\"13900000003\",\"pickupCode\":\"B1\"}}", "", "1", ""));
        assertEquals(1, (int) await(api.outboundAll()).getInteger("count"));
    }

    @Test
    public void smsAreChargedRecordedScheduledAndRefusedOnLowBalance() {
        JSONObject sent = await(api.sendSms(sms("13900000001,13900000002,123", 0)));
        assertEquals(2, sent.getJSONArray("success").size());
        assertEquals(1, sent.getJSONArray("error").size());
        JSONObject count = await(api.getSmsCountInfo());
        assertEquals(8, (int) count.getJSONObject("sms_count_info").getInteger("free_count"));
        assertEquals(2, (int) count.getInteger("sentCount"));
        assertEquals(1, (int) count.getInteger("failCount"));

        assertEquals(1, await(api.getSmsRecords(10, 1, "", "", "", "faild")).getJSONArray("desc").size());
        JSONArray records = await(new PostHouseApi().getSmsRecordList(10, 1, "13900000001", "", "", "")).getJSONArray("desc");
        String topic = records.getJSONObject(0).getString("topic_id");
        assertEquals("send", records.getJSONObject(0).getString("status"));
        assertEquals("success", await(api.appendSms(topic, "请尽快取件", 1, "", "append_msg")).getString("state"));
        JSONArray messages = await(api.getSmsDetails(topic, "asc", 1, 10)).getJSONArray("desc");
        assertEquals("【驿站A】取件码A1，电话13800000000", messages.getJSONObject(0).getString("content"));
        assertEquals(2, messages.size());

        long now = System.currentTimeMillis() / 1000;
        await(api.sendSms(sms("13900000004", now + 3600)));
        JSONArray prepared = await(api.getPreparedSmsList("courier")).getJSONArray("data");
        assertEquals(1, prepared.size());
        String id = prepared.getJSONObject(0).getString("id");
        String tid = await(api.addTemplate("旧", "旧模板#NO#", "sms")).getString("tid");
        assertEquals(tid, await(api.updateTemplate("新", "新模板#NO#", tid)).getString("tid"));
        await(api.updateSmsSendTime("courier", id, now + 7200, tid));
        assertEquals("【驿站A】新模板A1", await(api.getPreparedSmsList("courier")).getJSONArray("data").getJSONObject(0).getString("template_content"));
        await(api.updateSmsSendTime("courier", id, now - 1, ""));
        assertTrue(await(api.getPreparedSmsList("courier")).getJSONArray("data").isEmpty());
        assertEquals(1, await(api.getSmsRecords(10, 1, "13900000004", "", "", "")).getJSONArray("desc").size());

        StringBuilder many = new StringBuilder("13900000010");
        for (int i = 11; i < 30; i++) {
            many.append(",139000000").append(i);
        }
        assertEquals(PostHouseServer.LOW_BALANCE, error(api.sendSms(sms(many.toString(), 0))).code);
        assertEquals("6", await(api.getAccountInfo("")).getString("sms_cnt"));
    }

    @Test
    public void signsAndVoiceTemplatesAreReviewedAndVoiceCallsMade() throws Exception {
        await(api.addSmsSign("好邻居", "yz"));
        await(api.addSmsSign("x!", "yz"));
        JSONArray signs = await(api.getCustomSmsSigns(""));
        assertEquals("approved", signs.getJSONObject(0).getString("state"));
        assertEquals("reject", signs.getJSONObject(1).getString("state"));
        assertTrue(await(api.getCommonSmsSigns("courier")).getJSONArray("common_sms_sign").contains("好邻居"));
        await(api.deleteSmsSign(signs.getJSONObject(1).getString("ssid")));
        assertEquals(1, await(api.getCustomSmsSigns("")).size());

        File wav = File.createTempFile("voice", ".wav");
        Files.write(wav.toPath(), new byte[]{1, 2, 3, 4});
        assertEquals("success", await(api.addVoice("ivr.voice", "add", "取件提醒", 5, wav.getPath())).getString("status"));
        JSONObject voice = await(api.getVoiceList("ivr.voice", "getlist")).getJSONObject("result").getJSONArray("retArr").getJSONObject(0);
        assertEquals("1", voice.getString("state"));
        JSONObject call = await(api.sendYunhu(voice.getString("ivid"), "", "", "[{\"no\":\"A1\",\"dh\":\"\",\"phone\":\"13900000001\",\"send_time\":0}]", ""));
        assertEquals(1, call.getJSONArray("success").size());

        await(api.deleteVoice("ivr.voice", "delete", voice.getString("ivid")));
        assertTrue(await(api.getVoiceList("ivr.voice", "getlist")).getJSONObject("result").getJSONArray("retArr").isEmpty());
    }

    @Test
    public void rechargeStaysUnpaidAndWaybillImagesAreRead() throws Exception {
        JSONObject order = await(api.createRechargeOrder("wxpay", "10"));
        assertEquals("Sign=WXPay", order.getString("package"));
        assertEquals(32, order.getString("sign").length());
        assertEquals("0.00", await(api.getAccountInfo("")).getString("money"));
        assertEquals(1, error(api.createRechargeOrder("wxpay", "0")).code);

        await(api.storageIn(storage(1, "75100000000001")));
        BitMatrix bars = new Code128Writer().encode("75100000000001", BarcodeFormat.CODE_128, 400, 120);
        BufferedImage img = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                img.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String src = await(api.uploadImage(Base64.getEncoder().encodeToString(png.toByteArray()))).getString("src");
        JSONObject read = await(api.recognizeWaybillImage(src));
        assertEquals("75100000000001", read.getJSONObject("waybillNo").getString("words"));
        assertEquals("13900000001", read.getJSONObject("receiveInfo").getJSONObject("receivePhone").getString("words"));

        String qrcode = await(api.getQrcode("1")).getString("qrcode_url");
        assertTrue(ImageIO.read(new java.net.URL(qrcode)).getWidth() > 0);
    }

    // ---- helpers

    private JSONObject login(String openid) {
        UserUtils.saveSessionId("");
        JSONObject user = await(api.login(openid, "", "", "1", openid, "", "", ""));
        UserUtils.saveSessionId(user.getString("session_id"));
        return user;
    }

    private static String storage(int notNotice, String... waybills) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < waybills.length; i++) {
            data.add(new JSONObject().fluentPut("waybillNo", waybills[i]).fluentPut("pickup_code", "A" + (i + 1))
                    .fluentPut("express_phone", "13900000001").fluentPut("brand", ""));
        }
        return new JSONObject().fluentPut("not_notice", notNotice).fluentPut("sms_content", "取件码#NO#")
                .fluentPut("waybill_data", data.toJSONString()).toJSONString();
    }

    private static Map<String, String> sms(String phones, long sendTime) {
        JSONArray batch = new JSONArray();
        String[] list = phones.split(",");
        for (int i = 0; i < list.length; i++) {
            batch.add(new JSONObject().fluentPut("bh", "A" + (i + 1)).fluentPut("dh", "").fluentPut("user_phone", list[i]));
        }
        Map<String, String> map = new HashMap<>();
        map.put("sms_content", "取件码#NO#，电话#YZDH#");
        map.put("batch_data", " " + batch.toJSONString());
        map.put("send_time", sendTime == 0 ? "" : String.valueOf(sendTime));
        map.put("sms_sign", "");
        return map;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the request, letting the main looper deliver the reply, and returns what arrived. */
    private static <T> T await(Observable<T> request) {
        final Object[] box = new Object[2];
        request.subscribe(v -> box[0] = new Object[]{v}, e -> box[1] = e);
        for (long end = System.currentTimeMillis() + 10000; box[0] == null && box[1] == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        if (box[1] != null) {
            throw box[1] instanceof RuntimeException ? (RuntimeException) box[1] : new RuntimeException((Throwable) box[1]);
        }
        if (box[0] == null) {
            fail("no reply");
        }
        @SuppressWarnings("unchecked") T value = (T) ((Object[]) box[0])[0];
        return value;
    }

    private static RetrofitUtil.APIException error(Observable<?> request) {
        try {
            await(request);
        } catch (RetrofitUtil.APIException e) {
            return e;
        }
        throw new AssertionError("no error");
    }
}
