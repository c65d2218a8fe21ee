package com.syvetra.posthouse.business.activity.storage;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.click;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Default storage modes: the brands the server authorises are listed, and each one's chosen mode is saved. */
@RunWith(RobolectricTestRunner.class)
public class StorageMethSetActivityTest {

    @Test
    public void authorisedBrandsListedAndTheChosenModesSaved() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            login();
            StorageMethSetActivity screen = Robolectric.buildActivity(StorageMethSetActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_storage_type_list);
            waitFor(() -> list.getAdapter().getItemCount() > 0 ? true : null);
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            StringBuilder brands = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                brands.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_storage_type_brand)).getText()).append(' ');
            }
            // ane has no pda_auth, the others neither authorisation
            assertEquals("中通快递 申通快递 圆通速递 韵达快递 ", brands.toString());
            View sto = list.getChildAt(1);
            assertEquals(View.GONE, sto.findViewById(R.id.rl_sorage_type_item1).getVisibility());

            click(sto.findViewById(R.id.rl_sorage_type_item3));
            click(list.getChildAt(0).findViewById(R.id.rl_sorage_type_item1));
            click(screen.findViewById(R.id.tv_storage_type_complete));
            assertTrue(screen.isFinishing());
            assertEquals(BrandSaveEntry.SENDING, UserUtils.getBrandSaveEntry("sto").getWaybill_type());
            assertTrue(UserUtils.getBrandSaveEntry("zt").isStoreSign());
        } finally {
            server.stop();
        }
    }
}
