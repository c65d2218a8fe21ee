package com.cyviria.ppcore;

/**
 * Loading this class loads the "UrlTest" library, runs nativeInit and starts the shared worker
 * thread, all in the static block below.
 */
public class UrlTest {

	private static boolean running = false;
	private static Thread worker = null;
	
	public static final int VALUE_NINE = 9;
	public static final int VALUE_TEN = 10;
	public static final int VALUE_EIGHT = 8;
	public static final int VALUE_FIVE = 5;
	private static byte[] LOCK = new byte[1];
	
	public static void start() {	
		if (running) {
			System.out.println("PPCore Running");
		} else {
			running = true;
			System.out.println("PPCore Init");			
			nativeStartThread();
			// The worker calls nativeOneClick under LOCK about every 10 ms while running is true.
			// Once the loop ends, nativeStopThread runs on the worker itself.
			worker = new Thread() {	
				public void run() {
					System.out.println("PPCore Enter");						
					while (running) {
						synchronized (LOCK) {
							nativeOneClick();
						}			
						try {
							sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}	
					}									
					nativeStopThread();
					System.out.println("PPCore Exit");
				}
			};
			worker.setName("PPCore");
			worker.start();
		}
	}
	
	/**
	 * Clears the flag and then joins, so nativeStopThread has run before this returns unless the
	 * join is interrupted.
	 */
	public static void stop() {
		if (!running) {
			System.out.println("PPCore Not Running");
		} else {						
			System.out.println("PPCore Quiting");
			running = false;
			try {
				worker.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (worker.isAlive()) {
				System.out.println("PPCore Still Running");
			}
			worker = null;
		}
	}
	
	public UrlTest(int id, String url) {
		synchronized (LOCK) {
			nativeSetup(id, url);
		}
	}

	@Override
	public void finalize() {
		synchronized (LOCK) {
			nativeRelease();
		}
	}
	
	private static native void nativeInit();
	private native void nativeRelease();
	private native boolean nativeSetup(int id, String url);
	
	private static native void nativeStartThread();
	private static native void nativeStopThread();	
	private static native void nativeOneClick();
	
	private native int nativeGetDuration();
	private native int nativeGetRate();
	
	public int getDuration() {
		synchronized (LOCK) {
			return nativeGetDuration();
		}
	}
	
	public int getRate() {
		synchronized (LOCK) {
			return nativeGetRate();
		}
	}
		
	public void release() {
		synchronized (LOCK) {
			nativeRelease();
		}
	}
	
	static {
		System.loadLibrary("UrlTest");
		nativeInit();
		start();
	}
	
	private long handle;
}
