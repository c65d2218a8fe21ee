package com.syvetra.posthouse.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;

/**
 * SMS template text. Templates are stored with short placeholders (#NO# pick code, #DH# waybill,
 * #YZDH# station phone, #YZYYSJ# opening hours, #YZDZ# station address); the editor works with
 * long ones of about the filled-in length (#NONO#, #DHDHDHDHDH#, #YZDHYZDHY#) and turns them back
 * to the short ones on saving.
 */
public class SmsTextUtils {

    public static class PlaceholderConverter {
        /** Stored placeholders, each turned into the editor placeholder at the same index. */
        public static final String[] placeholderKeys = {"#NO#", "#DH#", "#YZDH#", "#YZYYSJ#", "#YZDZ#"};
        public static final String[] placeholderValues = {"#NONO#", "#DHDHDHDHDH#", "#YZDHYZDHY#", "#YZYYSJ#", "#YZDZ#"};
        private static final String[] LABELS = {"编号", "单号", "号码", "时间", "地址"};
        private static final int COLOR = 0xFF2BAE66;
        private final float density;

        private PlaceholderConverter(Context context) {
            density = context.getResources().getDisplayMetrics().density;
        }

        public static PlaceholderConverter from(Context context) {
            return new PlaceholderConverter(context);
        }

        public static PlaceholderConverter getInstance(Context context) {
            return from(context);
        }

        public static PlaceholderConverter of(Context context) {
            return from(context);
        }

        /** Every occurrence of placeholder replaced by value; an empty placeholder changes nothing. */
        public static String fill(String text, String placeholder, String value) {
            if (text == null || placeholder == null || placeholder.isEmpty()) {
                return text;
            }
            return text.replace(placeholder, value == null ? "" : value);
        }

        /**
         * The text with each editor placeholder shown as a labelled chip. The placeholder
         * characters stay in the text, so an editor holding it saves them.
         */
        public CharSequence convert(String text) {
            SpannableString out = new SpannableString(text);
            for (int i = 0; i < placeholderValues.length; i++) {
                String p = placeholderValues[i];
                for (int at = text.indexOf(p); at >= 0; at = text.indexOf(p, at + p.length())) {
                    out.setSpan(new LabelSpan(LABELS[i], density), at, at + p.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return out;
        }

        /** The text for reading: each placeholder replaced by its label in colour, e.g. "【编号】". */
        public CharSequence format(String text) {
            SpannableStringBuilder out = new SpannableStringBuilder(text);
            for (int i = 0; i < placeholderValues.length; i++) {
                replaceAll(out, placeholderValues[i], LABELS[i]);
                replaceAll(out, placeholderKeys[i], LABELS[i]);
            }
            return out;
        }

        private static void replaceAll(SpannableStringBuilder out, String placeholder, String label) {
            String shown = "【" + label + "】";
            for (int at = out.toString().indexOf(placeholder); at >= 0; at = out.toString().indexOf(placeholder, at + shown.length())) {
                out.replace(at, at + placeholder.length(), shown);
                out.setSpan(new ForegroundColorSpan(COLOR), at, at + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Draws a placeholder as a rounded chip with its label. */
    private static class LabelSpan extends ReplacementSpan {
        private final String label;
        private final float pad;

        LabelSpan(String label, float density) {
            this.label = label;
            this.pad = 4 * density;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(label) + 2 * pad);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int color = paint.getColor();
            paint.setColor(PlaceholderConverter.COLOR);
            canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(label) + 2 * pad, bottom), pad, pad, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(label, x + pad, y, paint);
            paint.setColor(color);
        }
    }
}
