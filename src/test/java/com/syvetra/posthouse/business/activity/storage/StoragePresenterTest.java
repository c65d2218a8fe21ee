package com.syvetra.posthouse.business.activity.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;
import com.syvetra.posthouse.business.activity.storage.presenter.StoragePresenter;
import com.syvetra.posthouse.business.entity.BottomPopItem;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.business.listener.BottomPopListener;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A scanned waybill's stock check and the brand list, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoragePresenterTest {
    public static class Screen extends RxRetrofitBaseActivity implements StorageCallback.StorageDialogListener, BottomPopListener {
        final List<String> checked = new ArrayList<>();
        ArrayList<BottomPopItem> brands;

        @Override
        public void handleStockStatus(ScanCode code, JSONObject result) {
            checked.add(code.getWaybillNo() + " " + result.getString("stockStatus") + " " + code.getBrand() + " " + code.getPickCode());
        }

        @Override
        public void setBottomPopItems(ArrayList<BottomPopItem> items) {
            brands = items;
        }

        @Override
        public void onDialogConfirm(String tag, String[] result, int position, Object data) {
        }

        @Override
        public void onDialogCancel(String tag, Object data) {
        }
    }

    private PostHouseServer server;

    @Before
    public void startServer() throws Exception {
        server = PostHouseServer.start();
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
        final JSONObject[] user = new JSONObject[1];
        new StorageApi().login("owner", "", "", "1", "owner", "", "", "").subscribe(u -> user[0] = u);
        for (int i = 0; i < 200 && user[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UserUtils.saveSessionId(user[0].getString("session_id"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void stockCheckFlagsInterceptedWaybillsAndCodesTheOthers() throws Exception {
        server.intercept("75000000000002");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        StoragePresenter presenter = new StoragePresenter();
        presenter.attach(screen, screen);
        presenter.fetchStockStatus("75000000000001", null);
        presenter.fetchStockStatus("75000000000002", null);
        presenter.loadBottomPopItems();
        for (int i = 0; i < 100 && (screen.checked.size() < 2 || screen.brands == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[75000000000001 notIn zt 1, 75000000000002 intercept zt 1]", screen.checked.toString());
        assertEquals("zt", screen.brands.get(0).getTag());
        assertEquals("中通快递", screen.brands.get(0).getContent());
    }
}
