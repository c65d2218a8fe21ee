package com.syvetra.posthouse;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syvetra.posthouse.business.activity.home.MainActivity;
import com.syvetra.posthouse.business.service.OnlineService;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** WeChat sign-in through the Umeng stand-in, then the server login, then the home grid. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {

    @Test
    public void aWeChatLoginOfARegisteredStationLandsOnHomeWithTheUserStoredAndATileOpensItsScreen() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            StorageApi api = new StorageApi();
            UserUtils.saveSessionId(await(api.login("wx-1", "", "", "1", "店主", "", "", "")).getString("session_id"));
            await(api.register("幸福驿站", "王五", "13900000009", "北京市北京市东城区", "", "幸福路1号", "", "8:00", "20:00"));
            UserUtils.saveSessionId("");

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login.findViewById(R.id.tv_login_btn));
            UMShareAPI.deliverError(new IllegalStateException("未安装微信"));
            assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_failed_desc).getVisibility());

            click(login.findViewById(R.id.tv_login_btn));
            Map<String, String> profile = new HashMap<>();
            profile.put("openid", "wx-1");
            profile.put("name", "店主");
            UMShareAPI.deliverComplete(profile);
            Intent home = waitFor(() -> shadowOf(login).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("王五", UserUtils.getLoginUserInfo().getConcat_name());
            assertEquals("wx-1", UserUtils.getWxInfo().getOpenid());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            TextView notice = main.findViewById(R.id.tv_customer_notify_descc);
            String served = await(api.getNotice("")).getString("ad");
            assertEquals(served, waitFor(() -> served.equals(notice.getText().toString()) ? served : null));
            GridView grid = main.findViewById(R.id.gv_home_item);
            shadowOf(Looper.getMainLooper()).idle();
            grid.performItemClick(grid.getChildAt(4), 4, 4);
            Intent profileScreen = shadowOf(main).getNextStartedActivity();
            assertEquals(RegisterActivity.class.getName(), profileScreen.getComponent().getClassName());
            assertEquals("MainActivity", profileScreen.getStringExtra("from"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLoginScreenStartsTheServiceThatInstallsTheAreaDatabase() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent started = shadowOf(login).getNextStartedService();
        assertEquals(OnlineService.class.getName(), started.getComponent().getClassName());
        // The service writes to the device path of the app's databases folder, here on this machine.
        File db = new File("/data/data/com.syvetra.posthouse/databases/address3.db");
        List<File> made = new ArrayList<>();
        for (File dir = db.getParentFile(); !dir.exists(); dir = dir.getParentFile()) made.add(dir);
        try (InputStream asset = login.getAssets().open("address.mp3")) {
            Robolectric.buildService(OnlineService.class, started).create().startCommand(0, 1);
            waitFor(() -> "v1".equals(UserUtils.getVersion()) ? true : null);
            byte[] bytes = new byte[asset.available()];
            assertEquals(bytes.length, asset.read(bytes));
            assertArrayEquals(bytes, Files.readAllBytes(db.toPath()));
        } finally {
            db.delete();
            for (File dir : made) dir.delete();
        }
    }

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }
}
