package com.cyviria.ppcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Plain JUnit: these classes need no Android, and the native library binds to this class loader. */
public class PPCoreTest {

    @Test
    public void appleXPrepareSeekAndDurationGoThroughTheLibrary() {
        assertNotNull(PPCore.mMutex); // loads the library before AppleX runs nativeInit
        AppleX apple = new AppleX();
        assertNotNull(apple.prepare());
        apple.seek(3000);
        apple.seek(1000);
        assertEquals(3000, apple.getDuration());
        apple.cleanUp();
        assertEquals(0, apple.getDuration());

        apple.release();
        assertNull(apple.prepare());
    }

    @Test
    public void urlTestWorkerStartsWithTheClassAndStops() throws Exception {
        UrlTest stream = new UrlTest(1, "http://127.0.0.1/live.m3u8");
        assertTrue(worker().isAlive());
        int played = waitForPlayedPast(stream, 0);

        UrlTest.stop();
        assertNull(worker());
        played = stream.getDuration();
        Thread.sleep(50);
        assertEquals(played, stream.getDuration());

        UrlTest.start();
        waitForPlayedPast(stream, played);
        UrlTest.stop();
        stream.release();
        assertEquals(0, stream.getDuration());
    }

    private static Thread worker() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("PPCore")) {
                return t;
            }
        }
        return null;
    }

    private static int waitForPlayedPast(UrlTest stream, int played) throws InterruptedException {
        for (int i = 0; i < 500 && stream.getDuration() <= played; i++) {
            Thread.sleep(10);
        }
        assertTrue(stream.getDuration() > played);
        return stream.getDuration();
    }
}
