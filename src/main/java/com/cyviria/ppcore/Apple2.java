package com.cyviria.ppcore;

/**
 * A media item prepared by AppleX: it wraps AppleX's native handle.
 */
public class Apple2 {

	private final int handle;

	public Apple2(int handle) {
		this.handle = handle;
	}
}
