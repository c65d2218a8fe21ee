package com.syvetra.posthouse.business.activity.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rescanning one row's waybill: a decoded waybill goes back to the row it was asked for; a bad code is refused. */
@RunWith(RobolectricTestRunner.class)
public class StorageSmsScanWaybillActivityTest {

    @Test
    public void decodedWaybillReturnsToItsRow() {
        StorageSmsScanWaybillActivity screen = Robolectric.buildActivity(StorageSmsScanWaybillActivity.class,
                new Intent().putExtra("clickPosition", 3)).setup().get();

        screen.handleDecode(new Result("12-3", null, null, BarcodeFormat.CODE_128), null);
        assertEquals("单号异常，请重新扫描！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getResultIntent());

        screen.handleDecode(new Result("773012345678901", null, null, BarcodeFormat.CODE_128), null);
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals("773012345678901", shadowOf(screen).getResultIntent().getStringExtra("scanWaybill"));
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("position", -1));
    }
}
