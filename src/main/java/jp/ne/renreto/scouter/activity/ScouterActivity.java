/*
 * Runs the camera scouter screen, with a translucent Cocos2d-x GL view over the camera preview, an
 * ad banner, a gallery button and a button that switches between the main and settings scenes.
 * Native code reports through NativeIfUtil callbacks. A finished search stores the battle point
 * and level and sets the camera view's preview flag. onPreviewFrame turns a frame into a rotated
 * bitmap in CommonUtil and asks the GL view for a screen capture. The capture action makes the
 * background transparent, flips the image, stores it and opens PreviewActivity. Returning from it
 * releases the search lock after a delay.
 */
package jp.ne.renreto.scouter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jp.ne.renreto.scouter.R;
import jp.ne.renreto.scouter.camera.ImageGallery;
import jp.ne.renreto.scouter.net.ApiBase;
import jp.ne.renreto.scouter.net.ApiIfGetVersionName;
import jp.ne.renreto.scouter.util.CommonUtil;
import jp.ne.renreto.scouter.util.LocalDevicePrefs;
import jp.ne.renreto.scouter.util.LogUtil;
import jp.ne.renreto.scouter.util.NativeIfUtil;
import jp.ne.renreto.scouter.util.goodADUtil;
import jp.ne.renreto.scouter.view.CameraSurfaceView;
import jp.ne.renreto.scouter.view.ScouterNAdListener;

