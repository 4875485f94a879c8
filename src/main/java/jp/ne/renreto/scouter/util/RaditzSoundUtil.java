/*
 * Voice set for a second character, built like FreezaSoundUtil. A single lazily created instance
 * loads 13 raw clips into the base class's five level pools: two, three, three, two and three
 * clips per level. getSoundUtil is the only way to get it, and the players are created on the
 * first call and reused afterwards.
 */
package jp.ne.renreto.scouter.util;

import android.content.Context;
import android.media.MediaPlayer;

import jp.ne.renreto.scouter.R;

/**
 * ラディッツ用音声管理クラス
 *
 */
public class RaditzSoundUtil extends BaseSoundUtil{
    /**
     * TAG名
     */
    private static final String TAG = "RaditzSoundUtil";

    /**
     * 音声インスタンス
     */
    private static BaseSoundUtil mRaditzSoundUtil = null;

    /**
     * <p>
     * コンストラクタ。<br />
     * </p>
     */
    private RaditzSoundUtil(Context context) {
        super(context);
    }

    /**
     * <p>
     * 音声インスタンス生成。<br />
     * </p>
     * @param  context Context
     * @return  音声インスタンス
     */
    public static BaseSoundUtil getSoundUtil(Context context) {
        // The first call's context creates the players, and later contexts are ignored. This field
        // is separate from FreezaSoundUtil's, so each character keeps its own players.
        if (mRaditzSoundUtil == null) mRaditzSoundUtil = new RaditzSoundUtil(context);
        return mRaditzSoundUtil;
    }

    /**
     * 初期化処理。<br />
     * 各サウンドインスタンスを生成する。<br />
     *
     * @param context Context
     */
    @Override
    protected void init(Context context) {
        // 音声の生成
        mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_raditz1));
        // Level 1 has two clips, so each plays half the time. A clip that fails to load adds null,
        // which the base play methods skip.
        mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_raditz2));

        mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_raditz3));
        mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_raditz4));
        mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_raditz5));

        // The clip order across levels does not follow the resource numbering; level 3 holds three
        // clips, each picked one time in three.
        mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_raditz6));
        mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_raditz8));
        mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_raditz10));

        mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_raditz7));
        mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_raditz9));

        mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_raditz11));
        mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_raditz12));
        mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_raditz13));
    }
}
