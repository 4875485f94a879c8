/*
 * Shows a live camera preview on a surface and hands a single preview frame to the hosting
 * ScouterActivity on request. Surface callbacks drive the camera's lifecycle: surfaceCreated opens
 * the camera chosen in LocalDevicePrefs and attaches the surface, surfaceChanged applies the
 * parameters and starts the preview, and surfaceDestroyed releases the camera. Setting
 * isGetCameraPreview to true makes the next frame callback stop the preview, pass that frame on
 * and then clear the flag.
 */
package jp.ne.renreto.scouter.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import jp.ne.renreto.scouter.R;
import jp.ne.renreto.scouter.activity.ScouterActivity;
import jp.ne.renreto.scouter.util.LocalDevicePrefs;
import jp.ne.renreto.scouter.util.LogUtil;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CameraSurfaceView";
	private Camera mCamera;
	/**
	 * One-shot request flag, set from outside and cleared by onPreviewFrame after a single frame
	 * callback.
	 */
	public boolean isGetCameraPreview = false;
	public boolean mIsChangeFace = false;
	private Camera.Size previewSize;
	private ScouterActivity mScouterActivity;

	public CameraSurfaceView(Context context) {
		super(context);
		initCameraSurfaceView(context);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCameraSurfaceView(context);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCameraSurfaceView(context);
	}

	private void initCameraSurfaceView(Context context) {
		LogUtil.d(TAG, "initCameraSurfaceView start");
		// The view must be created with a ScouterActivity as its context, or this cast throws
		// ClassCastException.
		mScouterActivity = (ScouterActivity) context;

		// SurfaceHolderを取得し、コールバック通知先としてこのクラスを登録
		SurfaceHolder holder = getHolder();

		// サーフェスの変更通知を受信
		holder.addCallback(this);

		// 前面ではなく背面に描画
		setZOrderOnTop(false);

		// サーフェスのタイプ設定
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		LogUtil.d(TAG, "initCameraSurfaceView end");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.d(TAG, "surfaceCreated start");
		startPreview(holder);
		LogUtil.d(TAG, "surfaceCreated end");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.d(TAG, "surfaceChanged start");
		try {
			if (mCamera != null) {
				// The preview is stopped while the size and other parameters change, then
				// restarted with the new settings.
				mCamera.stopPreview();
				settingPreview(holder, format, width, height);
				mCamera.startPreview();
			}
		} catch (IllegalArgumentException e) {
			// パラメータ設定の失敗は無視する
		} catch (RuntimeException e) {
			// 物理的なカメラがないような場合の処理
		}
		LogUtil.d(TAG, "surfaceChanged end");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.d(TAG, "surfaceDestroyed start");
		stopPreview();
		LogUtil.d(TAG, "surfaceDestroyed end");
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (isGetCameraPreview == true) {
			if (camera != null) {
				// Stopping here freezes the preview, so the activity receives a still frame; this
				// class does not restart the preview afterwards.
				camera.stopPreview();
				mScouterActivity.onPreviewFrame(data, camera);
			}
			// Cleared even when camera is null, so one request never lasts beyond one callback.
			isGetCameraPreview = false;
		}
	}

	/**
	 * プレビューを開始する
	 * 
	 * @param holder
	 */
	public void startPreview(SurfaceHolder holder) {
		// カメラIDの取得
		LocalDevicePrefs pref = LocalDevicePrefs.getInstance(mScouterActivity.getApplicationContext());
		// The camera id is stored as a string; a non-numeric value makes parseInt throw
		// NumberFormatException, which is not caught here.
		int cameraId = Integer.parseInt(pref.getCameraId());

		// Preview開始
		startPreview(holder, cameraId);
	}

	public void startPreview(SurfaceHolder holder, int cameraId) {
		try {
			// With only one camera, id 0 is opened and the saved id is ignored.
			if(Camera.getNumberOfCameras() == 1){
				mCamera = Camera.open(0);
			}else{
				mCamera = Camera.open(cameraId);
			}
			if(mCamera != null){
				mCamera.setPreviewDisplay(holder);
			}else{
				Toast.makeText(mScouterActivity, mScouterActivity.getString(R.string.toast_message_camera_not_found),
						Toast.LENGTH_LONG).show();
				// Any case where no camera can be opened ends the activity after the toast.
				mScouterActivity.finish();
			}
		} catch (IllegalArgumentException e) {
			// 無視する
		} catch (RuntimeException e) {
			// 物理的なカメラがないような場合の処理
			Toast.makeText(mScouterActivity, mScouterActivity.getString(R.string.toast_message_camera_not_found),
					Toast.LENGTH_LONG).show();
			mScouterActivity.finish();
		} catch (IOException e) {
			// setPreviewDisplay に失敗した場合は無視する
		}
	}

	/**
	 * Reapplies the parameters on the current surface; format, width and height are passed as zero
	 * because settingPreview does not read them.
	 */
	public void settingPreview() {
		SurfaceHolder holder = getHolder();
		// 現在のサーフェスでプレビューを設定
		settingPreview(holder, 0, 0, 0);
	}

	public void settingPreview(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {

			mCamera.setPreviewCallback(this);
			// The on-screen preview and the rotation recorded for captured images are both set to
			// 90 degrees.
			mCamera.setDisplayOrientation(90);

			Camera.Parameters param = mCamera.getParameters();

			List<Camera.Size> previewSizes = param.getSupportedPreviewSizes();
			// The first supported size is taken as it is, with no match against the surface's
			// width and height.
			previewSize = previewSizes.get(0);

			param.setPreviewSize(previewSize.width, previewSize.height);
			param.setRotation(90);

			// The stabilization query needs API level 15, so the version is checked before calling
			// it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
					&& param.isVideoStabilizationSupported()) {
				param.setVideoStabilization(true);
			}
			mCamera.setParameters(param);
		}
	}

	public void stopPreview() {
		try {
			if (mCamera != null) {
				mCamera.stopPreview();
				// The callback is removed before release so that no frame is delivered for a
				// released camera.
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * カメラの切り替え
	 * 
	 * @param id カメラのID
	 */
	public void switchCamera(int id) {
		// Does nothing when only one camera exists. The steps are release, reopen with the new id,
		// apply the parameters, then start the preview, since the surface itself does not change
		// and surfaceChanged will not run again.
		if(Camera.getNumberOfCameras() != 1){
			stopPreview();
			startPreview(getHolder(), id);
			settingPreview();
			if (mCamera != null) {
				mCamera.startPreview();
			}
		}
	}
}
