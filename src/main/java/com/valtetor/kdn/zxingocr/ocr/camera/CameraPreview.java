/*
 * Camera preview surface for OCR scanning that drives the camera held by CameraManager and
 * publishes frame geometry through static fields on OcrEngineHolder. When the surface is created
 * it becomes the preview display. When the surface size changes, surfaceChanged computes the
 * on-screen framing rectangle, picks preview and picture sizes, maps the rectangle into preview
 * coordinates and restarts the preview. Frames reach a caller one at a time: requestPreviewFrame
 * stores a Handler and arms a one-shot callback, and onPreviewFrame posts the frame bytes to that
 * Handler and then forgets it. stopPreview and surfaceDestroyed clear the Handler so that no
 * pending request outlives the preview.
 */
package com.valtetor.kdn.zxingocr.ocr.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends SurfaceView implements PreviewCallback, SurfaceHolder.Callback {

	private static final String TAG = "CameraPreviewSample";
	private static boolean DEBUG = true;

	// Nesting depth of startPreview calls made from surfaceChanged
	private int layoutDepth = 0;

	public enum LayoutMode {
		FitToParent,
		NoBlank
	}

	protected Context context;
	private SurfaceHolder surfaceHolder;
	/**
	 * Shared with CameraManager, which opens it and starts and stops its preview; this view only
	 * configures it and registers callbacks.
	 */
	public Camera camera;

	protected List<Size> supportedPreviewSizes;
	protected List<Size> supportedPictureSizes;
	protected Size previewSize;
	protected Size pictureSize;
	private LayoutMode layoutMode;
	/**
	 * Negative means no centre was given, so updateLayout leaves the margins alone.
	 */
	private int centerPosX = -1;
	private int centerPosY;
	private boolean surfaceReady;

	public CameraPreview(Context context, LayoutMode mode) {
		super(context);

		this.context = context;
		layoutMode = mode;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// The camera must already be open here. If it is null, the NullPointerException is caught
		// below, the size lists stay null, initialized stays false and surfaceChanged never starts
		// a preview.
		camera = CameraManager.get().getCamera();

		try {
			Parameters parameters = camera.getParameters();
			supportedPreviewSizes = parameters.getSupportedPreviewSizes();
			supportedPictureSizes = parameters.getSupportedPictureSizes();
			surfaceReady=false;
			initialized=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Binding the display here is what lets the preview started later in surfaceChanged
			// render onto this surface.
			camera.setPreviewDisplay(surfaceHolder);
			if(!surfaceReady)
	 			surfaceReady = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The callback is removed first so that no further surface events reach this view while
		// the camera is being torn down.
		surfaceHolder.removeCallback(this);
		try {
			release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(camera != null) {
				camera.setPreviewDisplay(null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// For a 1080-wide surface, margin = 67 and height = (1080 - 134) * 45 / 100 = 425, giving
		// the rectangle (67, 67, 1013, 425); its bottom edge is the computed height, not margin
		// plus height.
		int margin = w / 16;
		int height = (w - 2 * margin) * 45 / 100;

		OcrEngineHolder.framingRect = new Rect(margin, margin, w - margin, height);
		// ViewfinderView reads framingRect on every draw, and startPreview uses screenResolution
		// to scale the rectangle into preview coordinates.
		OcrEngineHolder.screenResolution=new Point(w,h);

		if (supportedPreviewSizes != null && supportedPictureSizes != null) {
			// The depth counter is raised only around this call, so nested retries made through
			// surfaceChanged see a larger value.
			layoutDepth ++;
			startPreview(w, h);
			layoutDepth --;
		}
	}
	private void startPreview(int w, int h) {
		// The preview is stopped before the parameters are read and changed, and it is restarted
		// only after they are applied.
		CameraManager.get().stopPreview();
		Parameters parameters = camera.getParameters();
		applyFocusArea(parameters);
		// Choose preview and picture sizes
		boolean portrait = isPortrait();
		if (!restarting) {
			Size size = findPreviewSize(portrait, w, h);
			Size actualSize = findPictureSize(size);		
			if(DEBUG) Log.v(TAG, "Desired Preview Size - w: " + w + ", h: " + h);
			previewSize = size;
			pictureSize = actualSize;
			// The screen margin is scaled by previewSize.width / screen height. For an 800x480
			// preview on a 1080x1920 screen: 800 / 1920 * 67 = 27, then height = (480 - 54) * 45 /
			// 100 = 191, giving (27, 27, 453, 191). previewSize.height serves as the right-hand
			// extent.
			int margin = (int) ((previewSize.width / (double)OcrEngineHolder.screenResolution.y) * OcrEngineHolder.framingRect.left);
			int height = (previewSize.height - 2 * margin) * 45 / 100;
			OcrEngineHolder.previewFramingRect = new Rect(margin, margin, previewSize.height - margin, height);
			if (restarting && layoutDepth <= 1) {
				CameraManager.get().startPreview();
				camera.setOneShotPreviewCallback(this);
				return;
			}
		}
		applyParameters(parameters, portrait);
		restarting = false; 		
		try {
			CameraManager.get().startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			Log.w(TAG, "Failed to start preview: " + e.getMessage());
			// A size that fails to start is dropped from the list, and surfaceChanged runs again
			// to choose the next one. The recursion ends when a start succeeds or the list is
			// empty.
			supportedPreviewSizes.remove(previewSize);
			previewSize = null;
			if (supportedPreviewSizes.size() > 0) {
				surfaceChanged(null, 0, w, h);
			} else {
				Log.w(TAG, "Gave up starting preview");
			}
		}
		// Reached after each attempt, including failed ones, so during retries the listener can
		// fire more than once.
		if (previewReadyListener != null) {
			previewReadyListener.onPreviewReady();
		}
	}
	
	private void applyFocusArea(Parameters parameters) {
		// Cameras that report no focus areas get no focus-area change.
		if (parameters.getMaxNumFocusAreas() == 0) {
			return;
		}
		Rect rect = OcrEngineHolder.framingRect;

		List<Area> areaList = new ArrayList<Area>();
		if(areaList.size() > 0) {
			areaList.add(new Area(rect, 1000));
			parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
			parameters.setFocusAreas(areaList);
			camera.setParameters(parameters);
		}
	}

	protected Size findPreviewSize(boolean isPortrait, int width, int height) {
		if(DEBUG) {
			Log.v(TAG, "Listing all supported preview sizes");
			for(Size size : supportedPreviewSizes) {
				Log.v(TAG, "  w: " + size.width + ", h: " + size.height);
			}
			Log.v(TAG, "Listing all supported picture sizes");
			for(Size size : supportedPictureSizes) {
				Log.v(TAG, "  w: " + size.width + ", h: " + size.height);
			}
		}
		// Chooses the supported width nearest to 800, and on a tie the first size listed wins. For
		// widths 640, 1280 and 960 the differences are 160, 480 and 160, so 640 is chosen. An
		// empty list gives null.
		double minDiff = Float.MAX_VALUE;
		Size optimalSize = null;
		for(Size size : supportedPreviewSizes) {
			if (Math.abs(800 - size.width) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(800 - size.width);
			}
		}
		return optimalSize;
	}

	protected Size findPictureSize(Size carefullyPickedPreviewSize)
	{
		for(Size size : supportedPictureSizes) {
			// Size.equals compares width and height, so an identical picture size is preferred.
			if(size.equals(carefullyPickedPreviewSize)) {
				return size;
			}
		}
		if(DEBUG) Log.v(TAG, "Same picture size not found.");
		// Otherwise the closest aspect ratio wins. For an 800x480 preview (1.667), a 1920x1080
		// picture (diff 0.111) beats 1600x1200 (diff 0.333).
		float ratio = (float)carefullyPickedPreviewSize.width / carefullyPickedPreviewSize.height;
		float minDiff = Float.MAX_VALUE;
		Size optimalSize = null;
		for(Size size : supportedPictureSizes) {
			float diff = Math.abs(ratio - (float)size.width / size.height);
			if (diff < minDiff) {
				optimalSize = size;
				minDiff = diff;
			}
		}
		return optimalSize;
	}


	// If the picture or preview size has changed, adjust the size of
	// this View so that the preview will appear letterboxed
	protected boolean updateLayout(Size size, boolean isPortrait, int maxWidth, int maxHeight) {
		float previewWidth;
		float previewHeight;
		if (isPortrait) {
			previewWidth = size.width;
			previewHeight = size.height;
		} else {
			previewWidth = size.height;
			previewHeight = size.width;
		}

		// Match each dimension of the preview to the same dimension
		// of this View, scale the other dimension accordingly
		float heightScale = maxHeight / previewWidth;
		float widthScale = maxWidth / previewHeight;
		float scale;
		// For a portrait 800x480 size in a 1080x1920 area: heightScale = 1920 / 800 = 2.4 and
		// widthScale = 1080 / 480 = 2.25. FitToParent takes 2.25, giving 1080x1800. NoBlank takes
		// 2.4, giving 1152x1920 and overflowing the width.
		if (layoutMode == LayoutMode.FitToParent) {
			scale = Math.min(heightScale, widthScale);
		} else {
			scale = Math.max(heightScale, widthScale);
		}

		// The cast throws ClassCastException unless this view sits in a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		int newHeight = (int)(previewWidth * scale);
		int newWidth = (int)(previewHeight * scale);
		if(DEBUG) {
			Log.v(TAG, "Preview Layout Size - w: " + newWidth + ", h: " + newHeight);
			Log.v(TAG, "Scale factor: " + scale);
		}

		boolean layoutChanged;
		// Layout params are reassigned only on a real size change, so an unchanged size triggers
		// no relayout.
		if (newWidth != this.getWidth() || newHeight != this.getHeight()) {
			layoutParams.height = newHeight;
			layoutParams.width = newWidth;
			if (centerPosX >= 0) {
				layoutParams.topMargin = centerPosY - (newHeight / 2);
				layoutParams.leftMargin = centerPosX - (newWidth / 2);
			}
			this.setLayoutParams(layoutParams);
			layoutChanged = true;
		} else {
			layoutChanged = false;
		}
		previewLayoutWidth = newWidth;
		previewLayoutHeight = newHeight;
		return layoutChanged;
	}

	public void setCenterPosition(int x, int y) {
		centerPosX = x;
		centerPosY = y;
	}

	public int previewLayoutWidth = 0;
	public int previewLayoutHeight = 0;
	public boolean initialized = false;
	protected boolean restarting = false;

	protected void applyParameters(Parameters parameters, boolean isPortrait) {
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);
		if(DEBUG) {
			Log.v(TAG, "Preview Actual Size - w: " + previewSize.width + ", h: " + previewSize.height);
			Log.v(TAG, "Picture Actual Size - w: " + pictureSize.width + ", h: " + pictureSize.height);
		}
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		int zoom = 0;
		int maxZoom = parameters.getMaxZoom();
		zoom = parameters.getZoom();

		if (parameters.isZoomSupported()) {
			// Zoom is set to 30% of the maximum and only when strictly between 0 and the maximum.
			// With maxZoom 30 the zoom becomes 9; with maxZoom 3 it rounds to 0 and the current
			// zoom is left as is.
			zoom = maxZoom * 3 / 10;
			if (zoom < maxZoom && zoom > 0) {
				parameters.setZoom(zoom);
			}
		}
		parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		camera.setParameters(parameters);
	}

	/**
	 * Unlike pause, this also clears surfaceReady.
	 */
	public void release() {
		if (camera != null) {
			stopPreview();
			surfaceReady = false;
		}
	}

	public void pause() {
		if (camera != null) {
			stopPreview();
		}
	}


	public boolean isPortrait() {
		return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	public void setOneShotPreviewCallback(PreviewCallback callback) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	public void setPreviewCallback(PreviewCallback callback) {
		if (camera != null) {
			camera.setPreviewCallback(callback);
		}
	}

	public Size getPreviewSize() {
		return previewSize;
	}

	public interface OnPreviewReadyListener {
		public void onPreviewReady();
	}

	private OnPreviewReadyListener previewReadyListener = null;

	public void setOnPreviewReady(OnPreviewReadyListener listener) {
		previewReadyListener = listener;
	}

	public void stopPreview() {
		if (camera != null) {
			CameraManager.get().stopPreview();
			// Clearing the handler here means a frame requested before the stop is not posted
			// afterwards.
			setCallbackHandler(null, 0);
		}
	}

	@Override
	public void onPreviewFrame(byte[] frame, Camera camera) {
		// The first check covers the callback arguments; the camera field is checked separately
		// below.
		if (frame == null || camera == null) {
			Log.w(TAG, "frame is null! skipping");
		} else {
			if (this.camera != null) {
				// The dimensions come from the current camera parameters, so the receiver decodes
				// the frame with the size that is actually active.
				int width = this.camera.getParameters().getPreviewSize().width;
				int height = this.camera.getParameters().getPreviewSize().height;
				if (callbackHandler != null) {
					if (OcrEngineHolder.decodeEnabled) {
						// The frame goes out as a Message with arg1 = width, arg2 = height and obj
						// = frame bytes. When decodeEnabled is false, the Handler is kept, but the
						// one-shot callback is already used up, so no further frame arrives until
						// another request.
						Message.obtain(callbackHandler, callbackWhat, width, height, frame).sendToTarget();
						// Dropping the handler makes each request produce at most one message.
						callbackHandler = null;
					}
				} else {
					Log.d(TAG, "Got preview callback, but no handler for it");
				}
			}
		}
	}

	public void cancelAutoFocus() {
		if (camera != null) {
			camera.cancelAutoFocus();
		}
	}


	private Handler callbackHandler;
	private int callbackWhat;

	void setCallbackHandler(Handler handler, int what) {
	    this.callbackHandler = handler;
	    this.callbackWhat = what;
	}

	/**
	 * The handler is stored before the one-shot callback is armed, so it is in place when the
	 * frame arrives.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
	    if (camera != null) {
	    	setCallbackHandler(handler, what);
	    	camera.setOneShotPreviewCallback(this);
	    }
	}

}
