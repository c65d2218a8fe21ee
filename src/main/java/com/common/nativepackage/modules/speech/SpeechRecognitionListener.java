package com.common.nativepackage.modules.speech;

import com.iflytek.cloud.SpeechError;

/** What SpeechRecognitionUtil reports of a dictation session. */
public interface SpeechRecognitionListener {
    /** The whole text of a finished session. */
    void RecResult(String text);

    void onBeginOfSpeech();

    void onError(SpeechError error);

    void onVolumeChanged(int volume, byte[] data);
}
