/*
 * Voice set for one character. A single lazily created instance whose init loads 22 raw clips into
 * the base class's five level pools: four, four, six, five and three clips per level. The
 * constructor is private, so getSoundUtil is the only way to get the object. The first call
 * creates all players, and later calls reuse the same MediaPlayer objects. Playback goes through
 * the base class's playCharaVoiceN methods.
 */
package jp.ne.renreto.scouter.util;

import android.content.Context;
import android.media.MediaPlayer;

import jp.ne.renreto.scouter.R;

/**
 * フリーザ用音声管理クラス
 *
 */
public class FreezaSoundUtil extends BaseSoundUtil {
    /**
     * TAG名
     */
    private static final String TAG = "FreezaSoundUtil";

    /**
     * 音声インスタンス
     */
    private static BaseSoundUtil mFreezaSoundUtil = null;

    /**
     * <p>
     * コンストラクタ。<br />
     * </p>
     */
    private FreezaSoundUtil(Context context) {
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
        // The players are created with the context of the first call, and contexts passed later
        // are ignored. This field is separate from RaditzSoundUtil's, so each character keeps its
        // own instance and players.
        if (mFreezaSoundUtil == null) mFreezaSoundUtil = new FreezaSoundUtil(context);
        return mFreezaSoundUtil;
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
        mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_freeza06));
        // Each create call returns an already prepared player. A clip that fails to load adds
        // null, which the base play methods skip.
        mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_freeza09));
        mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_freeza21));
        mCharaVoice1.add(MediaPlayer.create(context, R.raw.after_freeza22));

        mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_freeza08));
        mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_freeza16));
        mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_freeza18));
        mCharaVoice2.add(MediaPlayer.create(context, R.raw.after_freeza19));

        // Level 3 holds six clips, so the base draw picks an index from 0 to 5 and each clip plays
        // one time in six.
        mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_freeza04));
        mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_freeza07));
        mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_freeza10));
        mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_freeza17));
        mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_freeza20));
        mCharaVoice3.add(MediaPlayer.create(context, R.raw.after_freeza23));

        // Level 4 holds five clips, so each plays with probability one in five.
        mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_freeza01));
        mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_freeza11));
        mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_freeza13));
        mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_freeza14));
        mCharaVoice4.add(MediaPlayer.create(context, R.raw.after_freeza15));

        mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_freeza02));
        mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_freeza03));
        mCharaVoice5.add(MediaPlayer.create(context, R.raw.after_freeza05));
    }
}
