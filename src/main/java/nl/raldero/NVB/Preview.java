package nl.raldero.NVB;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Preview of the front camera, shown in VOVragen so the loser's photo can be taken.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback 
{
	private static final String TAG = "Preview";
	SurfaceHolder mHolder;
	Camera camera;
	/**
	 * True once the front camera is open and its preview runs.
	 */
	boolean iscamerafound = false;

	@SuppressWarnings("deprecation")
	public Preview(Context context) 
	{
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Needed before Android 3.0 for a camera preview.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Opens the first front camera and starts its preview on this view's surface.
	 */
	public void startCamera() 
	{
		CameraInfo info = new CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) 
		{
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) 
			{
				try 
				{
					camera = Camera.open(i);
					camera.setPreviewDisplay(mHolder);
					camera.startPreview();
					iscamerafound = true;
				} 
				catch (Exception e) 
				{
					// Camera.open throws when the camera is in use, setPreviewDisplay on an I/O error.
					Log.e(TAG, "camera niet gestart", e);
				}
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
	}

	/**
	 * Frees the camera when the screen goes away.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		if (camera != null) 
		{
			camera.stopPreview();
			camera.release();
			camera = null;
			iscamerafound = false;
		}
	}
}
