/*
 * Sends Google Analytics hits through the shared tracker in ScouterApplication.sTracker: screen
 * views, user-action events under category "Action", and settings changes under category
 * "Setting". Each method reads that static field directly, so the tracker must be set up before
 * any call.
 */
package jp.ne.renreto.scouter.util;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;

import jp.ne.renreto.scouter.activity.ScouterApplication;

/**
 * Google Analytics Tracker のユーティリティクラス。<br />
 *
 */
public class TrackerUtil {
    /**
     * TAG名
     */
    private static final String TAG = "TrackerUtil";
    /**
     * コンテキスト
     */
    private Context mContext;

    /***
     * コンストラクタ。<br />
     */
    public TrackerUtil(Context context) {
        mContext = context;
    }

    /***
     * スクリーンビュー（アプリ画面名）の計測。<br />
     * @param screenName 画面名
     */
    public void screenTracker(String screenName) {
        // setScreenName stays on the shared tracker, so later hits sent through it also carry this
        // screen name until it is set again.
        ScouterApplication.sTracker.setScreenName(screenName);
        ScouterApplication.sTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /***
     * イベントの計測。<br />
     * @param action 行動
     * @param label ボタン押下やコンテンツ表示といった操作の種類
     * @param value 数値（任意・価格・費用がある場合に使います。）
     */
    public void eventTracker(String action, String label, Long value) {
        // setValue takes a primitive long, so a null value is unboxed into a NullPointerException
        // before anything is sent.
        ScouterApplication.sTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build()
        );
    }

    /***
     * 設定変更の計測。<br />
     * @param action 行動
     * @param value 数値（任意・価格・費用がある場合に使います。）
     */
    public void settingTracker(String action, Long value) {
        // Unlike eventTracker, no label is set; the same non-null rule for value applies.
        ScouterApplication.sTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Setting")
                        .setAction(action)
                        .setValue(value)
                        .build()
        );
    }


}
