package com.syvetra.posthouse.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvetra.posthouse.view.IosButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostHouseApplicationTest {

    @Test
    public void manifestApplicationHandsItselfOut() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PostHouseApplication);
        assertSame(RuntimeEnvironment.getApplication(), PostHouseApplication.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), PostHouseApplication.getAppContext());
    }

    @Test
    public void iosButtonSwitchesItsImageUnderTheAppCompatTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IosButton button = new IosButton(activity);
        activity.setContentView(button);
        Drawable closed = button.getDrawable();
        assertFalse(button.isOpen());

        button.setOpen(true);
        assertTrue(button.isOpen());
        assertNotSame(closed, button.getDrawable());

        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        assertTrue(button.getMeasuredWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(button.getMeasuredWidth(), button.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
    }
}
