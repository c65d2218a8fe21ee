package com.syvetra.posthouse.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one voice file at a time and reports the play position (ms) about every 100 ms, up to
 * length seconds, on the main thread.
 */
public class VoicePlayer {
    private static final long TICK_MS = 100;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static MediaPlayer player;
    private static Runnable progress;

    public interface ProgressListener {
        void onProgress(int currentPosition);
    }

    public static void play(String path, final int length, final MediaPlayer.OnCompletionListener listener, final ProgressListener progressListener) {
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> {
            stop();
            if (listener != null) {
                listener.onCompletion(mp);
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            return;
        }
        progress = new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    int position = Math.min(player.getCurrentPosition(), length * 1000);
                    if (progressListener != null) {
                        progressListener.onProgress(position);
                    }
                    handler.postDelayed(this, TICK_MS);
                }
            }
        };
        handler.post(progress);
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static void stop() {
        if (progress != null) {
            handler.removeCallbacks(progress);
            progress = null;
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
