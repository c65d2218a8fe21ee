package com.syvetra.posthouse.business.activity.storage;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.click;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.bean.ScanData;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Store in by photographing the label: the photo is recognised into waybill, phone and customer, then kept as a row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StorageTakePhotoActivityTest.LabelCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded, turned and read pixel by pixel
public class StorageTakePhotoActivityTest {

    @Test
    public void labelPhotoBecomesARowWithThePickCodeAndTheNextIsSaved() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            login();
            UserUtils.saveLoginUser(JSON.parseObject("{\"id\":\"u1\",\"cm_id\":\"c1\"}", LoginUserInfo.class));
            server.printLabel("75100000123", "13912340000");
            final Object[] saved = new Object[1];
            new StorageApi().updateCustomer("", "13912340000", "王小二", "", 1, "").subscribe(o -> saved[0] = o);
            waitFor(() -> saved[0]);
            UserUtils.savePickCode("A-5");
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
            LabelCamera.photo = label("75100000123", false);

            StorageInSmsActivity list = Robolectric.buildActivity(StorageInSmsActivity.class).setup().get();
            list.onTakePhoto();
            Intent intent = shadowOf(list).getNextStartedActivity();
            StorageTakePhotoActivity screen = Robolectric.buildActivity(StorageTakePhotoActivity.class, intent).setup().get();
            TextView user = screen.findViewById(R.id.tv_take_photo_user);

            click(screen.findViewById(R.id.take_photo_scan));
            waitFor(() -> "王小二".equals(user.getText().toString()) ? true : null);
            assertEquals("75100000123", ((TextView) screen.findViewById(R.id.et_take_photo_waybill_clip)).getText().toString());
            assertEquals("13912340000", ((TextView) screen.findViewById(R.id.et_take_photo_phone_clip)).getText().toString());

            click(screen.findViewById(R.id.tv_take_photo_more));
            assertEquals(StorageInSmsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            List<ScanData> rows = PostHouseApplication.getInstance().getDaoSession().getScanDataDao().loadAll();
            assertEquals(1, rows.size());
            ScanData row = rows.get(0);
            assertEquals("storageSms|u1|75100000123|13912340000|A-5", row.getType() + "|" + row.getUid() + "|" + row.getWaybill() + "|" + row.getPhone() + "|" + row.getPickCode());
            assertEquals("A-6", UserUtils.getPickCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutTheServerTheWaybillIsTheBarcodeReadOnThePhone() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
        server.stop();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // a portrait shot: the sensor's picture holds the label turned a quarter, the screen turns it back
        LabelCamera.photo = label("75100000456", true);
        Intent intent = new Intent().putExtra("data_sources", "storageSms");
        StorageTakePhotoActivity screen = Robolectric.buildActivity(StorageTakePhotoActivity.class, intent).setup().get();
        TextView waybill = screen.findViewById(R.id.et_take_photo_waybill_clip);

        click(screen.findViewById(R.id.take_photo_scan));
        waitFor(() -> waybill.length() > 0 ? true : null);
        assertEquals("75100000456", waybill.getText().toString());
    }

    /** A JPEG of a white label with the waybill's barcode on it, upright or turned a quarter. */
    static byte[] label(String waybill, boolean turned) throws Exception {
        BitMatrix bars = new MultiFormatWriter().encode(waybill, BarcodeFormat.CODE_128, 520, 120);
        BufferedImage img = new BufferedImage(turned ? 300 : 600, turned ? 600 : 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 600; x++) {
                boolean bar = x >= 40 && x < 40 + bars.getWidth() && y >= 90 && y < 90 + bars.getHeight() && bars.get(x - 40, y - 90);
                img.setRGB(turned ? y : x, turned ? 599 - x : y, bar ? 0 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** The camera hands the label's photo to takePicture's JPEG callback. */
    @Implements(Camera.class)
    public static class LabelCamera extends ShadowCamera {
        static byte[] photo;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(photo, null);
        }
    }
}
