package com.common.nativepackage.modules.scan.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.nativepackage.ResourceIds.Ids;
import com.common.nativepackage.modules.scan.callback.ScanResultCallback;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The decode step of ScanHandler/ScanHandler1: on its own Looper it reads a barcode from each frame
 * handed in (Ids.phone_recog_start: obj = NV21 bytes, arg1/arg2 = width/height) and replies to
 * resultCallback.getHandler() with the Result (Ids.phone_recog_succeeded) or Ids.phone_recog_failed.
 */
final class DecodeThread extends Thread {

    private final ScanResultCallback resultCallback;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(ScanResultCallback resultCallback, String characterSet) {
        this.resultCallback = resultCallback;
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == Ids.phone_recog_start) {
                    Result result = com.valtetor.kdn.zxingocr.scan.decoding.DecodeThread.decodeFrame(
                            reader, (byte[]) message.obj, message.arg1, message.arg2);
                    Message.obtain(resultCallback.getHandler(),
                            result != null ? Ids.phone_recog_succeeded : Ids.phone_recog_failed, result).sendToTarget();
                } else if (message.what == Ids.phone_quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
