package com.syvetra.posthouse.business.activity.barcode;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.home.MainActivity;
import com.syvetra.posthouse.business.activity.template.SmsTemplateTest;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the QR code is decoded from the shown and the saved pixels
public class CustomerBarcodeActivityTest {

    @Test
    public void theShopsQrCodeIsShownAndSavedUnderTheFolderTheToastNames() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            SmsTemplateTest.login(new StorageApi());
            String cm = UserUtils.getLoginUserInfo().getCm_id();
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.findViewById(R.id.rl_home_posting).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            CustomerBarcodeActivity screen = Robolectric.buildActivity(CustomerBarcodeActivity.class, started).setup().get();

            ImageView code = screen.findViewById(R.id.iv_customer_barcord);
            waitFor(code::getDrawable);
            Bitmap shown = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(shown).drawColor(Color.WHITE);
            code.draw(new Canvas(shown));
            assertEquals(server.getBaseUrl() + "shop?cm_id=" + cm, qr(shown));

            screen.findViewById(R.id.tv_customer_barcode_download).performClick();
            assertEquals("图片已保存至 /sdcard/postHouse/qrcode", waitFor(ShadowToast::getTextOfLatestToast));
            File saved = new File(AppPaths.ROOT_DIR, "qrcode/qrcodecard_" + cm + ".png");
            assertEquals("postHouse", saved.getParentFile().getParentFile().getName());
            assertEquals(server.getBaseUrl() + "shop?cm_id=" + cm, qr(BitmapFactory.decodeFile(saved.getPath())));
        } finally {
            server.stop();
        }
    }

    private static String qr(Bitmap image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
