package com.common.nativepackage.modules.speech;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.syvetra.posthouse.util.PickCodeUtils;

/**
 * Phone numbers by voice: listens session after session until stopped. The text of each finished
 * session goes to the main handler as what=1 (SEND_SPEAK), which hands it back to
 * handleSpeechText; that turns spoken digits into a number, checks it when asked, reports it
 * with a running id and, with read-back on, speaks it.
 */
public class PhoneSpeechRecognizer {
    public static final int SEND_SPEAK = 1;
    private static final String MOBILE = "1[3-9]\\d{9}";

    private final Activity activity;
    private final Handler mainHandler;
    private final SpeechRecognizer recognizer;
    private final StringBuilder sentence = new StringBuilder();
    private RecognizerCallback callback;
    private TextToSpeech tts;
    private boolean ttsEnabled;
    private boolean checkPhone;
    private boolean started;
    private boolean ready;
    private int id;

    public PhoneSpeechRecognizer(Activity activity, Handler mainHandler, boolean ttsEnabled) {
        this.activity = activity;
        this.mainHandler = mainHandler;
        setTtsEnabled(ttsEnabled);
        recognizer = SpeechRecognizer.createRecognizer(activity, new InitListener() {
            @Override
            public void onInit(int code) {
                ready = code == 0;
                if (ready && started) {
                    listen();
                }
            }
        });
    }

    public void setCallback(RecognizerCallback callback) {
        this.callback = callback;
    }

    public void setTtsEnabled(boolean ttsEnabled) {
        this.ttsEnabled = ttsEnabled;
        if (ttsEnabled && tts == null) {
            // Made ahead: the engine starts in the background and drops what it gets before.
            tts = new TextToSpeech(activity.getApplicationContext(), null);
        }
    }

    /** checkPhone: only an 11-digit mobile number is reported. */
    public void startListening(boolean checkPhone) {
        this.checkPhone = checkPhone;
        setTtsEnabled(ttsEnabled);
        started = true;
        if (ready) {
            listen();
        }
    }

    public void stopListening() {
        started = false;
        recognizer.cancel();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    private void listen() {
        sentence.setLength(0);
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_eos", "1000");
        recognizer.setParameter("asr_ptt", "0");
        recognizer.startListening(recognizerListener);
    }

    public void handleSpeechText(String text) {
        String phone = PickCodeUtils.extractDigits(PickCodeUtils.normalizeSpeech(text));
        if (TextUtils.isEmpty(phone) || (checkPhone && !phone.matches(MOBILE))) {
            return;
        }
        if (callback != null) {
            callback.RecResult(phone, id++);
        }
        if (ttsEnabled && tts != null) {
            // Digit by digit, as a number is read back.
            tts.speak(TextUtils.join(" ", phone.split("")), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(id));
        }
    }

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (callback != null) callback.onVolumeChanged(volume, data);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            sentence.append(RecognitionResultParser.parseResult(result.getResultString()));
            if (isLast) {
                mainHandler.sendMessage(Message.obtain(mainHandler, SEND_SPEAK, sentence.toString()));
                if (started) {
                    listen();
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            started = false;
            if (callback != null) callback.onError(error);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public interface RecognizerCallback {
        void RecResult(String phoneNo, int id);

        void onError(SpeechError e);

        void onVolumeChanged(int volume, byte[] data);
    }
}
