/*
 * Holds five pools of MediaPlayer objects, one per voice level, and plays a randomly chosen clip
 * from a pool on request. The constructor calls the subclass's init, which fills the pools, so the
 * lists are ready as soon as construction returns. Each playCharaVoiceN method draws an index with
 * the shared Random and starts that player if it exists. An empty pool plays nothing.
 */
package jp.ne.renreto.scouter.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Random;

/**
 * キャラクターの音声管理クラス
 *
 */
public abstract class BaseSoundUtil {
    /**
     * 音声インスタンス
     */
    protected static BaseSoundUtil mBaseSoundUtil = null;

    /**
     * ランダム処理用
     */
    private Random rnd = new Random();

    /**
     * 音声インスタンス配列
     */
    protected ArrayList<MediaPlayer> mCharaVoice1 = new ArrayList<MediaPlayer>();
    protected ArrayList<MediaPlayer> mCharaVoice2 = new ArrayList<MediaPlayer>();
    protected ArrayList<MediaPlayer> mCharaVoice3 = new ArrayList<MediaPlayer>();
    protected ArrayList<MediaPlayer> mCharaVoice4 = new ArrayList<MediaPlayer>();
    protected ArrayList<MediaPlayer> mCharaVoice5 = new ArrayList<MediaPlayer>();

    /**
     * <p>
     * コンストラクタ。<br />
     * </p>
     */
    protected BaseSoundUtil(Context context) {
        // init runs from the base constructor. The list fields above are already set, because
        // field initializers run before the constructor body, but any field declared in a subclass
        // still holds its default value while init runs.
        init(context);
    }

    /**
     * キャラクターの音声を再生(レベル1)
     */
    public void playCharaVoice1() {
        if (mCharaVoice1 != null && mCharaVoice1.size() > 0) {
            // nextInt(size) returns 0 to size-1, so a pool of six players picks one of indexes 0
            // through 5 with equal chance.
            int ran = rnd.nextInt(mCharaVoice1.size());
            // MediaPlayer.create returns null when it cannot build a player, and init adds the
            // result unchecked, so a null entry is skipped here. A null draw plays nothing rather
            // than drawing again.
            if (mCharaVoice1.get(ran) != null) {
                mCharaVoice1.get(ran).start();
            }
        }
    }

    /**
     * キャラクターの音声を再生(レベル2)
     */
    public void playCharaVoice2() {
        // Uses the same draw-and-start steps as level 1, applied to the level-2 pool.
        if (mCharaVoice2 != null && mCharaVoice2.size() > 0) {
            int ran = rnd.nextInt(mCharaVoice2.size());
            if (mCharaVoice2.get(ran) != null) {
                mCharaVoice2.get(ran).start();
            }
        }
    }

    /**
     * キャラクターの音声を再生(レベル3)
     */
    public void playCharaVoice3() {
        if (mCharaVoice3 != null && mCharaVoice3.size() > 0) {
            int ran = rnd.nextInt(mCharaVoice3.size());
            if (mCharaVoice3.get(ran) != null) {
                mCharaVoice3.get(ran).start();
            }
        }
    }

    /**
     * キャラクターの音声を再生(レベル4)
     */
    public void playCharaVoice4() {
        if (mCharaVoice4 != null && mCharaVoice4.size() > 0) {
            int ran = rnd.nextInt(mCharaVoice4.size());
            if (mCharaVoice4.get(ran) != null) {
                mCharaVoice4.get(ran).start();
            }
        }
    }

    /**
     * キャラクターの音声を再生(レベル5)
     */
    public void playCharaVoice5() {
        if (mCharaVoice5 != null && mCharaVoice5.size() > 0) {
            int ran = rnd.nextInt(mCharaVoice5.size());
            if (mCharaVoice5.get(ran) != null) {
                mCharaVoice5.get(ran).start();
            }
        }
    }

    /**
     * 子クラスの初期化時に呼び出される。<br />
     * 各サウンドインスタンスの生成はこのメソッドをオーバーライドして行う。<br />
     *
     * @param context Context
     */
    protected abstract void init(Context context);
}
