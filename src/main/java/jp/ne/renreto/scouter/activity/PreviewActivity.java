/*
 * Shows a captured shot under the lens tint and scouter overlay, plays the chosen character's line
 * for the power level, then saves a flattened copy or closes. The two bitmaps come through the
 * static CommonUtil.sCameraBitmap and sScouterBitmap, so they must be set before this screen
 * starts; the intent supplies only the battle point and level. onCreate fills mIsScouterBreak and
 * mLensColor, and createShotBitmap reuses them, so the saved image matches what was on screen.
 * Saving writes the file, registers it, shows a toast and closes the screen.
 */
package jp.ne.renreto.scouter.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import jp.ne.renreto.scouter.R;
import jp.ne.renreto.scouter.util.BaseSoundUtil;
import jp.ne.renreto.scouter.util.CommonUtil;
import jp.ne.renreto.scouter.util.FreezaSoundUtil;
import jp.ne.renreto.scouter.util.LocalDevicePrefs;
import jp.ne.renreto.scouter.util.LogUtil;
import jp.ne.renreto.scouter.util.RaditzSoundUtil;
import jp.ne.renreto.scouter.util.VegetaSoundUtil;

/**
 * 計測結果のプレビュー画面
 *
 */
public class PreviewActivity extends Activity {
	private static final String TAG = "PreviewActivity";

	// スカウター戦闘力レベル.
	private int mBPLevel;
	// レンズの色
	private int mLensColor;
	// スカウター破壊フラグ
	private boolean mIsScouterBreak;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);

		// Missing extras default to 0: battlepoint is used only to decide whether the scouter
		// broke, and bplevel 0 plays no line.
		int battlePoint = getIntent().getIntExtra("battlepoint", 0);
		mBPLevel = getIntent().getIntExtra("bplevel", 0);
		LocalDevicePrefs pref = LocalDevicePrefs.getInstance(getApplicationContext());

		((ImageView) findViewById(R.id.camera_preview_image_view)).setImageBitmap(CommonUtil.sCameraBitmap);
		((ImageView) findViewById(R.id.scouter_image_view)).setImageBitmap(CommonUtil.sScouterBitmap);

		// スカウター破壊時はレンズの色を外し、メッセージを表示
		mIsScouterBreak = ScouterActivity.isScouterBreak(getApplicationContext(), battlePoint);
		// The preference holds the colour index as a string; a non-numeric value makes parseInt
		// throw, and an index past the array's end throws as well.
		mLensColor = CommonUtil.sDisplayColor[Integer.parseInt(pref.getDisplayColor())];
		View lensColorView = findViewById(R.id.lens_color_view);
		lensColorView.setBackgroundColor(mLensColor);
		// INVISIBLE rather than GONE keeps the view's space in the layout, so the overlay does not
		// shift when the tint is hidden.
		lensColorView.setVisibility(mIsScouterBreak ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.preview_scouter_break_message).setVisibility(mIsScouterBreak ? View.VISIBLE : View.INVISIBLE);

		findViewById(R.id.preview_save_button).setOnClickListener(onClickSaveButton());
		findViewById(R.id.preview_cancel_button).setOnClickListener(onClickCancelButton());

		playCharaVoice(Integer.parseInt(pref.getCharacterVoice()));
		LogUtil.d(TAG, "onCreate end");
	}

	/**
	 * 選択キャラクターが戦闘力レベルの台詞を話す (0:音声なし 1:ラディッツ 2:ベジータ 3:フリーザ)
	 */
	private void playCharaVoice(int voiceId) {
		// Stays null for voice id 0 or any value other than 1 to 3, which makes the method return
		// silently; for example, 2 selects the Vegeta sounds.
		BaseSoundUtil soundUtil = null;
		if (voiceId == 1) {
			soundUtil = RaditzSoundUtil.getSoundUtil(getApplicationContext());
		} else if (voiceId == 2) {
			soundUtil = VegetaSoundUtil.getSoundUtil(getApplicationContext());
		} else if (voiceId == 3) {
			soundUtil = FreezaSoundUtil.getSoundUtil(getApplicationContext());
		}
		if (soundUtil == null) {
			return;
		}
		// Only levels 1 to 5 have a line; 0 (the default) or anything higher matches no case and
		// plays nothing.
		switch (mBPLevel) {
			case 1:
				soundUtil.playCharaVoice1();
				break;
			case 2:
				soundUtil.playCharaVoice2();
				break;
			case 3:
				soundUtil.playCharaVoice3();
				break;
			case 4:
				soundUtil.playCharaVoice4();
				break;
			case 5:
				soundUtil.playCharaVoice5();
				break;
		}
	}

	/**
	 * 見えている通りの画像 (カメラ画像・レンズの色・スカウター画像) を一枚にする
	 */
	private Bitmap createShotBitmap() {
		Bitmap cameraBitmap = CommonUtil.sCameraBitmap;
		// The shot is the size of the camera bitmap, and the scouter bitmap is stretched into the
		// same rect whatever its own size. Layers go camera, then tint, then scouter, so the
		// overlay itself is never tinted.
		Bitmap shot = Bitmap.createBitmap(cameraBitmap.getWidth(), cameraBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Rect rect = new Rect(0, 0, shot.getWidth(), shot.getHeight());
		Canvas canvas = new Canvas(shot);
		canvas.drawBitmap(cameraBitmap, null, rect, null);
		if (!mIsScouterBreak) {
			// drawColor blends with source-over, so the alpha of mLensColor sets how strong the
			// tint is; a broken scouter leaves the photo untinted, as on screen.
			canvas.drawColor(mLensColor);
		}
		canvas.drawBitmap(CommonUtil.sScouterBitmap, null, rect, null);
		return shot;
	}

	private View.OnClickListener onClickSaveButton() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only registAndroidDB is inside the try, so a failure there only switches the
				// toast to the failure text; the file written by pictureSave stays in place.
				String filePath = CommonUtil.pictureSave(getApplicationContext(), createShotBitmap());
				int message = R.string.preview_button_save_result_success;
				try {
					CommonUtil.registAndroidDB(PreviewActivity.this, filePath);
				} catch (Exception e) {
					LogUtil.e(TAG, "save error : " + filePath);
					message = R.string.preview_button_save_result_failure1;
				}
				Toast.makeText(getApplicationContext(), getString(message), Toast.LENGTH_SHORT).show();
				// The screen closes after either outcome, so the user returns to the previous
				// screen.
				finish();
			}
		};
	}

	private View.OnClickListener onClickCancelButton() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}
}
