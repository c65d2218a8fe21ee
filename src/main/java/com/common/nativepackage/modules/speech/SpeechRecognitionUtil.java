package com.common.nativepackage.modules.speech;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Dictation on an iFlytek SpeechRecognizer, made once and reused. The pieces of a session are
 * joined and the whole text goes to the listener when the last piece arrives.
 */
public class SpeechRecognitionUtil {
    private final SpeechRecognizer recognizer;
    private final StringBuilder sentence = new StringBuilder();
    private SpeechRecognitionListener listener;
    private boolean ready;
    private boolean pendingStart;

    public SpeechRecognitionUtil(Context context) {
        recognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                ready = code == 0;
                if (ready && pendingStart) {
                    startRecognition();
                }
            }
        });
    }

    public void setRecognitionListener(SpeechRecognitionListener listener) {
        this.listener = listener;
    }

    /** Before the engine has initialised, the start waits for it. */
    public void startRecognition() {
        pendingStart = !ready;
        if (!ready) {
            return;
        }
        sentence.setLength(0);
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "2000");
        recognizer.setParameter("asr_ptt", "0");
        recognizer.startListening(recognizerListener);
    }

    /** Stops recording; the text said so far still arrives. */
    public void stopRecognition() {
        pendingStart = false;
        recognizer.stopListening();
    }

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (listener != null) listener.onVolumeChanged(volume, data);
        }

        @Override
        public void onBeginOfSpeech() {
            if (listener != null) listener.onBeginOfSpeech();
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            sentence.append(RecognitionResultParser.parseResult(result.getResultString()));
            if (isLast && listener != null && !TextUtils.isEmpty(sentence)) {
                listener.RecResult(sentence.toString());
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (listener != null) listener.onError(error);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
