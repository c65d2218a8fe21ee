package com.syvetra.posthouse.business.activity.pickcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvetra.posthouse.business.entity.PickcodeItem;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;

import java.util.ArrayList;

/**
 * Hands out pick codes to the store-in screens (sources "storageNoSms", "inSendSms",
 * "StorageInBatchActivity") under the rule set for the source on the pick-code page:
 * normal_add counts up from the saved number, shelves_add from shelf + "-" + number, and
 * phone_end_add / waybill_end_add put the shelf before the last four characters of the parcel's
 * phone or waybill ("A3-1234"). A counted code is handed out as pending: asking again gives the
 * same code until it is committed (a stored parcel used it, the count moves on) or discarded. A
 * code handed back is given out again next. Saving other settings on the pick-code page starts
 * the count again from the new start; a rule chosen for the current parcel only is used once.
 * The count is UserUtils' saved pick code of the source, which the store-in list shows next.
 */
public class PickCodeManager {
    private static final String PREFS = "pick_code";

    private static SharedPreferences sp() {
        return PostHouseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String generatePickCode(String source, PickcodeItem item) {
        String currentRule = UserUtils.getCurrentPickCodeType(source);
        if (!TextUtils.isEmpty(currentRule)) {
            return withTail(UserUtils.getCurrentPickCode(source), currentRule, item);
        }
        String rule = UserUtils.getPickCodeType(source);
        String shelf = UserUtils.getShelfNumber(source);
        if (!isCounted(rule)) {
            return withTail(shelf, rule, item);
        }
        String number = UserUtils.getPickCodeNumber(source, rule);
        if (TextUtils.isEmpty(number)) {
            number = "1";
        }
        String start = PickCodeUtils.SHELVES_ADD.equals(rule) && !TextUtils.isEmpty(shelf) ? shelf + "-" + number : number;
        String base = rule + "|" + start;
        SharedPreferences prefs = sp();
        if (!base.equals(prefs.getString("base_" + source, null))) {
            prefs.edit().putString("base_" + source, base)
                    .remove("pending_" + source).remove("reused_" + source).apply();
            UserUtils.savePickCode(source, start);
        }
        String pending = prefs.getString("pending_" + source, null);
        if (pending == null) {
            pending = UserUtils.getSavedPickCode(source);
            prefs.edit().putString("pending_" + source, pending).apply();
        }
        return pending;
    }

    public static String generate(String source, PickcodeItem item) {
        return generatePickCode(source, item);
    }

    /** The code for the next parcel once the current one has been stored with its code. */
    public static String getDefaultPickCode(String source) {
        commitPending(source);
        return generatePickCode(source, null);
    }

    /** The pending code is now used: the count moves past it (a code handed back leaves it). */
    public static void commitPending(String source) {
        if (!TextUtils.isEmpty(UserUtils.getCurrentPickCodeType(source))) {
            UserUtils.setCurrentPickCodeType(source, "");
            UserUtils.setCurrentPickCode(source, "");
            return;
        }
        String pending = sp().getString("pending_" + source, null);
        if (pending != null && !sp().getBoolean("reused_" + source, false)) {
            UserUtils.savePickCode(source, PickCodeUtils.nextPickCode(pending));
        }
        discardPending(source);
    }

    public static void clear(String source) {
        commitPending(source);
    }

    /** Forgets the pending code without using it; the next request gives it again. */
    public static void discardPending(String source) {
        sp().edit().remove("pending_" + source).remove("reused_" + source).apply();
    }

    /** Hands a code back (its parcel was removed); it is the next code given out. */
    public static void releasePickCode(String source, String code) {
        if (!TextUtils.isEmpty(code)) {
            sp().edit().putString("pending_" + source, code).putBoolean("reused_" + source, true).apply();
        }
    }

    public static void save(String source, String code) {
        releasePickCode(source, code);
    }

    /** The code is taken by a parcel: counting goes on after it. */
    public static void reservePickCode(String source, String code) {
        if (!TextUtils.isEmpty(code)) {
            UserUtils.savePickCode(source, PickCodeUtils.nextPickCode(code));
        }
        discardPending(source);
    }

    /** Every parcel of this phone in the list gets the repeat count. */
    public static void updateRepeatCount(ArrayList<ScanCode> codes, int count, String phone) {
        for (ScanCode code : codes) {
            if (code != null && phone != null && phone.equals(code.getPhone())) {
                code.setRepeatCount(count);
            }
        }
    }

    private static boolean isCounted(String rule) {
        return PickCodeUtils.NORMAL_ADD.equals(rule) || PickCodeUtils.SHELVES_ADD.equals(rule);
    }

    private static String withTail(String prefix, String rule, PickcodeItem item) {
        String value = null;
        if (item != null && PickCodeUtils.PHONE_END_ADD.equals(rule)) {
            value = item.getPhone();
        } else if (item != null && PickCodeUtils.WAYBILL_END_ADD.equals(rule)) {
            value = item.getWaybill();
        }
        if (value == null || value.length() < 4) {
            return prefix;
        }
        String tail = value.substring(value.length() - 4);
        return TextUtils.isEmpty(prefix) ? tail : prefix + "-" + tail;
    }
}
