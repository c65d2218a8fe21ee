package com.syvetra.posthouse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.SmsNoticeTypeEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Test
    public void valuesSavedUnderOneNameAreReadUnderTheOthers() {
        UserUtils.saveBluetoothAddress("00:11:22:33:44:55");
        assertEquals("00:11:22:33:44:55", UserUtils.getPrinterAddress());
        PreferenceUtils.setPrinterAddress("AA:BB:CC:DD:EE:FF");
        PreferenceUtils.setPrinterName("QR-386");
        assertEquals("AA:BB:CC:DD:EE:FF", UserUtils.getPrinterAddress());
        assertEquals("QR-386", UserUtils.getPrinterOperatorName());
        UserUtils.saveUserName("KM-118");
        assertEquals("KM-118", UserUtils.getUserName());

        assertEquals("normal_add", UserUtils.getPickCodeMode("inSendSms"));
        UserUtils.saveAddMode("phone_end_add", "inSendSms");
        assertEquals("phone_end_add", UserUtils.getPickCodeAddMode("inSendSms"));
        assertEquals("phone_end_add", UserUtils.getSetting("inSendSms"));
        UserUtils.savePickCodeRule("shelves_add", "sendSms");
        assertEquals("shelves_add", UserUtils.getConfig("sendSms"));
        assertEquals("phone_end_add", UserUtils.getSavedCode("inSendSms"));

        UserUtils.saveShelvesPickCode("B2", "sendSms");
        assertEquals("B2", UserUtils.getShelvesPrefix("sendSms"));
        UserUtils.saveInputHistory("A1!A2!", "sendSms", "normal_add");
        assertEquals("A1!A2!", UserUtils.getPickCodeHistory("sendSms", "normal_add"));
        assertEquals("", UserUtils.getPickCodeRecord("sendSms", "shelves_add"));
        UserUtils.saveOriginInput("7");
        assertEquals("7", UserUtils.getStartPickCode("sendSms"));
        UserUtils.setFastBack(true);
        assertTrue(UserUtils.isFastIn());
        UserUtils.setSmsSign("青禾");
        assertEquals("青禾", UserUtils.getSignName());
        assertTrue(UserUtils.isSoundOn("out"));
    }

    @Test
    public void signedInUserAndEntriesKeptAsJson() {
        assertNull(UserUtils.getLoginUser());
        assertEquals("", UserUtils.getUserId());
        LoginUserInfo user = new LoginUserInfo();
        user.setId("42");
        user.setCm_id("cm-7");
        UserUtils.saveLoginUser(user);
        assertEquals("cm-7", UserUtils.getUserInfo().getCm_id());
        assertEquals("42", UserUtils.getPrinterOperatorId());
        UserUtils.saveSessionId("s-1");
        assertEquals("s-1", UserUtils.getSessionId());

        // a brand never set up is stored in only
        assertTrue(UserUtils.getBrandSave("zt").isLaidIn());
        BrandSaveEntry entry = new BrandSaveEntry();
        entry.setBrand("zt");
        entry.setCollection();
        UserUtils.saveBrandSaveEntry(entry);
        assertTrue(UserUtils.getBrandSaveEntry("zt").isStoreSign());
        assertFalse(UserUtils.getBrandSaveEntry("sto").isStoreSign());

        SmsNoticeTypeEntry notice = new SmsNoticeTypeEntry();
        SmsNoticeTypeEntry.YunhuType yunhu = new SmsNoticeTypeEntry.YunhuType();
        yunhu.setLength(12);
        notice.setYunhuType(yunhu);
        UserUtils.saveNoticeEntry(notice, "yunhu");
        assertEquals(12, UserUtils.getYunhuType().getLength());
        assertNull(UserUtils.getSmsType());
        assertEquals("yunhu", UserUtils.getNotifyType());
    }
}
