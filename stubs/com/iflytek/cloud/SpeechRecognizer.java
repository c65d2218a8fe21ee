/*
 * Stand-in for the iFlytek MSC speech SDK's dictation engine (com.iflytek.cloud.SpeechRecognizer;
 * the SDK is only the vendor's Msc.jar plus native libraries, not served by any registry, and its
 * cloud service can't be reached here). It recognises nothing by itself: a session is opened by
 * startListening, and what the engine would hear is handed in by the test or run through the
 * static hooks deliverVolume / deliverResult / deliverEndOfSpeech / deliverError, which reach the
 * listener of the session that is open. Init is reported on the main looper, as the SDK does.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private static SpeechRecognizer session; // the recognizer whose session is open
    private RecognizerListener listener;
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** The engine settings (engine, language, end-of-speech timeouts); nothing here reads them. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (session != null && session != this) {
            session.cancel();
        }
        this.listener = listener;
        listening = true;
        session = this;
        listener.onBeginOfSpeech();
        return 0;
    }

    /** Stops recording; results of what was said still arrive. */
    public void stopListening() {
        listening = false;
    }

    /** Ends the session: nothing more reaches the listener. */
    public void cancel() {
        listening = false;
        listener = null;
        if (session == this) {
            session = null;
        }
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    // ---- hooks: the test or run hands in what the engine hears ----

    public static boolean deliverVolume(int volume) {
        if (session == null || !session.listening) return false;
        session.listener.onVolumeChanged(volume, new byte[0]);
        return true;
    }

    public static boolean deliverEndOfSpeech() {
        if (session == null) return false;
        session.listening = false;
        session.listener.onEndOfSpeech();
        return true;
    }

    /** A result JSON as the engine sends it; the last one ends the session. */
    public static boolean deliverResult(String resultJson, boolean isLast) {
        SpeechRecognizer s = session;
        if (s == null) return false;
        RecognizerListener l = s.listener;
        if (isLast) s.cancel();
        l.onResult(new RecognizerResult(resultJson), isLast);
        return true;
    }

    public static boolean deliverError(int code, String description) {
        SpeechRecognizer s = session;
        if (s == null) return false;
        RecognizerListener l = s.listener;
        s.cancel();
        l.onError(new SpeechError(code, description));
        return true;
    }
}
