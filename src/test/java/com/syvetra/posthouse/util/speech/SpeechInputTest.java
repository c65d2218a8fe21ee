package com.syvetra.posthouse.util.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.common.nativepackage.modules.speech.PhoneSpeechRecognizer;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.util.speechnew.SpeechRecognizer2;
import com.syvetra.posthouse.util.speechnew.SpeechView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechInputTest {

    /** What the engine sends for one spoken piece: one word per segment. */
    private static String iat(int sn, String... words) {
        StringBuilder ws = new StringBuilder();
        for (String w : words) {
            ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":\"").append(w).append("\",\"sc\":0}]}");
        }
        return "{\"sn\":" + sn + ",\"ls\":false,\"ws\":[" + ws + "]}";
    }

    /** Records the callbacks as "result:text:isLast", "error:code", "end", "dismiss". */
    private static class Recorder implements BottomDialogFragment.SpeechCallback {
        final List<String> calls = new ArrayList<>();

        public void onRecognizeError(SpeechError error) { calls.add("error:" + error.getErrorCode()); }

        public void onRecognizeResult(String result, boolean isEnd) { calls.add("result:" + result + ":" + isEnd); }

        public void onEndOfSpeech() { calls.add("end"); }

        public void onDialogFragmentDismiss(boolean cancelByUser) { calls.add("dismiss"); }
    }

    @Test
    public void spokenPhoneBecomesTheNumberReportedAndOnlyAMobileNumberWhenChecked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> phones = new ArrayList<>();
        final PhoneSpeechRecognizer[] recognizer = new PhoneSpeechRecognizer[1];
        // As the React module does: the finished text comes back on the main handler (what 1).
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PhoneSpeechRecognizer.SEND_SPEAK) recognizer[0].handleSpeechText(msg.obj.toString());
            }
        };
        recognizer[0] = new PhoneSpeechRecognizer(activity, handler, false);
        recognizer[0].setCallback(new PhoneSpeechRecognizer.RecognizerCallback() {
            public void RecResult(String phoneNo, int id) { phones.add(id + ":" + phoneNo); }

            public void onError(SpeechError e) { phones.add("error:" + e.getErrorCode()); }

            public void onVolumeChanged(int volume, byte[] data) { }
        });
        recognizer[0].startListening(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SpeechRecognizer.deliverResult(iat(1, "幺三八", "零零"), false));
        assertTrue(SpeechRecognizer.deliverResult(iat(2, "幺三 八", "零零零"), true));
        shadowOf(Looper.getMainLooper()).idle();
        // It listens on for the next number: a shelf phrase is no mobile number and is dropped.
        assertTrue(SpeechRecognizer.deliverResult(iat(1, "三号货架"), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpeechRecognizer.deliverError(20006, "录音权限被禁止"));

        assertEquals("[0:13800138000, error:20006]", phones.toString());
    }

    @Test
    public void micButtonHandsEachPieceToItsCallerAndAnErrorEndsTheSession() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpeechView mic = new SpeechView(activity);
        activity.setContentView(mic);
        Recorder caller = new Recorder();
        mic.setSpeechRecognizeResult(caller);

        mic.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mic.isListening() && SpeechRecognizer2.getInstance().isRecognizing());
        SpeechRecognizer.deliverResult(iat(1, "幺三", "八"), false);
        SpeechRecognizer.deliverResult(iat(2, "零零"), true);
        assertEquals("[result:幺三八:false, result:零零:true, dismiss]", caller.calls.toString());

        // The ripple button (styled by its two attributes) gets the engine's error code.
        com.syvetra.posthouse.view.SpeechView ripple = new com.syvetra.posthouse.view.SpeechView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.speech_a_rippleColor, "#2EBD59")
                        .addAttribute(R.attr.speech_b_runningSrc, "@drawable/voice_listen").build());
        ripple.setSpeechRecognizeResult(caller);
        final List<String> states = new ArrayList<>();
        ripple.setOnSpeechListener(new com.syvetra.posthouse.view.SpeechView.SpeechListener() {
            public void onRecognizing(boolean isRecognizing) { states.add("recognizing:" + isRecognizing); }

            public void onClick2() { states.add("click"); }
        });
        caller.calls.clear();
        ripple.performClick();
        SpeechRecognizer.deliverError(10118, "您好像没有说话哦");
        assertFalse(SpeechRecognizer2.getInstance().isRecognizing());
        ripple.stopSpeech();
        assertEquals("[error:10118, dismiss]", caller.calls.toString());
        assertEquals("[click, recognizing:true]", states.toString());
        mic.releaseRecognizer();
    }

    /** A screen on the base that records what its speech dialog reports. */
    public static class Screen extends RxRetrofitBaseActivity {
        final Recorder heard = new Recorder();

        @Override
        public void onRecognizeError(SpeechError error) { heard.onRecognizeError(error); }

        @Override
        public void onRecognizeResult(String result, boolean isLast) { heard.onRecognizeResult(result, isLast); }

        @Override
        public void onDialogFragmentDismiss(boolean cancelByUser) { heard.onDialogFragmentDismiss(cancelByUser); }
    }

    @Test
    public void screensSpeechDialogJoinsThePiecesAndShowsTheEngineError() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.openSpeechRecognize(true, false, R.layout.layout_speech_notice, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Listening starts 500 ms after the engine has initialised.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        SpeechRecognizer.deliverResult(iat(1, "幺三八"), false);
        SpeechRecognizer.deliverResult(iat(2, "零零一三八零零零"), true);
        BottomDialogFragment dialog = (BottomDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("speech");
        TextView notice = dialog.getView().findViewById(R.id.tv_speech_notice);
        assertEquals("正在识别...", notice.getText().toString());
        assertEquals("[result:幺三八:false, result:幺三八零零一三八零零零:true]", screen.heard.calls.toString());

        // Opening again while it is shown listens again in the same dialog.
        screen.heard.calls.clear();
        screen.openSpeechRecognize(true, false, R.layout.layout_speech_notice, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SpeechRecognizer.deliverError(20006, "录音权限被禁止");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录音权限被禁止", ShadowToast.getTextOfLatestToast());
        assertEquals("[error:20006]", screen.heard.calls.toString());

        screen.stopSpeechRecognize(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error:20006, dismiss]", screen.heard.calls.toString());
    }
}
