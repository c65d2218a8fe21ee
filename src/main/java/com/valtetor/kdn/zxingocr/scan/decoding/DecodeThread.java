package com.valtetor.kdn.zxingocr.scan.decoding;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.valtetor.kdn.zxingocr.R;
import com.valtetor.kdn.zxingocr.ocr.handler.DecodeThread.PhoneRecognizer;
import com.valtetor.kdn.zxingocr.scan.callback.ScanActivity;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The decode step that CaptureActivityHandler drives: on its own Looper it reads the preview frames
 * handed in (obj = NV21 bytes, arg1/arg2 = width/height) for a barcode (R.id.decode), a phone number
 * (R.id.phone_recog_start) or a picture (R.id.take_pictrue), and replies to activity.getHandler().
 */
public final class DecodeThread extends HandlerThread {

    private final ScanActivity activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private Handler handler;

    DecodeThread(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
                 ResultPointCallback resultPointCallback) {
        super("DecodeThread");
        this.activity = activity;
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>(ScanFormats.ONE_D_FORMATS);
            decodeFormats.addAll(ScanFormats.QR_CODE_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    /** Waits until the thread's Looper runs (the thread must have been started). */
    synchronized Handler getHandler() {
        if (handler != null) {
            return handler;
        }
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message message) {
                byte[] data = message.obj instanceof byte[] ? (byte[]) message.obj : null;
                if (message.what == R.id.decode) {
                    Result result = decodeFrame(reader, data, message.arg1, message.arg2);
                    Message.obtain(activity.getHandler(), result != null ? R.id.decode_succeeded : R.id.decode_failed,
                            result).sendToTarget();
                } else if (message.what == R.id.phone_recog_start) {
                    PhoneRecognizer.recognize(activity.getHandler(), R.id.phone_recog_succeeded,
                            R.id.phone_recog_failed, data, message.arg1, message.arg2);
                } else if (message.what == R.id.take_pictrue) {
                    takePicture(reader, data, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    getLooper().quit();
                }
            }
        };
        return handler;
    }

    /** The frame compressed to JPEG, with the barcode found in it (or null); the raw frame if compressing fails. */
    private void takePicture(MultiFormatReader reader, byte[] data, int width, int height) {
        Message message;
        Bundle bundle = new Bundle();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, out);
            message = Message.obtain(activity.getHandler(), R.id.take_pic_succeeded, decodeFrame(reader, data, width, height));
            bundle.putByteArray("data", out.toByteArray());
        } catch (RuntimeException e) {
            message = Message.obtain(activity.getHandler(), R.id.take_pic_failed);
            bundle.putByteArray("data", data);
        }
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * Reads a barcode from the luminance plane of an NV21 frame, as it lies and turned a quarter
     * (a portrait screen shows the landscape frame turned); null when there is none.
     */
    public static Result decodeFrame(MultiFormatReader reader, byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        Result result = decode(reader, data, width, height);
        if (result == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            result = decode(reader, rotated, height, width);
        }
        return result;
    }

    private static Result decode(MultiFormatReader reader, byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
