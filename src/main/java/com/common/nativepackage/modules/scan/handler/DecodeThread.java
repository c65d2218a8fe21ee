package com.common.nativepackage.modules.scan.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.common.nativepackage.ResourceIds.Ids;
import com.common.nativepackage.modules.scan.callback.ScanResultCallback;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;

import java.util.Collections;

/**
 * The decode step of ScanHandler/ScanHandler1: on its own Looper it reads a barcode from each frame
 * handed in (Ids.phone_recog_start: obj = NV21 bytes, arg1/arg2 = width/height) and replies to
 * resultCallback.getHandler() with the Result (Ids.phone_recog_succeeded) or Ids.phone_recog_failed.
 */
final class DecodeThread extends HandlerThread {

    private final ScanResultCallback resultCallback;
    private final String characterSet;
    private Handler handler;

    DecodeThread(ScanResultCallback resultCallback, String characterSet) {
        super("DecodeThread");
        this.resultCallback = resultCallback;
        this.characterSet = characterSet;
    }

    synchronized Handler getHandler() {
        if (handler != null) {
            return handler;
        }
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(characterSet == null ? null : Collections.singletonMap(DecodeHintType.CHARACTER_SET, characterSet));
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == Ids.phone_recog_start) {
                    Result result = com.valtetor.kdn.zxingocr.scan.decoding.DecodeThread.decodeFrame(
                            reader, (byte[]) message.obj, message.arg1, message.arg2);
                    Message.obtain(resultCallback.getHandler(),
                            result != null ? Ids.phone_recog_succeeded : Ids.phone_recog_failed, result).sendToTarget();
                } else if (message.what == Ids.phone_quit) {
                    getLooper().quit();
                }
            }
        };
        return handler;
    }
}
