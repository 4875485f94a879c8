package jp.ne.renreto.scouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.revolabinc.goodad.goodADSDK;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;

import jp.ne.renreto.scouter.Host;
import jp.ne.renreto.scouter.R;
import jp.ne.renreto.scouter.camera.ImageGallery;
import jp.ne.renreto.scouter.net.ApiIfGetVersionName;
import jp.ne.renreto.scouter.util.CommonUtil;
import jp.ne.renreto.scouter.view.ScouterNAdListener;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

import org.cocos2dx.lib.ShadowNativeIfUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Exercises the scouter screen launched as the home screen launches it. It covers texts and
 * overlay colour from saved prefs, and tracking counted in the GoogleAnalytics log tag. It covers
 * the settings button and engine setting keys, camera choice, switching and release, the power
 * limit per type, and the break overlay. It covers back-key handling, the ad handover in Japan,
 * the store version check with its update dialog, and the gallery button. setUp resets singletons
 * and adds one back camera; tests that need a second add it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScouterActivityTest {
	/**
	 * Kept so that tests can drive the lifecycle, e.g. pause then resume.
	 */
	private ActivityController<ScouterActivity> mController;
	private ScouterActivity mActivity;

	@Before
	public void setUp() {
		Host.reset();
		Host.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	// ランチャーのアクティビティを端末と同じく起動する
	private ScouterActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Built with the launcher intent from the package manager, so the activity gets the same
		// action and categories as a launch from the home screen.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		mController = Robolectric.buildActivity(ScouterActivity.class, intent).setup();
		mActivity = mController.get();
		return mActivity;
	}

	private int overlayColor() {
		// Assumes the overlay's background is a ColorDrawable; any other drawable would throw
		// ClassCastException.
		return ((ColorDrawable) mActivity.mView.getBackground()).getColor();
	}

	// Google Analytics に送ったヒットのうち text を含む数
	private static long tracked(String text) {
		// Counts logged hits whose message contains the text, e.g. "label=Gallery_button" counts
		// that button's events.
		return ShadowLog.getLogsForTag("GoogleAnalytics").stream().filter(log -> log.msg.contains(text)).count();
	}

	@Test
	public void launcherOpensTheScouterScreenThroughTheApplication() {
		// Display colour "2" must give sDisplayColor[2] as the overlay colour.
		Host.prefs().setDisplayColor("2");
		ScouterActivity activity = launch();

		assertTrue(activity.getApplication() instanceof ScouterApplication);
		assertEquals(activity.getString(R.string.scouter_description_textview),
				((TextView) activity.findViewById(R.id.scouter_description_textview)).getText().toString());
		assertEquals(activity.getString(R.string.scouter_button_gallery),
				((Button) activity.findViewById(R.id.scouter_save_button)).getText().toString());
		assertEquals(activity.getString(R.string.scouter_button_settings),
				((Button) activity.findViewById(R.id.scouter_setting_button)).getText().toString());
		assertEquals(CommonUtil.sDisplayColor[2], overlayColor());
		// Exactly one screen hit, from the onResume tracking in BaseDialogActivity.
		assertEquals(1, tracked("screenName=スカウター画面"));
		// 日本以外は起動時に AdMob
		assertNotNull(ReflectionHelpers.getField(activity.findViewById(R.id.adView), "mAdRequest"));
	}

	@Test
	public void settingKey4OpensTheCopyrightAndItsCloseButtonEndsIt() {
		ScouterActivity activity = launch();
		Host.engine("setDevicePrefs", 4);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CopyrightActivity.class.getName(), intent.getComponent().getClassName());

		CopyrightActivity copyright = Robolectric.buildActivity(CopyrightActivity.class, intent).setup().get();
		assertTrue(Host.screen(copyright).contains(copyright.getString(R.string.copyright)));
		copyright.findViewById(R.id.copyright_close).performClick();
		assertTrue(copyright.isFinishing());
	}

	@Test
	public void settingsButtonSwitchesTheEngineSceneBackAndForth() {
		Button button = launch().findViewById(R.id.scouter_setting_button);
		// The first click enters the setting scene and relabels the button to return; the second
		// click goes back. Each click is tracked, giving two hits.
		button.performClick();
		assertEquals(ShadowNativeIfUtil.SCENE_SETTING, ShadowNativeIfUtil.sScene);
		assertEquals("setting", button.getTag());
		assertEquals(mActivity.getString(R.string.scouter_button_return), button.getText().toString());

		button.performClick();
		assertEquals(ShadowNativeIfUtil.SCENE_MAIN, ShadowNativeIfUtil.sScene);
		assertEquals("main", button.getTag());
		assertEquals(mActivity.getString(R.string.scouter_button_settings), button.getText().toString());
		assertEquals(2, tracked("label=Settings_button"));
	}

	private void assertCycles(int key, int... values) {
		for (int value : values) {
			// Each call advances the setting by one step; the read-back must equal the next value
			// expected.
			Host.engine("setDevicePrefs", key);
			assertEquals(value, (int) Host.<Integer>engine("getDevicePrefs", key));
		}
	}

	@Test
	public void engineSettingsCycleAndAreReadBack() {
		launch();
		// Hidden first, to show that changing the colour makes the overlay visible again.
		mActivity.mView.setVisibility(View.INVISIBLE);
		assertCycles(1, 1);
		assertEquals(View.VISIBLE, mActivity.mView.getVisibility());
		assertEquals(CommonUtil.sDisplayColor[1], overlayColor());
		// Colour cycles 1, 2, 0 (three values). Voice cycles 2, 3, 0, 1 (four values). Type cycles
		// 1, 2, 0 (three values).
		assertCycles(1, 2, 0);
		assertEquals(CommonUtil.sDisplayColor[0], overlayColor());
		assertCycles(2, 2, 3, 0, 1);
		assertCycles(3, 1, 2, 0);
		// Key 4 is not a stored setting and reads back 0.
		assertEquals(0, (int) Host.<Integer>engine("getDevicePrefs", 4));
		assertEquals("1.0.0", Host.engine("getVersionName"));
	}

	@Test
	public void cameraKeySwitchesBetweenTwoCamerasAndRestartsThePreview() {
		// With a second camera, key 5 toggles between 0 and 1, and each switch reopens that camera
		// with the preview running.
		Host.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		Host.surfaceReady(launch());
		assertCycles(5, 1);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(Host.camera(mActivity)).isPreviewing());
		assertCycles(5, 0);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void cameraKeyStaysOnTheOnlyCamera() {
		launch();
		// With one camera, key 5 stays on 0 however often it is pressed.
		assertCycles(5, 0, 0);
	}

	@Test
	public void scouterBreaksOverTheLimitOfItsType() {
		launch();
		// Each case is {type, power, breaks}: type 0 breaks above 22000 and type 1 above 260000,
		// while type 2 never breaks, even at Integer.MAX_VALUE.
		int[][] cases = {{0, 22000, 0}, {0, 22001, 1}, {1, 260000, 0}, {1, 260001, 1}, {2, Integer.MAX_VALUE, 0}};
		for (int[] c : cases) {
			Host.prefs().setScouterType(String.valueOf(c[0]));
			assertEquals("type " + c[0] + " at " + c[1], c[2] == 1, Host.engine("isScouterBreak", c[1]));
		}
	}

	@Test
	public void breakEventHidesTheOverlayLaterAndResumeShowsIt() {
		launch();
		// The overlay stays visible until the delayed hide runs after 300 ms; a pause and resume
		// makes it visible again.
		Host.engine("scouterBreakEvent", 30000, 5);
		assertEquals(View.VISIBLE, mActivity.mView.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.INVISIBLE, mActivity.mView.getVisibility());
		mController.pause().resume();
		assertEquals(View.VISIBLE, mActivity.mView.getVisibility());
	}

	@Test
	public void firstBackShowsTheInterstitialAndTheSecondCloses() {
		ScouterActivity activity = launch();
		// The first full press shows the interstitial and the finish toast without finishing; on
		// the second press the down event alone finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(goodADSDK.isShowing(activity));
		assertEquals(activity.getString(R.string.scouter_finish_message), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "ja")
	public void nendInJapanHandsOverToAdMobOnFailure() {
		launch();
		NendAdView nend = mActivity.findViewById(R.id.nend);
		AdView adView = mActivity.findViewById(R.id.adView);
		NendAdListener listener = ReflectionHelpers.getField(nend, "mListener");
		assertTrue(listener instanceof ScouterNAdListener);
		assertNull(ReflectionHelpers.getField(adView, "mAdRequest"));

		// A nend failure starts an AdMob request and shows that view in its place; a later nend
		// success swaps them back.
		listener.onFailedToReceiveAd(nend);
		assertNotNull(ReflectionHelpers.getField(adView, "mAdRequest"));
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertEquals(View.GONE, nend.getVisibility());

		listener.onReceiveAd(nend);
		assertEquals(View.VISIBLE, nend.getVisibility());
		assertEquals(View.GONE, adView.getVisibility());
	}

	// ストアのページをループバックで返し、アクティビティ自身の結果リスナーに渡す
	private boolean updatePrompted(int status, String page, boolean answer) throws Exception {
		// A new server for each call answers every request with the given status and page.
		HttpServer server = Host.serve(status, page, new ArrayList<String>());
		ApiIfGetVersionName api = new ApiIfGetVersionName(mActivity);
		// Points the client at the loopback server instead of the store.
		ReflectionHelpers.setField(api, "mURL", Host.url(server, "/store/apps/details"));
		if (!answer) {
			// Stopping the server before the request makes it fail without any response.
			server.stop(0);
		}
		// The activity's own result listener is fetched by reflection so that the real result
		// handling runs; the Handler is bound to the main looper.
		api.requestGetAsync(mActivity, null, new Handler(), ReflectionHelpers.callInstanceMethod(mActivity, "onHTTPResultListener"), false, false);
		// join waits for the worker thread, and idle then runs the result it posted to the main
		// looper.
		api.getThread().join();
		Host.idle();
		server.stop(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing();
	}

	private static String storePage(String version) {
		// The version sits between the softwareVersion div and the meta-info div, padded with
		// spaces.
		return "<html><div class=\"content\" itemprop=\"softwareVersion\"> " + version
				+ " </div> </div> <div class=\"meta-info\"></html>";
	}

	@Test
	public void updateDialogShowsOnlyWhenTheStoreHasAnotherVersion() throws Exception {
		launch();
		// The same version as installed (1.0.0), no version field, a layout without the field, or
		// an unreachable server: none of these prompt. Only 2.0.0 with a live server does.
		assertFalse(updatePrompted(200, storePage("1.0.0"), true));
		assertFalse(updatePrompted(200, "<html>no version</html>", true));
		// バージョン欄のないページ (レイアウト変更) では、ページの一部をバージョンと取り違えない
		assertFalse(updatePrompted(200, "<html><head><title>Scouter</title></head><body><div class=\"content\">Varies with device"
				+ "</div> </div> <div class=\"meta-info\"></body></html>", true));
		assertFalse(updatePrompted(200, storePage("2.0.0"), false));
		assertTrue(updatePrompted(200, storePage("2.0.0"), true));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());
		// showDialog(0) shows the activity's managed version-up dialog again; the test reuses the
		// same instance and presses its positive button.
		mActivity.showDialog(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent store = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent carries the package id.
		assertEquals("market://details?id=jp.ne.renreto.scouter", store.getDataString());
	}

	@Test
	public void cameraSurfaceOpensTheChosenCameraAndReleasesIt() {
		// カメラが 1 台なら設定に関わらずカメラ 0
		Host.prefs().setCameraId("1");
		// With only one camera, the saved id "1" falls back to camera 0.
		Host.surfaceReady(launch());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		Camera camera = Host.camera(mActivity);
		assertTrue(shadowOf(camera).isPreviewing());
		// The preview size chosen is the first supported size.
		assertEquals(camera.getParameters().getSupportedPreviewSizes().get(0), camera.getParameters().getPreviewSize());

		mActivity.mCameraSurfaceView.surfaceDestroyed(mActivity.mCameraSurfaceView.getHolder());
		// Destroying the surface releases the camera and clears the field.
		assertNull(Host.camera(mActivity));

		Host.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		mActivity.mCameraSurfaceView.surfaceCreated(mActivity.mCameraSurfaceView.getHolder());
		// After a second camera is added, recreating the surface opens camera 1, the saved choice.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void galleryButtonOpensTheGallery() {
		// The gallery button (scouter_save_button) opens ImageGallery and sends one tracked event.
		launch().findViewById(R.id.scouter_save_button).performClick();
		assertEquals(ImageGallery.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, tracked("label=Gallery_button"));
	}
}
