/*
 * Plays the device and the native engine for the Robolectric tests and for the launch run. Call
 * reset before each case. Call addCamera before the scouter screen is built. surfaceReady must
 * come before camera or frame, because the surface view opens its camera when the surface is
 * created. engine and frame both drain the main looper afterwards, so UI work they post is done
 * before the caller's next check. serve and url give a loopback HTTP endpoint, and screen dumps
 * the visible view tree as text.
 */
package jp.ne.renreto.scouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import jp.ne.renreto.scouter.activity.ScouterActivity;
import jp.ne.renreto.scouter.util.FreezaSoundUtil;
import jp.ne.renreto.scouter.util.LocalDevicePrefs;
import jp.ne.renreto.scouter.util.NativeIfUtil;
import jp.ne.renreto.scouter.util.RaditzSoundUtil;
import jp.ne.renreto.scouter.util.VegetaSoundUtil;
import jp.ne.renreto.scouter.view.CameraSurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * 端末とエンジンの役目 (テストと起動で共通)。
 * カメラとサーフェスの通知は端末が、NativeIfUtil の private static メソッドはエンジンが呼ぶ。
 */
public class Host {
	/** テストをまたいで残るアプリの static な状態 (前のテストの Application を持つ) を消す */
	public static void reset() {
		// Clearing the cached singletons makes the next lookup build them again against the
		// current test's Application instead of an earlier one.
		ReflectionHelpers.setStaticField(LocalDevicePrefs.class, "mLocalDevicePrefs", null);
		ReflectionHelpers.setStaticField(RaditzSoundUtil.class, "mRaditzSoundUtil", null);
		ReflectionHelpers.setStaticField(VegetaSoundUtil.class, "mVegetaSoundUtil", null);
		ReflectionHelpers.setStaticField(FreezaSoundUtil.class, "mFreezaSoundUtil", null);
	}

	/** 設定 (LocalDevicePrefs) */
	public static LocalDevicePrefs prefs() {
		return LocalDevicePrefs.getInstance(RuntimeEnvironment.getApplication());
	}

	/** 端末のカメラ (facing: Camera.CameraInfo.CAMERA_FACING_*) */
	public static void addCamera(int cameraId, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		// Registers this facing under cameraId with the shadow, so code that asks for camera count
		// or camera info sees this device.
		ShadowCamera.addCameraInfo(cameraId, info);
	}

	/** カメラのサーフェスの作成と変更の通知 */
	public static void surfaceReady(ScouterActivity activity) {
		CameraSurfaceView view = activity.mCameraSurfaceView;
		view.surfaceCreated(view.getHolder());
		// Created must come first, because creation opens the camera; the change then reports a
		// fixed 480x800 RGBA surface.
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 800);
	}

	/** CameraSurfaceView が開いているカメラ */
	public static Camera camera(ScouterActivity activity) {
		// Reads the view's private camera field; after surfaceDestroyed it is null.
		return ReflectionHelpers.getField(activity.mCameraSurfaceView, "mCamera");
	}

	/** カメラのプレビューの 1 フレーム (NV21) */
	public static void frame(ScouterActivity activity) {
		Camera.Size size = camera(activity).getParameters().getPreviewSize();
		// An NV21 buffer is the luma plane plus half as much chroma, e.g. a 640x480 preview gives
		// 307200 * 3 / 2 = 460800 bytes.
		shadowOf(camera(activity)).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		idle();
	}

	/** エンジンから NativeIfUtil の private static メソッドを呼ぶ */
	public static <T> T engine(String method, int... args) {
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			// Each argument is passed as a primitive int, so the lookup finds the static method
			// with exactly that many int parameters, e.g. engine("searchFinishEvent", 12000, 3)
			// matches searchFinishEvent(int, int).
			params[i] = ClassParameter.from(int.class, args[i]);
		}
		T ret = ReflectionHelpers.callStaticMethod(NativeIfUtil.class, method, params);
		// Drained here so that UI work the engine callback posts, such as starting an activity,
		// has already run when the caller looks.
		idle();
		return ret;
	}

	/** ループバックの HTTP サーバー: 受けた要求の URI を requests に足し、status と body を返す */
	public static HttpServer serve(final int status, final String body, final List<String> requests) throws IOException {
		// Port 0 lets the system pick a free port, which url reads back from the bound address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The URI is added on the server's own thread before the response is sent.
				requests.add(exchange.getRequestURI().toString());
				byte[] bytes = body.getBytes("UTF-8");
				// The length is the UTF-8 byte count, not the character count, so multibyte bodies
				// are framed correctly.
				exchange.sendResponseHeaders(status, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** メインスレッドの処理を進める */
	public static void idle() {
		// Runs only the tasks already due on the main looper; delayed tasks wait until the clock
		// is moved on, as idleFor does in the tests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 画面に見えている文字・ボタン・広告 */
	public static String screen(Activity activity) {
		// The dump starts with a header such as "[ScouterActivity]", and each line after it is
		// indented by two spaces.
		StringBuilder sb = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
		describe(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void describe(View view, StringBuilder sb) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		// Checks go in order: non-empty text first (so a labelled Button prints its text), then ad
		// views by simple class name, then adapter item counts, then a solid colour background.
		// Integer.toHexString prints an opaque colour as eight digits, e.g. ff00ff00.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("  ").append(name).append(": ").append(((TextView) view).getText()).append('\n');
		} else if (name.equals("AdView") || name.equals("NendAdView")) {
			sb.append("  ad banner: ").append(name).append('\n');
		} else if (view instanceof AdapterView) {
			sb.append("  ").append(name).append(": ").append(((AdapterView<?>) view).getCount()).append(" items\n");
		} else if (view.getBackground() instanceof ColorDrawable) {
			sb.append("  lens colour: #")
					.append(Integer.toHexString(((ColorDrawable) view.getBackground()).getColor())).append('\n');
		}
		// Children are visited even when the group itself already printed a line.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
