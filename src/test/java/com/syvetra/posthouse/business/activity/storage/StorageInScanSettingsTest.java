package com.syvetra.posthouse.business.activity.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syvetra.posthouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice type chosen on the settings screen goes back to the caller only on confirm. */
@RunWith(RobolectricTestRunner.class)
public class StorageInScanSettingsTest {

    @Test
    public void chosenTypeIsReturnedOnConfirmAndNoNoticeDropsTheTime() {
        Intent start = new Intent().putExtra("type", StorageInScanSettingsActivity.TYPE_SMS)
                .putExtra("date", 1700000000000L).putExtra("dateStr", "11-15 06:13");
        StorageInScanSettingsActivity screen = Robolectric.buildActivity(StorageInScanSettingsActivity.class, start).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.time_tv).getVisibility());

        screen.findViewById(R.id.no_layout).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.time_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets the next click through on the next frame
        screen.findViewById(R.id.tv_title_more1).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // and leaves clicks on for the tests after this one

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("0 0 ", result.getStringExtra("type") + " " + result.getLongExtra("date", -1) + " " + result.getStringExtra("dateStr"));
    }
}
