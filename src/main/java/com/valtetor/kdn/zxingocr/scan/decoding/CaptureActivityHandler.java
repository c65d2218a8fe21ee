/*
 * Coordinates three camera modes (barcode decoding, phone-number recognition and picture capture)
 * between the thread that owns this handler and a worker DecodeThread. Each start method first
 * clears pending messages on both queues and records the active ScanType. It then asks the
 * CameraManager singleton to deliver a preview frame to the worker under the matching request id.
 * Results come back to handleMessage, which drops barcode or phone results that do not match the
 * current ScanType, forwards successes to the activity or ResultCallback, and requests another
 * frame on failure. quit stops the preview and joins the worker, while stopScanning only empties
 * the queues.
 */
package com.valtetor.kdn.zxingocr.scan.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valtetor.kdn.zxingocr.R;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.valtetor.kdn.zxingocr.scan.callback.ResultCallback;
import com.valtetor.kdn.zxingocr.scan.callback.ScanActivity;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderResultPointCallback;
import com.mobilerecognition.engine.RecogResult;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final ScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    private ResultCallback resultCallback;
    private boolean paused = false;
    /**
     * Volatile so that a mode set by a start method on another thread is seen by handleMessage.
     * quit and stopScanning set it to null.
     */
    public volatile ScanType scanType;
    /**
     * Message id for pausing: obj must be a Boolean, and its value becomes the paused flag.
     */
    public static final int MSG_SET_PAUSED = 99;
    private boolean keepScanning = false;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public enum ScanType {
        BARCODE, PHONE, PIC
    }

    /**
     * Starts the preview but requests no frame, so scanning begins only when a start method is
     * called.
     */
    public CaptureActivityHandler(final ScanActivity activity, final ResultCallback resultCallback,
                                  final Vector<BarcodeFormat> decodeFormats, final String characterSet) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderResultPointCallback(
                activity.getViewfinderView()));
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
    }

    public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderResultPointCallback(
                activity.getViewfinderView()));
        decodeThread.start();
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        // Requests the first barcode frame, so decoding begins as soon as the handler exists.
        startBarcodeScan();
    }

    public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
                                  boolean keepScanning) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderResultPointCallback(
                activity.getViewfinderView()));
        decodeThread.start();
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        ScanLog.reset();
        // The parameter only decides whether preview and barcode scanning start here; otherwise
        // nothing is requested until a start method is called.
        if (keepScanning) {
            CameraManager.get().startPreview();
            startBarcodeScan();
        }

    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void handleMessage(Message message) {
        // Any exception inside a branch, such as an obj of the wrong type, is caught here and the
        // message is dropped.
        try {
            if (message.what == R.id.restart_preview) {
                startBarcodeScan();

            } else if (message.what == MSG_SET_PAUSED) {
                paused = ((Boolean) message.obj).booleanValue();
            } else if (message.what == R.id.decode_succeeded) {
                // A result for a mode other than the current ScanType comes from a frame queued
                // before a mode switch. It is dropped without requesting another frame.
                if (!this.matchesScanType(ScanType.BARCODE)) {
                    ScanLog.log("识别单号模式成功，错误，过滤");
                    return;
                }

                ScanLog.log("单号识别成功:" + ((Result) message.obj).getText());

                state = State.SUCCESS;

                // A barcode success ends the loop; no new frame is requested until restart_preview
                // or a start method.
                activity.handleDecode((Result) message.obj, null);

            } else if (message.what == R.id.decode_failed) {
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                if (!this.matchesScanType(ScanType.BARCODE)) {
                    ScanLog.log("识别单号模式失败，错误，过滤");
                    return;
                }
                ScanLog.log("单号识别失败");
                ScanLog.log("重新失败单号");
                // Decoding runs back to back: each failed barcode frame immediately requests the
                // next one under R.id.decode.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);


            } else if (message.what == R.id.take_pic_succeeded) {
                state = State.SUCCESS;
                Bundle bundle = message.getData();

                // The worker supplies the compressed image under the key data, and it is passed on
                // together with the Result in obj.
                byte[] compressedBitmap = bundle.getByteArray("data");
                if (resultCallback != null) {
                    resultCallback.onPictureTaken((Result) message.obj, compressedBitmap, null);
                }

            } else if (message.what == R.id.take_pic_failed) {
                // Picture messages are not checked against ScanType, unlike barcode and phone
                // results.
                Bundle bundle = message.getData();

                byte[] compressedBitmap = bundle.getByteArray("data");
                if (resultCallback != null) {
                    // Only the image bytes are forwarded; the other arguments are fixed at null
                    // and zero.
                    resultCallback.onPictureFailed(compressedBitmap, null, 0, 0, null);
                }
            } else if (message.what == R.id.phone_recog_succeeded) {
                if (!matchesScanType(ScanType.PHONE)) {
                    ScanLog.log("识别手机号成功，错误，过滤");
                    return;
                }
                // The recognised text is turned into a String here only for the log line.
                ScanLog.log("识别手机号成功:" + new String(((RecogResult) message.obj).text));
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                // A message without a data bundle still delivers the result, with a null bitmap.
                Bitmap barcodeBitmap = bundle == null ? null :
                        (Bitmap) bundle.getParcelable("phonenumber_bitmap");
                activity.returnRecogedData((RecogResult) message.obj, barcodeBitmap);
            } else if (message.what == R.id.phone_recog_failed) {
                if (!matchesScanType(ScanType.PHONE)) {
                    ScanLog.log("识别手机号错误，错误，过滤");
                    return;
                }

                ScanLog.log("手机号识别失败");

                ScanLog.log("重新识别手机号");
                // Phone recognition retries like barcode decoding: each failure requests the next
                // frame under phone_recog_start.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.phone_recog_start);
            }
        } catch (Exception e) {

        }
    }

    public void quit() {
        state = State.DONE;
        try {
            // If stopping the preview fails, the error is printed and shutdown continues, so the
            // worker is still told to quit.
            CameraManager.get().stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Waits for the worker to end, so no result can be posted after the queue is cleared
            // below.
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.take_pic_succeeded);
        removeMessages(R.id.take_pic_failed);
        removeMessages(R.id.phone_recog_succeeded);
        removeMessages(R.id.phone_recog_failed);

        scanType = null;
    }

    /**
     * Empties both message queues without stopping the worker or the preview, so a start method
     * can switch mode immediately afterwards.
     */
    public void stopScanning() {
        state = State.DONE;
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.take_pic_succeeded);
        removeMessages(R.id.take_pic_failed);
        removeMessages(R.id.phone_recog_succeeded);
        removeMessages(R.id.phone_recog_failed);
        removeDecodeMessages();

        scanType = null;
    }

    // Clears this handler's queue and any pending work on the decode thread.
    private void removeDecodeMessages() {

        // The null token removes every callback and message on this handler, including
        // restart_preview and MSG_SET_PAUSED, not only result ids.
        removeCallbacksAndMessages(null);
        // If the worker's handler does not exist yet, only this handler's queue is cleared.
        if (decodeThread != null && decodeThread.getHandler() != null) {
            Handler decoderHandler = decodeThread.getHandler();
            decoderHandler.removeMessages(R.id.phone_recog_start);
            decoderHandler.removeMessages(R.id.decode);
            decoderHandler.removeMessages(R.id.take_pictrue);

            // Then removes every remaining message and callback on the worker, so a frame queued
            // for the previous mode is not processed.
            decoderHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Synchronized so that two start calls cannot interleave their clear, mode and request steps.
     * stopScanning runs first, which discards anything still queued for the old mode before the
     * new request is made.
     */
    public synchronized void startBarcodeScan() {
        stopScanning();
        state = State.PREVIEW;
        scanType = ScanType.BARCODE;
        ScanLog.log("开始识别单号");
        // Capture mode 1 is set before autofocus here; the phone methods use mode 3 instead.
        CameraManager.get().setCaptureMode(1);
        CameraManager.get().startAutoFocus();
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);

        activity.drawViewfinder();
    }

    /**
     * Same sequence as startBarcodeScan, but with ScanType.PHONE, capture mode 3 and the
     * phone_recog_start request id.
     */
    public synchronized void startPhoneScan() {
        stopScanning();
        state = State.PREVIEW;
        scanType = ScanType.PHONE;
        ScanLog.log("开始识别手机号");
        CameraManager.get().startAutoFocus();
        CameraManager.get().setCaptureMode(3);
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.phone_recog_start);

        activity.drawViewfinder();
    }

    /**
     * Matches startPhoneScan except that the capture mode is set before autofocus starts.
     */
    public synchronized void restartPhoneScan() {
        stopScanning();
        state = State.PREVIEW;
        scanType = ScanType.PHONE;
        ScanLog.log("开始识别手机号");
        CameraManager.get().setCaptureMode(3);
        CameraManager.get().startAutoFocus();
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.phone_recog_start);

        activity.drawViewfinder();
    }

    /**
     * Requests one frame under take_pictrue without changing the capture mode or autofocus. The
     * outcome arrives as take_pic_succeeded or take_pic_failed.
     */
    public synchronized void startPicCapture() {
        stopScanning();
        state = State.PREVIEW;
        scanType = ScanType.PIC;

        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.take_pictrue);
        activity.drawViewfinder();
    }

    private boolean matchesScanType(ScanType scanType) {
        // Compares ordinals, which for constants of one enum gives the same answer as comparing
        // the constants themselves.
        return this.scanType.ordinal() == scanType.ordinal();
    }

    /**
     * Within this class, keepScanning is only read and written through these two accessors.
     */
    public boolean isKeepScanning() {
        return keepScanning;
    }

    public void setKeepScanning(boolean keepScanning) {
        this.keepScanning = keepScanning;
    }
}
