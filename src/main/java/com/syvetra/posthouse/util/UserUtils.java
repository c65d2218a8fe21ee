package com.syvetra.posthouse.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.syvetra.posthouse.business.activity.pickcode.PickCodeManager;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.SmsNoticeTypeEntry;
import com.syvetra.posthouse.business.entity.WxInfo;
import com.syvetra.posthouse.common.PostHouseApplication;

/**
 * What the app remembers between runs (SharedPreferences): the signed-in user (as JSON), the
 * session, the printer, and the settings of each page. Page settings are keyed by a source such
 * as "sendSms", "inSendSms" or "storageNoSms". The screens ask for one value under several
 * method names; each such group below reads and writes one key.
 */
public class UserUtils {
    private static final String PREFS = "user";
    private static final String LOGIN_USER = "login_user";
    private static final String SESSION_ID = "session_id";
    private static final String WX_INFO = "wx_info";
    private static final String PRINTER_ADDRESS = "printer_address";
    private static final String PRINTER_NAME = "printer_name";
    private static final String SMS_SIGN = "sms_sign";
    private static final String NOTICE_ENTRY = "notice_entry";
    private static final String NOTIFY_TYPE = "notify_type";
    private static final String MOBILE_REGEX = "^1[3-9]\\d{9}$";
    private static final String LANDLINE_REGEX = "^0\\d{2,3}-?\\d{7,8}$";

