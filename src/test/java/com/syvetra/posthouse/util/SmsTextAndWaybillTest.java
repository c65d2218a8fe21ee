package com.syvetra.posthouse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syvetra.posthouse.util.SmsTextUtils.PlaceholderConverter;
import com.syvetra.posthouse.util.scan.WaybillValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmsTextAndWaybillTest {

    @Test
    public void storedPlaceholdersBecomeEditorChipsAndGoBackOnSave() {
        String stored = "凭取件码#NO#到#YZDZ#取件，单号#DH#，电话#YZDH#，#YZYYSJ#";
        String text = stored;
        for (int i = 0; i < PlaceholderConverter.placeholderKeys.length; i++) {
            text = text.replaceAll(PlaceholderConverter.placeholderKeys[i], PlaceholderConverter.placeholderValues[i]);
        }
        assertEquals("凭取件码#NONO#到#YZDZ#取件，单号#DHDHDHDHDH#，电话#YZDHYZDHY#，#YZYYSJ#", text);

        CharSequence editor = PlaceholderConverter.from(RuntimeEnvironment.getApplication()).convert(text);
        assertEquals(text, editor.toString());
        assertEquals(text.length(), editor.length());
        assertEquals(5, ((Spanned) editor).getSpans(0, editor.length(), ReplacementSpan.class).length);

        // AddTemplateActivity saves by turning the editor placeholders back (values -> keys)
        String saved = editor.toString();
        for (int i = 0; i < PlaceholderConverter.placeholderKeys.length; i++) {
            saved = saved.replaceAll(PlaceholderConverter.placeholderValues[i], PlaceholderConverter.placeholderKeys[i]);
        }
        assertEquals(stored, saved);

        assertEquals("凭【编号】取件", PlaceholderConverter.getInstance(RuntimeEnvironment.getApplication())
                .format("凭#NO#取件").toString());
        assertEquals("到朝阳店", PlaceholderConverter.fill("到#YZDZ#", "#YZDZ#", "朝阳店"));
        assertEquals("到#YZDZ#", PlaceholderConverter.fill("到#YZDZ#", "", "朝阳店"));
    }

    @Test
    public void waybillsAreCheckedAndCollectOnDeliveryFound() {
        assertTrue(WaybillValidator.isValidWaybill(new Result("773012345678", null, null, BarcodeFormat.CODE_128)));
        assertTrue(WaybillValidator.isValid(new Result("YT1234567890123", null, null, BarcodeFormat.CODABAR)));
        assertFalse(WaybillValidator.isValid(new Result("773012345678", null, null, BarcodeFormat.QR_CODE)));
        assertFalse(WaybillValidator.isValid(new Result("12345", null, null, BarcodeFormat.CODE_128)));
        assertFalse(WaybillValidator.isValid(new Result("7730-1234-5678", null, null, BarcodeFormat.CODE_128)));

        assertTrue(WaybillValidator.isCollectOnDelivery("1180123456789"));
        assertFalse(WaybillValidator.isCollectOnDelivery("11801234567890"));
        assertFalse(CodUtil.isCod("7730123456789"));
        assertTrue(WaybillValidator.isValid("1180123456789"));
        assertEquals(Arrays.asList("1180123456789", "773012345678", "YT123"),
                TextSplitUtil.split(" 1180123456789，773012345678,\nYT123 "));
        assertEquals("03-05 09:07", DateFormatUtil.formatShortTime("2024-03-05 09:07:30"));
    }
}
