package com.syvetra.posthouse.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syvetra.posthouse.util.UserUtils;

/**
 * An on/off switch drawn like {@link IosButton} that flips itself on each click, before any click
 * listener runs, so a listener reads the new state.
 */
public class SwitchButton extends IosButton {

    private OnSwitchListener switchListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        setOpen(!isOpen());
        if (switchListener != null) {
            switchListener.onSwitch(isOpen());
        }
        return super.performClick();
    }

    public boolean getSwitchStatus() {
        return isOpen();
    }

    /** Sets the state (and its image) without reporting it. */
    public void setImageView(boolean on) {
        setOpen(on);
    }

    public void setOnClickListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    /** Keeps the brand chosen while the switch is used, read back by UserUtils.getBrand/getBrandName(key). */
    public static void saveBrand(String brand, String brandName, String key) {
        UserUtils.saveSwitchBrand(key, brand);
        UserUtils.saveSwitchBrandName(key, brandName);
    }

    public interface OnSwitchListener {
        void onSwitch(boolean checkedState);
    }
}
