package com.cyviria.multiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Robolectric for android.util.Log and org.json; only this class loads the multi_play stand-in. */
@RunWith(RobolectricTestRunner.class)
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
}
