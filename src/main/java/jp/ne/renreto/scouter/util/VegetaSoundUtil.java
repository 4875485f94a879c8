/*
 * Supplies one shared sound helper whose voice groups hold MediaPlayer instances for a fixed set
 * of raw audio resources. Callers obtain it through getSoundUtil, which builds it lazily on the
 * first call and returns that same object afterwards. The context goes to the BaseSoundUtil
 * constructor, and init adds the players to the five group lists inherited from that base class.
 */
package jp.ne.renreto.scouter.util;

import android.content.Context;
import android.media.MediaPlayer;

import jp.ne.renreto.scouter.R;

/**
 * ベジータの音声再生を行うクラス
 *
 */
public class VegetaSoundUtil extends BaseSoundUtil{
	private static final String TAG = VegetaSoundUtil.class.getSimpleName();
	/**
	 * Typed as the base class, so callers only see BaseSoundUtil; stays null until the first
	 * getSoundUtil call.
	 */
	private static BaseSoundUtil mVegetaSoundUtil = null;

	/**
	 * Private, so instances can only come from getSoundUtil.
	 */
	private VegetaSoundUtil(Context context) {
		super(context);
	}

	/**
	 * オブジェクトへアクセスするためのメソッド。
	 * 
	 * @return mVegetaSoundUtil
	 */
	public static BaseSoundUtil getSoundUtil(Context context){
		// Only the first caller's context is used; later calls return the existing object and
		// ignore the context they pass.
		if(mVegetaSoundUtil == null){
			mVegetaSoundUtil = new VegetaSoundUtil(context);
		}
		return mVegetaSoundUtil;
	}

	@Override
	protected void init(Context context) {
		// MediaPlayer.create loads and prepares one resource, and returns null if that fails, so a
		// failed resource leaves a null entry in the list; the order of the adds fixes each
		// resource's index within its group.
		mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_vegeta01));
		mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_vegeta03));
		mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_vegeta11));
		mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_vegeta15));
		mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_vegeta19));
		mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_vegeta20));

		mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_vegeta02));
		mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_vegeta04));
		mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_vegeta12));
		mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_vegeta21));
		mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_vegeta22));
		mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_vegeta24));

		mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_vegeta05));
		mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_vegeta06));
		mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_vegeta07));
		mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_vegeta08));
		mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_vegeta09));
		mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_vegeta27));
		mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_vegeta30));
		mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_vegeta33));

		// The groups have six, six, eight, eight and six players, so any index into a group must
		// stay within that list's own size.
		mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_vegeta16));
		mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_vegeta18));
		mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_vegeta26));
		mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_vegeta39));
		mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_vegeta25));
		mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_vegeta32));
		mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_vegeta35));
		mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_vegeta17));

		mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_vegeta40));
		mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_vegeta38));
		mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_vegeta37));
		mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_vegeta34));
		mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_vegeta28));
		mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_vegeta23));

	}
}
