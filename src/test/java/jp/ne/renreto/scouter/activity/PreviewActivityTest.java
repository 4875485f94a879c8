package jp.ne.renreto.scouter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.List;

import jp.ne.renreto.scouter.Host;
import jp.ne.renreto.scouter.R;
import jp.ne.renreto.scouter.util.BaseSoundUtil;
import jp.ne.renreto.scouter.util.CommonUtil;
import jp.ne.renreto.scouter.util.FreezaSoundUtil;
import jp.ne.renreto.scouter.util.RaditzSoundUtil;
import jp.ne.renreto.scouter.util.VegetaSoundUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Checks the measurement preview. On the scouter screen, a finished measurement must capture the
 * next frame and open the preview with the power and level. The preview must play the chosen
 * character's line for that level. Save must write and register a PNG, a failed write must report
 * its message, cancel must write nothing, and the break message must replace the lens above the
 * limit. Each case starts from Host.reset, and preview seeds the two static bitmaps the preview
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
	@Before
	public void setUp() {
		Host.reset();
		// 端末は音声を再生できる
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	// 計測結果のプレビューを開く (画像は ScouterActivity が残したもの)
	private static PreviewActivity preview(int battlePoint, int level) {
		// The preview takes its images from these static fields, so they must be filled before the
		// activity is built.
		CommonUtil.sCameraBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.RGB_565);
		CommonUtil.sScouterBitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
				.putExtra("battlepoint", battlePoint).putExtra("bplevel", level);
		return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
	}

	@Test
	public void measurementCapturesTheNextFrameIntoThePreview() {
		Host.addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// Only a front camera exists here, yet measurement still captures a frame.
		ScouterActivity scouter = Robolectric.buildActivity(ScouterActivity.class).setup().get();
		Host.surfaceReady(scouter);
		// The engine reports a finished measurement of 12000 at level 3; the preview is started
		// only once the following frame arrives.
		Host.engine("searchFinishEvent", 12000, 3);
		Host.frame(scouter);

		ShadowActivity.IntentForResult started = shadowOf(scouter).getNextStartedActivityForResult();
		assertEquals(PreviewActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(12000, started.intent.getIntExtra("battlepoint", 0));
		assertEquals(3, started.intent.getIntExtra("bplevel", 0));
		assertNotNull(CommonUtil.sCameraBitmap);
		assertNotNull(CommonUtil.sScouterBitmap);

		// プレビューから戻ると、300ms 後に顔変更フラグを戻す
		scouter.mCameraSurfaceView.mIsChangeFace = true;
		// Result code 0 with no data, as when the preview is closed.
		shadowOf(scouter).receiveResult(started.intent, 0, null);
		// Moving the clock by exactly 300 ms is enough for the delayed reset of the face flag to
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(scouter.mCameraSurfaceView.mIsChangeFace);
	}

	private static boolean playing(BaseSoundUtil soundUtil, String voices) {
		// Reads the named private player list, e.g. mCharaVoice4 for level 4, and is true if any
		// player in it is playing.
		List<MediaPlayer> players = ReflectionHelpers.getField(soundUtil, voices);
		return players.stream().anyMatch(MediaPlayer::isPlaying);
	}

	@Test
	public void chosenCharacterSpeaksTheLineOfTheLevel() {
		// "2" selects VegetaSoundUtil, so level 4 plays only its level-4 line and the Raditz
		// singleton is never created.
		Host.prefs().setCharacterVoice("2");
		PreviewActivity activity = preview(5000, 4);
		BaseSoundUtil vegeta = VegetaSoundUtil.getSoundUtil(activity);
		assertTrue(playing(vegeta, "mCharaVoice4"));
		assertFalse(playing(vegeta, "mCharaVoice3"));
		assertNull(ReflectionHelpers.getStaticField(RaditzSoundUtil.class, "mRaditzSoundUtil"));

		// Reset between the halves, so the "0" case starts with no singletons; it then creates
		// neither the Vegeta nor the Freeza one.
		Host.reset();
		Host.prefs().setCharacterVoice("0");
		preview(5000, 4);
		assertNull(ReflectionHelpers.getStaticField(VegetaSoundUtil.class, "mVegetaSoundUtil"));
		assertNull(ReflectionHelpers.getStaticField(FreezaSoundUtil.class, "mFreezaSoundUtil"));
	}

	@Test
	public void saveWritesAndRegistersAPngThenCloses() throws Exception {
		PreviewActivity activity = preview(5000, 1);
		activity.findViewById(R.id.preview_save_button).performClick();

		File[] saved = new File(CommonUtil.getPictureSaveDir()).listFiles();
		// A single save leaves exactly one file in the picture folder.
		assertEquals(1, saved.length);
		byte[] header = new byte[4];
		try (FileInputStream in = new FileInputStream(saved[0])) {
			in.read(header);
		}
		// The first four bytes of the PNG signature prove the file was written in PNG format.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, header);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals(activity.getString(R.string.preview_button_save_result_success), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveReportsFailureWhenThePictureCannotBeWritten() throws Exception {
		// 保存先フォルダの名前のファイルがあり、フォルダを作れない
		assertTrue(new File(CommonUtil.getPictureSaveDir()).createNewFile());
		PreviewActivity activity = preview(5000, 1);
		activity.findViewById(R.id.preview_save_button).performClick();
		assertEquals(activity.getString(R.string.preview_button_save_result_failure1), ShadowToast.getTextOfLatestToast());
		// On failure nothing is handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	@Test
	public void cancelClosesWithoutSaving() {
		PreviewActivity activity = preview(5000, 1);
		activity.findViewById(R.id.preview_cancel_button).performClick();
		assertTrue(activity.isFinishing());
		// Cancel never creates the picture folder at all.
		assertFalse(new File(CommonUtil.getPictureSaveDir()).exists());
	}

	@Test
	public void breakMessageShowsOverTheLimitInsteadOfTheLens() {
		// 22001 shows the break message and 22000 keeps the lens, the same boundary isScouterBreak
		// uses for type 0.
		PreviewActivity broken = preview(22001, 5);
		assertEquals(View.VISIBLE, broken.findViewById(R.id.preview_scouter_break_message).getVisibility());
		assertEquals(View.INVISIBLE, broken.findViewById(R.id.lens_color_view).getVisibility());

		PreviewActivity whole = preview(22000, 5);
		assertEquals(View.INVISIBLE, whole.findViewById(R.id.preview_scouter_break_message).getVisibility());
		assertEquals(View.VISIBLE, whole.findViewById(R.id.lens_color_view).getVisibility());
	}
}