    private static SharedPreferences sp() {
        return PostHouseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String str(String key, String def) { return sp().getString(key, def); }
    private static void put(String key, String value) { sp().edit().putString(key, value).apply(); }
    private static boolean bool(String key, boolean def) { return sp().getBoolean(key, def); }
    private static void put(String key, boolean value) { sp().edit().putBoolean(key, value).apply(); }
    private static int integer(String key, int def) { return sp().getInt(key, def); }
    private static void put(String key, int value) { sp().edit().putInt(key, value).apply(); }

    private static <T> T object(String key, Class<T> type) {
        String json = str(key, null);
        return json == null ? null : JSON.parseObject(json, type);
    }

    private static void putObject(String key, Object value) {
        if (value == null) {
            sp().edit().remove(key).apply();
        } else {
            put(key, JSON.toJSONString(value));
        }
    }

    // ---- the signed-in user, session, WeChat profile ----

    public static void saveLoginUser(LoginUserInfo user) { putObject(LOGIN_USER, user); }
    public static LoginUserInfo getLoginUserInfo() { return object(LOGIN_USER, LoginUserInfo.class); }
    public static LoginUserInfo getLoginUser() { return getLoginUserInfo(); }
    public static LoginUserInfo getUser() { return getLoginUserInfo(); }
    public static LoginUserInfo getUserInfo() { return getLoginUserInfo(); }

    /** The account id of the signed-in user, "" when nobody is signed in. */
    public static String getUserId() {
        LoginUserInfo user = getLoginUserInfo();
        return user == null || user.getId() == null ? "" : user.getId();
    }

    /** The printer reports its operator: the signed-in account. */
    public static String getPrinterId() { return getUserId(); }
    public static String getPrinterOperatorId() { return getUserId(); }
    public static void saveSessionId(String sessionId) { put(SESSION_ID, sessionId); }
    public static String getSessionId() { return str(SESSION_ID, ""); }
    public static void saveWxInfo(WxInfo info) { putObject(WX_INFO, info); }
    public static WxInfo getWxInfo() { return object(WX_INFO, WxInfo.class); }
    public static String getVersion() { return str("version", ""); }
    public static void setVersion(String version) { put("version", version); }

    // ---- the Bluetooth printer ----

    public static String getPrinterAddress() { return str(PRINTER_ADDRESS, ""); }
    public static void setPrinterAddress(String address) { put(PRINTER_ADDRESS, address); }
    public static void savePrinterAddress(String address) { setPrinterAddress(address); }
    public static void saveLastAddress(String address) { setPrinterAddress(address); }
    public static void saveBluetoothAddress(String address) { setPrinterAddress(address); }
    public static void setLastPeripheralIdentifier(String address) { setPrinterAddress(address); }
    public static String getPrinterName() { return str(PRINTER_NAME, ""); }
    public static String getPrinterOperatorName() { return getPrinterName(); }
    public static String getUserName() { return getPrinterName(); }
    public static void setPrinterName(String name) { put(PRINTER_NAME, name); }
    public static void saveUserName(String name) { setPrinterName(name); }

    // Print settings of a shop (cm_id), set from the React Native settings page.
    public static void saveLogoSetting(String cmId, int value) { put("print_logo_" + cmId, value); }
    public static void saveDirectionSetting(String cmId, int value) { put("print_direction_" + cmId, value); }
    public static void saveVoiceSetting(String cmId, int value) { put("print_voice_" + cmId, value); }
    public static int getSoundSetting(String cmId) { return integer("print_voice_" + cmId, 0); }
    public static int getAutoPrintSetting(String cmId) { return integer("print_auto_" + cmId, 0); }
    public static int getPaperType(String cmId) { return integer("print_paper_" + cmId, 0); }
    public static int getAutoSendLevel(String cmId) { return integer("print_send_type_" + cmId, 0); }
    public static int getAutoSendMode(String cmId) { return getAutoSendLevel(cmId); }
    public static int getSendType(String cmId) { return getAutoSendLevel(cmId); }
    public static int getAutoSendOffset(String cmId) { return integer("print_send_delay_" + cmId, 0); }
    public static int getAutoSendCount(String cmId) { return getAutoSendOffset(cmId); }
    public static int getSendDelay(String cmId) { return getAutoSendOffset(cmId); }

    // ---- pick-code rules (normal_add, shelves_add, phone_end_add, waybill_end_add) per source ----

    public static String getPickCodeRule(String source) { return str("pick_code_rule_" + source, "normal_add"); }
    public static void savePickCodeRule(String rule, String source) { put("pick_code_rule_" + source, rule); }
    public static String getPickCodeMode(String source) { return getPickCodeRule(source); }
    public static String getAddMode(String source) { return getPickCodeRule(source); }
    public static String getPickCodeAddMode(String source) { return getPickCodeRule(source); }
    public static String getConfig(String source) { return getPickCodeRule(source); }
    public static String getSetting(String source) { return getPickCodeRule(source); }
    public static String getSavedCode(String source) { return getPickCodeRule(source); }
    public static String getPickCodeType(String source) { return getPickCodeRule(source); }
    public static void saveAddMode(String rule, String source) { savePickCodeRule(rule, source); }
    public static void saveRuleText(String rule, String source) { savePickCodeRule(rule, source); }
    public static void savePickCodeType(String rule, String source) { savePickCodeRule(rule, source); }

    /** The starting number of a rule (normal_add: "007"; shelves_add: the number after the shelf). */
    public static String getPickCodeNumber(String source, String rule) {
        return str("pick_code_number_" + source + "_" + rule, "");
    }

    public static void savePickCodeNumber(String source, String rule, String number) {
        put("pick_code_number_" + source + "_" + rule, number);
    }

    /** The shelf that starts shelf codes ("A3" in "A3-07"). */
    public static String getShelfNumber(String source) { return str("pick_code_shelf_" + source, ""); }
    public static void saveShelfNumber(String shelf, String source) { put("pick_code_shelf_" + source, shelf); }
    public static String getShelvesPickCode(String source) { return getShelfNumber(source); }
    public static String getShelfCode(String source) { return getShelfNumber(source); }
    public static String getShelvesPrefix(String source) { return getShelfNumber(source); }
    public static void saveShelvesPickCode(String shelf, String source) { saveShelfNumber(shelf, source); }

    /** The prefix put before the phone's last four digits in phone_end_add. */
    public static String getPhoneEndPickCode(String source) { return str("pick_code_phone_end_" + source, ""); }
    public static String getPhoneEndPrefix(String source) { return getPhoneEndPickCode(source); }

    public static void savePhoneEndPickCode(String prefix, String source) {
        put("pick_code_phone_end_" + source, prefix);
    }

    /** A rule chosen for the current parcel only; "" when the saved rule applies to all. */
    public static String getCurrentPickCodeType(String source) { return str("pick_code_current_rule_" + source, ""); }
    public static String getSavedText(String source) { return getCurrentPickCodeType(source); }

    public static void setCurrentPickCodeType(String source, String rule) {
        put("pick_code_current_rule_" + source, rule);
    }

    public static String getCurrentPickCode(String source) { return str("pick_code_current_" + source, ""); }
    public static void setCurrentPickCode(String source, String code) { put("pick_code_current_" + source, code); }

    /** Recently used shelves, each followed by "!". */
    public static String getRecentShelfCodes(String source) { return str("pick_code_recent_shelf_" + source, ""); }

    public static void saveRecentShelfCodes(String codes, String source) {
        put("pick_code_recent_shelf_" + source, codes);
    }

    /** Codes entered before under a rule, each followed by "!". */
    public static String getPickCodeHistory(String source, String rule) {
        return str("pick_code_history_" + source + "_" + rule, "");
    }

    public static String getPickCodeRecord(String source, String rule) { return getPickCodeHistory(source, rule); }
    public static String getRecentPickCodes(String source, String rule) { return getPickCodeHistory(source, rule); }
    public static String getInputHistory(String source, String rule) { return getPickCodeHistory(source, rule); }

    public static void savePickCodeRecord(String codes, String source, String rule) {
        put("pick_code_history_" + source + "_" + rule, codes);
    }

    public static void saveRecentPickCodes(String codes, String source, String rule) {
        savePickCodeRecord(codes, source, rule);
    }

    public static void saveInputHistory(String codes, String source, String rule) {
        savePickCodeRecord(codes, source, rule);
    }

    public static String getSignHistory(String source) { return str("sign_history_" + source, ""); }
    public static void saveSignHistory(String signs, String source) { put("sign_history_" + source, signs); }

    /** The code a source starts from: what the user typed as the first code ("1" at first). */
    public static String getStartPickCode(String source) { return str("pick_code_start_" + source, "1"); }
    public static String getOriginInput() { return getStartPickCode("sendSms"); }
    public static void saveOriginInput(String code) { put("pick_code_start_sendSms", code); }

    /**
     * The next code of a source, as PickCodeManager counts it; the store-in list and photo screen
     * read and set inSendSms's, which drops a code the scanner holds uncommitted.
     */
    public static String getSavedPickCode(String source) { return str("pick_code_last_" + source, "1"); }
    public static void savePickCode(String source, String code) { put("pick_code_last_" + source, code); }
    public static String getPickCode() { return getSavedPickCode("inSendSms"); }

    public static void savePickCode(String code) {
        savePickCode("inSendSms", code);
        PickCodeManager.discardPending("inSendSms");
    }

    public static void saveNextPickCode(String code) { savePickCode(code); }
    public static void setScanPickCode(String code) { savePickCode(code); }
    public static void saveLastPickCode(String code) { put("pick_code_last_sendSms", code); }
    public static void saveLastRule(String text) { put("pick_code_last_rule", text); }
    public static String getPickCodeFormat(String source) { return str("pick_code_format_" + source, ""); }
    public static String getPickCodeSeparator(String source) { return str("pick_code_separator_" + source, ""); }

    // ---- SMS sign, notices and voice calls ----

    public static String getSmsSign() { return str(SMS_SIGN, ""); }
    public static String getSignName() { return getSmsSign(); }
    public static void setSmsSign(String sign) { put(SMS_SIGN, sign); }
    public static boolean isSmsSignAutoMatch() { return bool("sms_sign_auto_match", false); }
    public static void setSmsSignAutoMatch(boolean autoMatch) { put("sms_sign_auto_match", autoMatch); }

    /** Signs used before, separated by "#". */
    public static String getUsedSmsSigns() { return str("sms_sign_used", ""); }
    public static void setUsedSmsSigns(String signs) { put("sms_sign_used", signs); }
    public static String getSignerName() { return str("signer_name", ""); }
    public static void saveSignerName(String name) { put("signer_name", name); }

    public static void saveNoticeEntry(SmsNoticeTypeEntry entry, String notifyType) {
        putObject(NOTICE_ENTRY, entry);
        put(NOTIFY_TYPE, notifyType);
    }

    public static String getNotifyType() { return str(NOTIFY_TYPE, ""); }

    public static SmsNoticeTypeEntry.SmsType getSmsType() {
        SmsNoticeTypeEntry entry = object(NOTICE_ENTRY, SmsNoticeTypeEntry.class);
        return entry == null ? null : entry.getSmsType();
    }

    public static SmsNoticeTypeEntry.YunhuType getYunhuType() {
        SmsNoticeTypeEntry entry = object(NOTICE_ENTRY, SmsNoticeTypeEntry.class);
        return entry == null ? null : entry.getYunhuType();
    }

    public static String getSendSmsType(String source) { return str("send_sms_type_" + source, ""); }

    /** 10: voice call with SMS; 20: with SMS when a default template exists; 30: voice only. */
    public static int getYunhuSmsMode() { return integer("yunhu_sms_mode", 0); }
    public static void saveYunhuSmsMode(int mode) { put("yunhu_sms_mode", mode); }
    public static boolean isYunhuModeRemembered() { return bool("yunhu_mode_remembered", false); }
    public static void saveYunhuModeRemembered(boolean remembered) { put("yunhu_mode_remembered", remembered); }

    // ---- brands and storage modes ----

    /** The storage mode saved for a brand; a brand never set up is stored in only ("-1"). */
    public static BrandSaveEntry getBrandSaveEntry(String brand) {
        BrandSaveEntry entry = object("brand_save_" + brand, BrandSaveEntry.class);
        if (entry == null) {
            entry = new BrandSaveEntry();
            entry.setBrand(brand);
            entry.setOtherColletion(BrandSaveEntry.LAID_IN);
        }
        return entry;
    }

    public static BrandSaveEntry getBrandSave(String brand) { return getBrandSaveEntry(brand); }
    public static void saveBrandSaveEntry(BrandSaveEntry entry) { putObject("brand_save_" + entry.getBrand(), entry); }

    /** The brand a switch keeps for the next parcels, by the switch's key. */
    public static String getSwitchBrand(String key) { return str("switch_brand_" + key, ""); }
    public static String getBrand(String key) { return getSwitchBrand(key); }
    public static void saveSwitchBrand(String key, String brand) { put("switch_brand_" + key, brand); }
    public static String getSwitchBrandName(String key) { return str("switch_brand_name_" + key, ""); }
    public static String getBrandName(String key) { return getSwitchBrandName(key); }
    public static void saveSwitchBrandName(String key, String brandName) { put("switch_brand_name_" + key, brandName); }
    public static boolean getBoolean(String key) { return bool("switch_" + key, false); }
    public static void putBoolean(String key, boolean value) { put("switch_" + key, value); }
    public static boolean getSwitchIcon(String key) { return getBoolean(key); }
    public static void saveBoolean(String key, boolean value) { putBoolean(key, value); }
    public static boolean getSwitchState(String key) { return getBoolean(key); }
    public static void saveSwitchState(String key, boolean value) { putBoolean(key, value); }
    public static boolean getOpenedTipChecked(String brand) { return bool("tip_opened_" + brand, false); }
    public static void saveOpenedTipChecked(String brand, boolean checked) { put("tip_opened_" + brand, checked); }
    public static boolean getUnopenedTipChecked(String brand) { return bool("tip_unopened_" + brand, false); }
    public static void saveUnopenedTipChecked(String brand, boolean checked) { put("tip_unopened_" + brand, checked); }
    public static void setStoreTipChecked(String brand, boolean checked) { put("tip_store_" + brand, checked); }

    public static void setCollectionTipChecked(String brand, boolean checked) {
        put("tip_collection_" + brand, checked);
    }

    // ---- scanning and sounds ----

    public static String getScanMode() { return str("scan_mode", ""); }
    public static void setScanMode(String mode) { put("scan_mode", mode); }

    /** "scan_voice" or "one_by_one"; one by one (the mode popup's first item) until one is picked. */
    public static String getStorageScanMode() { return str("storage_scan_mode", "one_by_one"); }
    public static void saveStorageScanMode(String mode) { put("storage_scan_mode", mode); }

    /** Whether the sound for a scan result ("in", "out", "back", "brand") plays; on at first. */
    public static boolean isSoundEnabled(String kind) { return bool("sound_" + kind, true); }
    public static boolean isSoundOn(String kind) { return isSoundEnabled(kind); }
    public static boolean isVoiceOn(String kind) { return isSoundEnabled(kind); }
    public static boolean isVoiceBroadcastEnabled(String kind) { return isSoundEnabled(kind); }
    public static String getMobileRegex() { return str("mobile_regex", MOBILE_REGEX); }
    public static String getLandlineRegex() { return str("landline_regex", LANDLINE_REGEX); }
    public static String getTelRegex() { return getLandlineRegex(); }
    public static boolean isSpecialPhoneTipEnabled() { return bool("special_phone_tip", true); }
    public static void setSpecialPhoneTipEnabled(boolean enabled) { put("special_phone_tip", enabled); }
    public static boolean isViewfinderStyleEnabled() { return bool("viewfinder_style", false); }
    public static void setLastOpenTime(long time) { sp().edit().putLong("last_open_time", time).apply(); }
    public static boolean isFastIn() { return bool("fast_in", false); }
    public static void setFastBack(boolean fastIn) { put("fast_in", fastIn); }
    public static void setDefaultStorageSms(boolean value) { put("default_storage_sms", value); }

    // ---- one-time tips ----

    public static boolean isFirstOpen() { return bool("first_open", true); }
    public static void setFirstOpen(boolean first) { put("first_open", first); }

    /** 1 while the send-SMS guide mask is still to be shown. */
    public static int getGuideMaskState() { return integer("guide_mask", 1); }
    public static void setGuideMaskState(int state) { put("guide_mask", state); }
    public static void setSendSmsGuide(int state) { put("storage_sms_guide", state); }
    public static int getSmsTipState() { return integer("sms_tip", 0); }
    public static void setSmsTipState(int state) { put("sms_tip", state); }
}
