package com.valtetor.kdn.zxingocr.ocr.handler;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;
import com.valtetor.kdn.zxingocr.R;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;
import com.valtetor.kdn.zxingocr.scan.callback.ScanActivity;


/**
 * The phone-number recognition step of the ocr ScanHandler: on its own Looper it hands the preview
 * frames (R.id.phone_recog_start) to the OCR engine and replies to activity.getPhoneHandler().
 */
public final class DecodeThread extends HandlerThread {

    private final ScanActivity activity;
    private Handler handler;

    DecodeThread(ScanActivity activity) {
        super("DecodeThread");
        this.activity = activity;
    }

    synchronized Handler getHandler() {
        if (handler != null) {
            return handler;
        }
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.phone_recog_start) {
                    PhoneRecognizer.recognize(activity.getPhoneHandler(), R.id.phone_recog_succeeded,
                            R.id.phone_recog_failed, (byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.phone_quit) {
                    getLooper().quit();
                }
            }
        };
        return handler;
    }

    /** The OCR step shared by the decode threads. */
    public static final class PhoneRecognizer {

        /**
         * Reads the scan frame part (OcrEngineHolder.previewFramingRect, else the whole frame) of
         * an NV21 frame with OcrEngineHolder.recogEngine. A number goes to target as okWhat (obj =
         * RecogResult, "phonenumber_bitmap" = that part in grey) and stops further frames
         * (decodeEnabled) until the screen re-arms it; nothing read goes as failWhat.
         */
        public static void recognize(Handler target, int okWhat, int failWhat, byte[] data, int width, int height) {
            RecogEngine engine = OcrEngineHolder.recogEngine;
            Rect area = OcrEngineHolder.previewFramingRect;
            if (area == null || area.isEmpty() || !new Rect(0, 0, width, height).contains(area)) {
                area = new Rect(0, 0, width, height);
            }
            RecogResult result = engine == null || data == null ? null : engine.recognize(data, width, height, area);
            OcrEngineHolder.recognized = result != null && result.text != null;
            if (!OcrEngineHolder.recognized) {
                Message.obtain(target, failWhat).sendToTarget();
                return;
            }
            OcrEngineHolder.decodeEnabled = false;
            int[] pixels = new int[area.width() * area.height()];
            for (int y = 0; y < area.height(); y++) {
                for (int x = 0; x < area.width(); x++) {
                    int grey = data[(area.top + y) * width + area.left + x] & 0xff;
                    pixels[y * area.width() + x] = 0xff000000 | grey * 0x010101;
                }
            }
            Message message = Message.obtain(target, okWhat, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable("phonenumber_bitmap",
                    Bitmap.createBitmap(pixels, area.width(), area.height(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        }

        private PhoneRecognizer() {
        }
    }
}
