package com.cyviria.ppcore;

/**
 * Loads the "ppcore" library that holds AppleX's native methods and holds the lock that
 * serializes every call into it. AppleX does not load the library itself, so PPCore must be
 * initialised (for example by reading mMutex) before AppleX is first used.
 */
public class PPCore {

	public static final Object mMutex = new Object();

	static {
		System.loadLibrary("ppcore");
	}
}
