package com.syvetra.posthouse.business.activity.sendsms.recycleviewnavi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvetra.posthouse.business.activity.sendsms.bean.SmsSignItem;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "#, A-Z" letter bar beside the grouped sign list: touching a letter scrolls the list to the
 * first sign of that letter's section. With realIndex only the letters that occur are shown.
 */
public class CustumIndexBar extends View {

    private static final List<String> ALL_LETTERS = Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = ALL_LETTERS;
    private boolean realIndex;
    private LinearLayoutManager layoutManager;
    private List<SmsSignItem> sourceData = new ArrayList<>();

    public CustumIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The section letter of a sign: the initial of its first character (pinyin for Chinese), or "#". */
    public static String letterOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public CustumIndexBar setRealIndex(boolean realIndex) {
        this.realIndex = realIndex;
        return this;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public CustumIndexBar setSourceData(List<SmsSignItem> data) {
        sourceData = data;
        if (realIndex) {
            letters = new ArrayList<>();
            for (SmsSignItem item : data) {
                String letter = letterOf(item.getName());
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        } else {
            letters = ALL_LETTERS;
        }
        return this;
    }

    /** Scrolls the list to the first sign of the letter's section, if any. */
    public void selectLetter(String letter) {
        for (int i = 0; i < sourceData.size(); i++) {
            if (letter.equals(letterOf(sourceData.get(i).getName()))) {
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (index >= 0 && index < letters.size()) {
            selectLetter(letters.get(index));
        }
        return true;
    }
}
