package com.cyviria.ppcore;

/**
 * Every native call below holds PPCore.mMutex, so it is serialized against any other code that
 * locks that same object.
 */
public class AppleX {

	static {
		nativeInit();
	}
	
	private int handle;

	private native void	nativeCleanUp();
	private native int	nativeGetDuration();
	private static native void nativeInit();
	private native int	nativePrepare();
	private native void	nativeRelease();
	private native void	nativeSeek(int pos);
	private native void	nativeStop();
	
	public void cleanUp() {
		synchronized (PPCore.mMutex) {
			this.nativeCleanUp();
		}	
	}
	
	public void seek(int pos) {
		synchronized (PPCore.mMutex) {
			this.nativeSeek(pos);
		}
	}
	
	public int getDuration() {
		synchronized (PPCore.mMutex) {
			return this.nativeGetDuration();
		}
	}
	
	/**
	 * Returns null when nativePrepare yields 0; otherwise wraps this object's current handle in a
	 * new Apple2.
	 */
	public Apple2 prepare() {
		synchronized (PPCore.mMutex) {
			int _id = this.nativePrepare();
			return _id == 0 ? null : new Apple2(this.handle);
		}
	}
	
	public void release() {
		synchronized (PPCore.mMutex) {
			this.nativeRelease();
		}
	}
	
	public void stop() {
		synchronized (PPCore.mMutex) {
			this.nativeStop();
		}
	}	
		
	/**
	 * Runs release() when the garbage collector finalizes this object.
	 */
	@Override
	public void finalize() {
		this.release();
	}
}
