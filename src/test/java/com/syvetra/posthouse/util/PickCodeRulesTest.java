package com.syvetra.posthouse.util;

import static org.junit.Assert.assertEquals;

import com.syvetra.posthouse.business.activity.pickcode.PickCodeManager;
import com.syvetra.posthouse.business.entity.PickcodeItem;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickCodeRulesTest {

    private static WaybillPhoneItem row(String phone, String code) {
        WaybillPhoneItem item = new WaybillPhoneItem();
        item.setPhone(phone);
        item.setPickCode(code);
        return item;
    }

    @Test
    public void codesCountUpInTheirTrailingNumberAndTailRulesAddTheTail() {
        assertEquals("A3-08", PickCodeUtils.nextPickCode("A3-07"));
        assertEquals("100", PickCodeUtils.increasePickCode("099"));
        assertEquals("10", PickCodeUtils.bumpPickCode("9"));
        assertEquals("1", PickCodeUtils.getNextPickCode(""));
        assertEquals("A1", PickCodeUtils.nextPickCode("A"));
        // the print run's last code is the start moved on count - 1 times
        assertEquals("A3-10", PickCodeUtils.offsetPickCode("A3-07", 3));

        assertEquals("12", PickCodeUtils.nextPickCode("A", "11", "normal_add"));
        assertEquals("A", PickCodeUtils.resolveCode("A", "", "normal_add"));
        assertEquals("A2", PickCodeUtils.createNextPickCode("A2", "A21234", "phone_end_add"));
        assertEquals("A3-08", PickCodeUtils.generateNext("", "A3-07", "shelves_add", true));
        assertEquals("A3-01", PickCodeUtils.generateNext("A3-01", "", "shelves_add", true));
        assertEquals("A21234", PickCodeUtils.generateCode("A2", "13800001234"));
        assertEquals("A2", PickCodeUtils.createPhonePickCode("A2", "1234"));
        assertEquals("A1-7890", PickCodeUtils.buildShelfPickCode("A1", "1234567890"));
        // phone_end_add: a phone already in the list keeps that row's code
        assertEquals("B5", PickCodeUtils.createPhoneEndPickCode(Arrays.asList(row("13800001234", "X"),
                row("13900000000", "B4"), row("13800001234", "B5")), "13800001234", "X"));
        assertEquals("A12", PickCodeUtils.formatPickCode("a12*3"));
        assertEquals("138", PickCodeUtils.extractDigits(PickCodeUtils.normalizeSpeech("幺三八")));
        assertEquals("shelves_add", PickCodeUtils.getRuleType(PickCodeUtils.getRuleName("shelves_add")));
        assertEquals("01:05", PickCodeUtils.formatSeconds(65));
    }

    @Test
    public void managerHandsOutThePickCodePageSequence() {
        String src = "storageNoSms";
        // what the pick-code page saves for "apply to all": shelf A3, number 07
        UserUtils.savePickCodeType("shelves_add", src);
        UserUtils.savePickCodeNumber(src, "shelves_add", "07");
        UserUtils.saveShelfNumber("A3", src);

        assertEquals("A3-07", PickCodeManager.generatePickCode(src, null));
        assertEquals("A3-07", PickCodeManager.generatePickCode(src, new PickcodeItem()));
        PickCodeManager.commitPending(src);
        assertEquals("A3-08", PickCodeManager.generatePickCode(src, null));
        PickCodeManager.discardPending(src);
        assertEquals("A3-08", PickCodeManager.generate(src, null));
        // a removed parcel's code comes back first, then counting goes on
        PickCodeManager.save(src, "A3-07");
        assertEquals("A3-07", PickCodeManager.generate(src, null));
        PickCodeManager.clear(src);
        assertEquals("A3-08", PickCodeManager.generatePickCode(src, null));
        // after a parcel is stored with it, the default is the following code
        assertEquals("A3-09", PickCodeManager.getDefaultPickCode(src));
        PickCodeManager.reservePickCode(src, "A3-20");
        assertEquals("A3-21", PickCodeManager.generatePickCode(src, null));

        // a rule chosen for the current parcel only is used once
        UserUtils.setCurrentPickCodeType(src, "normal_add");
        UserUtils.setCurrentPickCode(src, "B-5");
        assertEquals("B-5", PickCodeManager.generatePickCode(src, null));
        PickCodeManager.commitPending(src);
        assertEquals("", UserUtils.getSavedText(src));
        assertEquals("A3-21", PickCodeManager.generatePickCode(src, null));

        // new settings start again from their start
        UserUtils.savePickCodeNumber(src, "shelves_add", "01");
        assertEquals("A3-01", PickCodeManager.generatePickCode(src, null));
        UserUtils.savePickCodeType("phone_end_add", src);
        assertEquals("A3-1234", PickCodeManager.generatePickCode(src, new PickcodeItem("13800001234", "")));
        assertEquals("A3", PickCodeManager.generatePickCode(src, new PickcodeItem("", "")));
    }
}
