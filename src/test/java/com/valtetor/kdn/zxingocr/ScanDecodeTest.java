package com.valtetor.kdn.zxingocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;
import com.valtetor.kdn.zxingocr.ocr.camera.CameraPreview;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;
import com.valtetor.kdn.zxingocr.ocr.handler.ScanHandler;
import com.valtetor.kdn.zxingocr.scan.callback.ScanActivity;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.valtetor.kdn.zxingocr.scan.decoding.CaptureActivityHandler;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Camera frames through the scan library's handlers and decode threads to the screen's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ScanDecodeTest {

    private static final int W = 400, H = 240;

    private final Host host = new Host();
    private Camera camera;

    static class Host implements ScanActivity {
        Handler handler, phoneHandler;
        Result decoded;
        RecogResult recognised;
        Bitmap recognisedBitmap;

        @Override public ViewfinderView getViewfinderView() { return null; }
        @Override public Handler getHandler() { return handler; }
        @Override public Handler getPhoneHandler() { return phoneHandler; }
        @Override public void handleDecode(Result rawResult, Bitmap barcode) { decoded = rawResult; }
        @Override public void returnRecogedData(RecogResult result, Bitmap bitmap) { recognised = result; recognisedBitmap = bitmap; }
        @Override public void drawViewfinder() { }
        @Override public void restartPreviewAndDecode() { }
    }

    @Before
    public void openCamera() throws Exception {
        CameraManager.init(RuntimeEnvironment.getApplication(), CameraManager.DEFAULT_MODE);
        CameraManager.get().openDriver(null);
        camera = CameraManager.get().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
    }

    @After
    public void closeCamera() {
        CameraManager.get().destroy();
    }

    /** An NV21 frame: grey chroma, and the code drawn black on white in the luminance plane. */
    private static byte[] frame(String code) throws Exception {
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, W * H, (byte) 0xff);
        if (code != null) {
            BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, W - 40, 100);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        frame[(y + 70) * W + x + 20] = 0;
                    }
                }
            }
        }
        return frame;
    }

    /** Runs the main looper until the decode thread's reply has been handled. */
    private void await(Object[] seen) throws InterruptedException {
        for (int i = 0; i < 100 && seen[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            seen[0] = host.decoded != null ? host.decoded : host.recognised;
        }
    }

    @Test
    public void barcodeInAFrameIsDecodedAndHandedToHandleDecode() throws Exception {
        CaptureActivityHandler handler = new CaptureActivityHandler(host, null, null);
        host.handler = handler;
        // a frame with no code fails and asks the camera for the next frame, which holds the waybill
        shadowOf(camera).invokePreviewCallback(frame(null));
        Object[] seen = new Object[1];
        for (int i = 0; i < 20 && host.decoded == null; i++) {
            shadowOf(camera).invokePreviewCallback(frame("SF1234567890"));
            await(seen);
        }
        handler.quit();
        assertNotNull(host.decoded);
        assertEquals("SF1234567890", host.decoded.getText());
        assertEquals(BarcodeFormat.CODE_128, host.decoded.getBarcodeFormat());
    }

    @Test
    public void phoneNumberReadByTheEngineReachesReturnRecogedData() throws Exception {
        OcrEngineHolder.recogEngine = new RecogEngine();
        OcrEngineHolder.recogEngine.initEngine();
        OcrEngineHolder.decodeEnabled = true;
        OcrEngineHolder.previewFramingRect = new Rect(20, 20, 380, 100);
        CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication(), CameraPreview.LayoutMode.FitToParent);
        CameraManager.get().startPreview();
        ScanHandler handler = new ScanHandler(host, preview);
        host.phoneHandler = handler;
        handler.restartPreviewAndDecode();

        // nothing read: the handler asks for another frame
        shadowOf(camera).invokePreviewCallback(frame(null));
        Object[] seen = new Object[1];
        await(seen);
        assertNull(host.recognised);
        assertFalse(OcrEngineHolder.recognized);

        RecogEngine.handIn(new RecogResult("13912345678".toCharArray(), null, null));
        shadowOf(camera).invokePreviewCallback(frame(null));
        await(seen);
        handler.quitSynchronously();
        OcrEngineHolder.recogEngine = null;

        assertNotNull(host.recognised);
        assertEquals("13912345678", String.valueOf(host.recognised.text));
        assertEquals(360, host.recognisedBitmap.getWidth());
        // recognition stops until the screen re-arms it
        assertFalse(OcrEngineHolder.decodeEnabled);
    }
}
