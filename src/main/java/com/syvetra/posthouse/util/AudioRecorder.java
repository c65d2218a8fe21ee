package com.syvetra.posthouse.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.widget.ImageView;

import com.syvetra.posthouse.common.AppPaths;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Records a voice template from the microphone into filePath and, while recording, blinks the two
 * ImageViews beside the countdown. reset() moves on to a new file for the next recording.
 */
public class AudioRecorder {
    private static final long FRAME_MS = 300;

    public String filePath;
    private final Handler handler;
    private final ImageView left;
    private final ImageView right;
    private MediaRecorder recorder;
    private int frame;

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            frame++;
            left.setAlpha(frame % 2 == 0 ? 1f : 0.3f);
            right.setAlpha(frame % 2 == 0 ? 0.3f : 1f);
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public AudioRecorder(Context context, Handler handler, ImageView left, ImageView right) {
        this.handler = handler;
        this.left = left;
        this.right = right;
        filePath = newPath();
    }

    private static String newPath() {
        return AppPaths.ROOT_PATH + "/cRecord/record_" + System.currentTimeMillis() + ".wav";
    }

    /** Starts recording into filePath (replacing an earlier take) and the animation. */
    public void start() {
        stop();
        new File(filePath).getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }
        handler.post(animation);
    }

    public void stop() {
        stopAnimation();
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio came in: the take is empty
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    public void reset() {
        stop();
        filePath = newPath();
    }

    public void deleteRecordFile() {
        new File(filePath).delete();
    }

    public void stopAnimation() {
        handler.removeCallbacks(animation);
        left.setAlpha(1f);
        right.setAlpha(1f);
    }

    /** The file to upload for a recording: it must exist and hold audio. */
    public String getUploadPath(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            throw new FileNotFoundException(path);
        }
        return file.getAbsolutePath();
    }
}
