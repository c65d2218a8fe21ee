package com.syvetra.posthouse.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.CustomEditText;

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
        assertNotNull(PostHouseApplication.getInstance().getDaoSession());
    }

    @Test
    public void appLayoutInflatesUnderTheAppCompatThemeAndItsViewsWork() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_sms_records_search);
        CustomEditText search = activity.findViewById(R.id.et_sms_records_search_content);

        search.requestFocus();
        assertNull(search.getCompoundDrawables()[2]);
        search.setText("13800138000");
        assertNotNull(search.getCompoundDrawables()[2]);
    }
}
