/*
 * Drives a hand-run session of the app, keeping its own deque of activity controllers in place of
 * the system back stack. start launches the launcher activity, applies each step to the front
 * activity or to the engine, and calls show after every step. show opens an in-app activity the
 * front one started. It then unwinds finished activities, handing each result to the activity
 * beneath. Last, it prints toasts, the visible screen and, on the scouter screen, the engine
 * state. covered and shown send the surface destruction and recreation that a device sends around
 * these transitions.
 */
package jp.ne.renreto.scouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;

import java.util.ArrayDeque;
import java.util.Deque;

import jp.ne.renreto.scouter.activity.ScouterActivity;
import jp.ne.renreto.scouter.view.CameraSurfaceView;

import org.cocos2dx.lib.ShadowNativeIfUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * アプリの起動 (README の起動コマンド。通常のテストでは動かさない)。
 * 端末と同じく、マニフェストの Application の後にランチャーのアクティビティを起動し、見えている画面を表示する。
 * 端末の役目 (背面カメラ 1 台、サーフェスの通知、フレーム、音声の再生、アクティビティの起動と結果) と
 * エンジンの役目 (計測の終了、設定画面のタップ) だけを行う。
 * -Dsteps= で利用者の操作を順に行う (カンマ区切り):
 *   settings / gallery / back         設定ボタン / ギャラリーボタン / 戻るキー
 *   key:N                             エンジンの設定画面で N 番をタップ (1:色 2:音声 3:形状 4:コピーライト 5:カメラ)
 *   measure:BP:LEVEL                  エンジンが戦闘力 BP (レベル LEVEL) を計測し、カメラの次のフレームを撮る
 *   save / cancel / close             プレビューの保存 / キャンセル、コピーライトの閉じる
 */
@RunWith(RobolectricTestRunner.class)
public class ScouterStart {
	// 表示中のアクティビティ (先頭が手前)
	private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<ActivityController<? extends Activity>>();
	/**
	 * Held apart from the deque so measure can feed frames to the scouter screen while another
	 * activity is on top, and so show knows when to print engine state.
	 */
	private ScouterActivity mScouter;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		// Each media source reports a 100 ms duration and no preparation delay, so the sound
		// players can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		System.out.println("Application: " + app.getClass().getName());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		mScouter = (ScouterActivity) launch(launch);
		show("start");

		// With no property, split yields a single empty string, which the isEmpty check skips; so
		// do empty parts between doubled commas.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.isEmpty()) {
				continue;
			}
			// For example, "measure:12000:3" splits into measure, 12000 and 3. A missing part
			// throws ArrayIndexOutOfBoundsException, and a non-number throws
			// NumberFormatException.
			String[] arg = step.split(":");
			Activity top = mStack.peek().get();
			switch (arg[0]) {
				case "settings":
					top.findViewById(R.id.scouter_setting_button).performClick();
					break;
				case "gallery":
					top.findViewById(R.id.scouter_save_button).performClick();
					break;
				case "save":
					top.findViewById(R.id.preview_save_button).performClick();
					break;
				case "cancel":
					top.findViewById(R.id.preview_cancel_button).performClick();
					break;
				case "close":
					top.findViewById(R.id.copyright_close).performClick();
					break;
				case "back":
					// Sends a down and then an up, as a real key press would.
					top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					break;
				case "key":
					Host.engine("setDevicePrefs", Integer.parseInt(arg[1]));
					break;
				case "measure":
					int battlePoint = Integer.parseInt(arg[1]);
					int level = Integer.parseInt(arg[2]);
					// The break event fires only when the engine reports the power over the limit
					// for the current scouter type. The finish event follows, and the next frame
					// is what captures the preview.
					if (Host.<Boolean>engine("isScouterBreak", battlePoint)) {
						Host.engine("scouterBreakEvent", battlePoint, level);
					}
					Host.engine("searchFinishEvent", battlePoint, level);
					// The frame goes to the kept scouter screen, not to top, because the camera
					// lives there.
					Host.frame(mScouter);
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
			}
			show(step);
		}
	}

	// 手前のアクティビティを止めて、新しいアクティビティを開く
	private Activity launch(Intent intent) throws Exception {
		// The front activity is paused and stopped before the new one is set up, and its camera
		// surface is destroyed, in the order the system would use.
		if (!mStack.isEmpty()) {
			covered(mStack.peek().pause().stop());
		}
		// The intent must name an explicit component; asSubclass throws if that class is not an
		// Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible, so the new controller arrives
		// fully shown.
		mStack.push(Robolectric.buildActivity(cls, intent).setup());
		shown(mStack.peek());
		return mStack.peek().get();
	}

	// カメラのサーフェスは画面が隠れると破棄され、見えると作り直される
	private static void covered(ActivityController<? extends Activity> controller) {
		// Only the scouter screen has a camera surface, so other activities pass through
		// unchanged.
		if (controller.get() instanceof ScouterActivity) {
			CameraSurfaceView view = ((ScouterActivity) controller.get()).mCameraSurfaceView;
			view.surfaceDestroyed(view.getHolder());
		}
	}

	private static void shown(ActivityController<? extends Activity> controller) {
		if (controller.get() instanceof ScouterActivity) {
			Host.surfaceReady((ScouterActivity) controller.get());
		}
	}

	// 起動されたアプリ内のアクティビティを開き、閉じたアクティビティの結果を戻し先に渡して、手前の画面を表示する
	private void show(String step) throws Exception {
		// Drained first, so that anything a click posted, including a start for result, has
		// happened before it is read.
		Host.idle();
		Activity top = mStack.peek().get();
		ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
		// Only a start inside the app's own package becomes a new controller; others, such as the
		// store or an image viewer, are just printed. One start is taken per step.
		if (started != null && started.intent.getComponent() != null
				&& started.intent.getComponent().getPackageName().equals(top.getPackageName())) {
			launch(started.intent);
		} else if (started != null) {
			System.out.println("(" + step + ") opens outside the app: " + started.intent);
		}
		// Loops because a screen that finishes may leave the screen beneath it finishing too; an
		// empty deque ends the run.
		while (mStack.peek().get().isFinishing()) {
			ActivityController<? extends Activity> finished = mStack.pop();
			covered(finished.pause().stop());
			finished.destroy();
			if (mStack.isEmpty()) {
				System.out.println("(" + step + ") the app has closed");
				return;
			}
			ShadowActivity shadow = shadowOf(finished.get());
			// The activity beneath is restarted and gets the finished activity's request intent,
			// result code and result data, much as onActivityResult would deliver them.
			shadowOf(mStack.peek().restart().get()).receiveResult(finished.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
			shown(mStack.peek().resume());
			Host.idle();
		}
		// Only the latest toast is printed; reset stops the next step from printing it again.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("(" + step + ") toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		System.out.print("(" + step + ") " + Host.screen(mStack.peek().get()));
		if (mStack.peek().get() == mScouter) {
			// エンジンの設定 (1:色 2:音声 3:形状 5:カメラ)
			System.out.println("  engine: " + ShadowNativeIfUtil.sScene + " scene, settings " + Host.engine("getDevicePrefs", 1)
					+ "/" + Host.engine("getDevicePrefs", 2) + "/" + Host.engine("getDevicePrefs", 3) + "/" + Host.engine("getDevicePrefs", 5));
		}
	}
}