import net.nend.android.NendAdView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class ScouterActivity extends BaseDialogActivity {
	private static final String TAG = "ScouterActivity";

	// IntentFilter
	public static final String RECEIVE_GCM_INTENT_ACTION = "jp.ne.renreto.scouter.receive_gcm_intent_action";

	// REQUEST_CODE
	private static final int REQUEST_CODE_PREVIEW_ACTIVITY = 1;
	private static final int REQUEST_CODE_IMAGE_GALLERY = 2;
	private static final int REQUEST_CODE_SETTINGS = 3;

	public View mView;
	private TextView mScouterDescriptionTextview;

	public CameraSurfaceView mCameraSurfaceView = null;
	private Button mSaveButton;
	/**
	 * Built when the activity is constructed, so it posts to the thread that created the activity;
	 * native callbacks use it to change views and camera state.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Built once in init and reused for every GL capture requested from onPreviewFrame.
	 */
	private Cocos2dxRenderer.Action mGlImageSaveAction;

	// スカウター戦闘力レベル.
	private int mBPLevel;
	// スカウター戦闘力.
	private int mBattlePoint;
	// インタースティシャル広告表示済みフラグ
	private boolean mIsShowGoodAd = false;

	private RelativeLayout mRootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate start");
		super.onCreate(savedInstanceState);

		// The callbacks are registered in NativeIfUtil's static state before native code can raise
		// search events.
		NativeIfUtil.setOnSearchFinishEvent(onSearchFinishEvent());
		NativeIfUtil.setOnCocos2dInitFinishEvent(onCocos2dInitFinishEvent());
		NativeIfUtil.setmScouterActivity(this);

		ApiIfGetVersionName apiIfGetVersionName = new ApiIfGetVersionName(this);
		// Runs the store version check in the background; the result arrives in
		// onHTTPResultListener's onFinish.
		apiIfGetVersionName.requestGetAsync(this, null, new Handler(), onHTTPResultListener(), false, false);

		goodADUtil.initInterstitial(this);

		LogUtil.d(TAG, "onCreate end");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts true, so a back key release is consumed and only the back key press reaches the
		// default handling.
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (goodADUtil.isGoodADSDK()) {
					// With the ad SDK, the first back press only shows the interstitial and a
					// toast; the second ends cocos2d and goes on to the default back handling.
					if (mIsShowGoodAd) {
						// 1回目のバックキー押下ではなく、広告表示後のため終了処理.
						NativeIfUtil.cocos2dEnd();
						ret = super.dispatchKeyEvent(event);
					} else {
						// 1回目のバックキーだった場合、広告表示のみ.
						goodADUtil.showInterstitial(this);
						mIsShowGoodAd = true;

						Toast.makeText(getApplicationContext(), getString(R.string.scouter_finish_message),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					NativeIfUtil.cocos2dEnd();
					ret = super.dispatchKeyEvent(event);
				}
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private NativeIfUtil.OnSearchFinishEvent onSearchFinishEvent() {
		return new NativeIfUtil.OnSearchFinishEvent() {
			@Override
			public void onSearchFinish(int battlePoint, int BPLevel) {
				mBattlePoint = battlePoint;
				mBPLevel = BPLevel;

				// The field is written through mHandler so the camera view's flag changes on the
				// handler's thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only sets the flag; taking the preview frame is left to
						// CameraSurfaceView.
						mCameraSurfaceView.isGetCameraPreview = true;
					}
				});
			}

			@Override
			public void onSearchScouterBreakFinish(int battlePoint, int BPLevel) {
				// 時間差でビューを非表示にする
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// This hides the colored view until onResume makes it visible again.
						mView.setVisibility(View.INVISIBLE);
					}
				}, 300L);
			}

			@Override
			public boolean isScouterBreak(int battlePoint) {
				return ScouterActivity.isScouterBreak(getApplicationContext(), battlePoint);
			}
		};
	}

	/**
	 * スカウター破壊チェック (スカウターの形状ごとの上限)
	 */
	public static boolean isScouterBreak(Context context, int battlePoint) {
		// Limits depend on the stored scouter type: for type "0", 22000 does not break and 22001
		// does; type "1" breaks above 260000; any other type never breaks.
		boolean isBreak = false;
		if ("0".equals(LocalDevicePrefs.getInstance(context).getScouterType())) {
			isBreak = battlePoint > 22000;
		} else if ("1".equals(LocalDevicePrefs.getInstance(context).getScouterType())) {
			isBreak = battlePoint > 260000;
		}
		return isBreak;
	}

	private NativeIfUtil.OnCocos2dInitFinishEvent onCocos2dInitFinishEvent() {
		return new NativeIfUtil.OnCocos2dInitFinishEvent() {
			@Override
			public void onCocos2dInitFinish() {
			}
		};
	}

	private ApiBase.OnHTTPResultListener onHTTPResultListener() {
		return new ApiBase.OnHTTPResultListener() {
			@Override
			public void onFinish(boolean finish_flg, ApiBase api) {
				// The cast assumes this listener is only passed to an ApiIfGetVersionName request,
				// as in onCreate.
				ApiIfGetVersionName apiIfGetVersionName = (ApiIfGetVersionName) api;
				LogUtil.d(TAG, "Store app version : " + apiIfGetVersionName.mVersionName);

				// Androidパッケージ情報から端末にインストールしているアプリバージョンを取得
				String androidVersionName = "";
				String packageName = getPackageName();
				PackageManager packageMgr = getPackageManager();
				PackageInfo packageInfo;
				try {
					packageInfo = packageMgr.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

					// AndroidManifest.xmlから取得したものとして端末のアプリバージョン名を取得
					androidVersionName = packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// サーバーから取得したバージョンと端末にインストールしているバージョンが異なる場合
				if ((apiIfGetVersionName.mVersionName != null) && (apiIfGetVersionName.mVersionName.length() > 0)
						&& ("" + androidVersionName).equals(apiIfGetVersionName.mVersionName) == false) {
					// ダイアログで、ユーザーにアップデートを促す。
					showDialog(DIALOG_VERSION_UP);
				}
			}

			@Override
			public void onCancel() {
			}
		};
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.d(TAG, "onConfigurationChanged start");

		// 縦画面固定のため縦を返す.
		newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
		super.onConfigurationChanged(newConfig);

		// 縦固定
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LogUtil.d(TAG, "onConfigurationChanged end");
	}

	@Override
	protected void onResume() {
		LogUtil.d(TAG, "onResume start");

		// 画面色
		int displayColorId = Integer.parseInt(LocalDevicePrefs.getInstance(getApplicationContext()).getDisplayColor());
		mView.setVisibility(View.VISIBLE);
		mView.setBackgroundColor(CommonUtil.sDisplayColor[displayColorId]);

		super.onResume();

		LogUtil.d(TAG, "onResume end");
	}

	@Override
	protected void onPause() {
		LogUtil.d(TAG, "onPause start");
		super.onPause();
		LogUtil.d(TAG, "onPause end");
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "onDestroy start");
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy end");
	}

	@Override
	protected String getScreenName() {
		return "スカウター画面";
	}

	@Override
	public void init() {
		// 縦画面の時の設定
		setContentView(R.layout.activity_scouter);
		mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		// mGLSurfaceView and mGLContextAttrs are inherited fields.
		mGLSurfaceView = (Cocos2dxGLSurfaceView) findViewById(R.id.cocosdxGLSurfaceView);

		// ZOrderOnTopを重ねるのならtrue,一番手前ならfalse.
		Cocos2dxActivity.Cocos2dxEGLConfigChooser eglChooser = new Cocos2dxActivity.Cocos2dxEGLConfigChooser(
				mGLContextAttrs);
		// On top, with a translucent pixel format, so the camera preview shows through the
		// transparent GL pixels.
		mGLSurfaceView.setZOrderOnTop(true);
		mGLSurfaceView.setEGLConfigChooser(eglChooser);
		mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		mView = findViewById(R.id.view1);

		// Starts from CommonUtil.sDisplayColorId; onResume replaces this with the color stored in
		// preferences.
		mView.setBackgroundColor(CommonUtil.sDisplayColor[CommonUtil.sDisplayColorId]);

		mScouterDescriptionTextview = (TextView) findViewById(R.id.scouter_description_textview);
		mScouterDescriptionTextview.setText(R.string.scouter_description_textview);

		mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
		mCameraSurfaceView.bringToFront();

		mSaveButton = (Button) findViewById(R.id.scouter_save_button);
		mSaveButton.setOnClickListener(onClickSaveButton());

		Button settingButton = (Button) findViewById(R.id.scouter_setting_button);
		settingButton.setOnClickListener(onClickSettingButton());
		// The tag holds the settings button's scene state, which onClickSettingButton reads and
		// switches.
		settingButton.setTag("main");

		// The country string resource chooses the nend banner or the AdMob banner.
		if ("japan".equals(getResources().getString(R.string.country))) {
			LogUtil.d(TAG, "japan nend ad setting");
			NendAdView nendAd = (NendAdView) findViewById(R.id.nend);
			nendAd.setListener(new ScouterNAdListener(this));
			LogUtil.d(TAG, "japan nend ad setting end");
		} else {
			LogUtil.d(TAG, "not japan admob setting");
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			LogUtil.d(TAG, "not japan admob setting end");
		}

		mGlImageSaveAction = glImageSaveAction();
	}

	/**
	 * プレビューフレーム
	 */
	public void onPreviewFrame(byte[] bytes, Camera camera) {
		// A null buffer is skipped and not handed back to the camera.
		if (bytes != null) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			LocalDevicePrefs pref = LocalDevicePrefs.getInstance(getApplicationContext());
			// The camera id comes from preferences as a string; a front-facing camera makes the
			// image mirrored.
			int cameraId = Integer.parseInt(pref.getCameraId());
			Camera.getCameraInfo(cameraId, cameraInfo);
			boolean isMirror = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

			// The buffer is given back to the camera's callback queue before it is read, and the
			// YuvImage below still reads from it.
			camera.addCallbackBuffer(bytes);
			// プレビューの画像サイズ取得
			Camera.Parameters params = camera.getParameters();
			Camera.Size previewSize = params.getPreviewSize();
			YuvImage yuvImage = new YuvImage(bytes, params.getPreviewFormat(), previewSize.width,
					previewSize.height, null);
			// Both branches rotate by 90 degrees; only the front camera also goes through
			// millerBitmap.
			if (isMirror == true) {
				CommonUtil.sCameraBitmap = CommonUtil
						.rotateBitmap(CommonUtil.convertYuvImageToBitmap(yuvImage), 90);
				CommonUtil.sCameraBitmap = CommonUtil.millerBitmap(CommonUtil.sCameraBitmap);
			} else {
				CommonUtil.sCameraBitmap = CommonUtil
						.rotateBitmap(CommonUtil.convertYuvImageToBitmap(yuvImage), 90);
			}

			// 色ごとの文字画像を保存
			mGLSurfaceView.saveGLScreen(mGlImageSaveAction);
		}
	}

	private Cocos2dxRenderer.Action glImageSaveAction() {
		return new Cocos2dxRenderer.Action() {
			@Override
			public void doAction(Bitmap bitmap) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				int ptx[] = new int[w * h];

				// The top-left pixel is taken as the background color. Every pixel equal to it
				// becomes 0, which is fully transparent; for example, if that pixel is 0xFF000000,
				// all opaque black pixels are cleared.
				int maskColor = bitmap.getPixel(0, 0);

				Bitmap retBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				bitmap.getPixels(ptx, 0, w, 0, 0, w, h);
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						if (ptx[x + y * w] == maskColor) {
							ptx[x + y * w] = 0;
						}
					}
				}
				retBitmap.eraseColor(Color.argb(0, 0, 0, 0));
				retBitmap.setPixels(ptx, 0, w, 0, 0, w, h);

				Matrix matrix = new Matrix();
				// A y scale of -1 flips the image upside down.
				matrix.preScale(1.0f, -1.0f);

				CommonUtil.sScouterBitmap = Bitmap.createBitmap(retBitmap, 0, 0, retBitmap.getWidth(),
						retBitmap.getHeight(), matrix, false);

				// 画面遷移アニメーションなし
				ScouterActivity.this.overridePendingTransition(0, 0);
				Intent intent = new Intent(ScouterActivity.this, PreviewActivity.class);
				// PreviewActivity receives the values stored by the last onSearchFinish.
				intent.putExtra("battlepoint", mBattlePoint);
				intent.putExtra("bplevel", mBPLevel);
				ScouterActivity.this.startActivityForResult(intent, REQUEST_CODE_PREVIEW_ACTIVITY);
			}
		};
	}

	private View.OnClickListener onClickSaveButton() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.eventTracker("button_press", "Gallery_button", 0L);
				Intent intent = new Intent(ScouterActivity.this, ImageGallery.class);
				startActivity(intent);
			}
		};
	}

	private View.OnClickListener onClickSettingButton() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.eventTracker("button_press", "Settings_button", 0L);

				// The state changes only when the native scene call returns true. A missing or
				// unknown tag falls through to the main scene.
				String isSettingScene = (String) v.getTag();
				if ("setting".equals(isSettingScene)) {
					if (NativeIfUtil.callMainScene()) {
						v.setTag("main");
						((Button) v).setText(R.string.scouter_button_settings);
					}
				} else if ("main".equals(isSettingScene)) {
					if (NativeIfUtil.callSettingScene()) {
						v.setTag("setting");
						((Button) v).setText(R.string.scouter_button_return);
					}
				} else {
					// シーン復帰時の戻る時用
					if (NativeIfUtil.callMainScene()) {
						v.setTag("main");
						((Button) v).setText(R.string.scouter_button_settings);
					}
				}
			}
		};
	}

	/* アクティビティからの戻り時 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes are ignored; after 300 ms the search lock is released and the camera
		// view's mIsChangeFace is reset.
		if (requestCode == REQUEST_CODE_PREVIEW_ACTIVITY) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 判定をOFFにする
					NativeIfUtil.searchLockOff();
					mCameraSurfaceView.mIsChangeFace = false;
				}
			}, 300L);
		}
	}
}
