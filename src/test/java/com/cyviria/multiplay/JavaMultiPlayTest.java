package com.cyviria.multiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Robolectric for android.util.Log and org.json; only this class loads the multi_play stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JavaMultiPlayTest {

    @Test
    public void nativeCallbacksReachTheListenersAsUrlsAndParsedLists() {
        List<String> urls = new ArrayList<>();
        List<TsListResult> results = new ArrayList<>();
        JavaMultiPlay play = JavaMultiPlay.getInstance();
        play.setUrlListener(urls::add);
        play.setResultListener((result, isPre) -> results.add(result));
        play.registerCallback();
        play.registerOnResult();
        assertTrue(play.AddUrl("http://127.0.0.1/a.m3u8", 3, 4000));
        assertTrue(play.AddUrl("http://127.0.0.1/b.m3u8", 1, 2000));

        play.Start();
        assertEquals(Arrays.asList("http://127.0.0.1/a.m3u8", "http://127.0.0.1/b.m3u8"), urls);
        TsListResult first = results.get(0);
        assertTrue(first.isPlaying());
        assertEquals(2, first.getItems().size());
        TsItem item = first.getItems().get(0);
        assertEquals(75, item.getPercent());
        assertEquals(4000, item.getTime());
        assertEquals(0, item.getSelected());

        play.Click();
        assertEquals(1, results.get(1).getItems().get(0).getSelected());
        assertEquals(1, results.get(1).getItems().get(1).getId());

        play.unregisterCallback();
        play.unregisterOnResult();
        play.Start();
        assertEquals(2, urls.size());
        assertEquals(2, results.size());
    }

    /** Runs after the test above (the native state is the process's): streams a and b are there. */
    @Test
    public void otherCallsAnswerFromTheStreamsState() {
        JavaMultiPlay play = JavaMultiPlay.getInstance();
        play.SetConfig("{\"cache\":1}");
        play.SetParams(1, 2, 3, 4, 5, 6, 7, 8);
        assertTrue(play.AddUrl("http://127.0.0.1/c.m3u8", 2, 3000));
        play.Start();
        assertFalse(play.IsPreStop());
        assertEquals("", play.GetResult());
        String pre = play.GetPreResult();
        assertTrue(pre, pre.endsWith("{\"Selected\":0,\"Id\":2,\"Percent\":33,\"Time\":3000}]}"));
        play.StopPre();
        assertTrue(play.IsPreStop());
        assertEquals(pre, play.GetResult());

        assertTrue(play.SetReSelection());
        for (int i = 0; i < 3; i++) {
            assertFalse(play.IsReSelectionFinish());
            play.Click();
        }
        assertTrue(play.IsReSelectionFinish());
        assertTrue(play.StopReSelection());
        assertFalse(play.StopReSelection());

        // c is selected and plays: its share of the fragments is cached, one 3 s fragment a time
        assertEquals(33, play.GetCurBufPer());
        assertEquals(20, play.GetCurRate());
        play.Stop();
        assertEquals(0, play.GetCurRate());
        assertEquals(0, play.GetCurBufPer());
        play.Play();
        assertEquals(20, play.GetCurRate());
        play.Stop();
        assertTrue(play.RePlay());
        assertEquals(33, play.GetCurBufPer());
    }
}
