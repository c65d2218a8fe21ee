package com.syvetra.posthouse.util.speechnew;

import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.common.nativepackage.modules.speech.RecognitionResultParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.syvetra.posthouse.util.speech.BottomDialogFragment;

/**
 * The one dictation engine behind the SpeechView microphone buttons. Each recognised piece goes
 * to the callback as it comes; a session ends with the last piece, an error or stopRecognize,
 * and its end is reported as onDialogFragmentDismiss, as the speech dialog reports its close.
 */
public class SpeechRecognizer2 {
    private static SpeechRecognizer2 instance;
    private SpeechRecognizer recognizer;
    private BottomDialogFragment.SpeechCallback callback;
    private boolean recognizing;

    public static synchronized SpeechRecognizer2 getInstance() {
        if (instance == null) {
            instance = new SpeechRecognizer2();
        }
        return instance;
    }

    public boolean isRecognizing() {
        return recognizing;
    }

    public void setResultCallback(BottomDialogFragment.SpeechCallback callback) {
        this.callback = callback;
    }

    /** The first start creates the engine and listens once it has initialised. */
    public void startRecognize(Context context) {
        recognizing = true;
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(context.getApplicationContext(), initListener);
        } else {
            listen();
        }
    }

    /** Stops recording; the pieces already said still arrive. */
    public void stopRecognize() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        endSession();
    }

    private void endSession() {
        if (recognizing) {
            recognizing = false;
            if (callback != null) {
                callback.onDialogFragmentDismiss(false);
            }
        }
    }

    private void listen() {
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "2000");
        recognizer.setParameter("asr_ptt", "0");
        int code = recognizer.startListening(recognizerListener);
        if (code != 0) {
            recognizing = false;
            ToastUtils.showShortSafe("听写失败,错误码：" + code);
        }
    }

    private final InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                recognizing = false;
                ToastUtils.showShortSafe("初始化失败，错误码：" + code);
            } else if (recognizing) {
                listen();
            }
        }
    };

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            if (callback != null) {
                callback.onEndOfSpeech();
            }
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            if (callback != null) {
                callback.onRecognizeResult(RecognitionResultParser.parseResult(result.getResultString()), isLast);
            }
            if (isLast) {
                endSession();
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (callback != null) {
                callback.onRecognizeError(error);
            }
            endSession();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
