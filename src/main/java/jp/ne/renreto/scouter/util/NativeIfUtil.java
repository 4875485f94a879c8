/*
 * Static bridge between native code and the scouter Activity. The private methods tagged [NDK] are
 * entry points for native code. They set and clear the search flag, forward search results and
 * break checks to the registered OnSearchFinishEvent, and signal init completion. They also read
 * or cycle settings through LocalDevicePrefs, while the native methods at the end carry calls the
 * other way. All state sits in static fields. setmScouterActivity must run before any entry point
 * that touches the Activity, and listeners must be registered before the events they should
 * receive.
 */
package jp.ne.renreto.scouter.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import jp.ne.renreto.scouter.activity.CopyrightActivity;
import jp.ne.renreto.scouter.activity.ScouterActivity;

/**
 * NDKへの連携ユーティリティ
 *
 */
public class NativeIfUtil {
    /**
     * TAG名
     */
    private static final String TAG = "NativeIfUtil";
    /**
     * スカウター画面
     */
    private static ScouterActivity mScouterActivity;
    /**
     * Cocos2d初期化完了フラグ
     */
    public static boolean sCocos2dInitFinishFlg = false;
    /**
     * サーチ中フラグ
     */
    public static boolean isSearchFlg = false;
    /**
     * 解析終了イベント
     */
    private static OnSearchFinishEvent mOnSearchFinishEvent = null;
    /**
     * Cocos2d初期化終了イベント
     */
    private static OnCocos2dInitFinishEvent mOnCocos2dInitFinishEvent = null;

    /**
     * スカウター画面セット
     * @param mActivity
     */
    public static void setmScouterActivity(ScouterActivity mActivity) {
        // getVersionName, getDevicePrefs and setDevicePrefs dereference this field, so they throw
        // NullPointerException if called before it is set.
        mScouterActivity = mActivity;
    }

    /***
     * [ロジック通信]サーチ処理の完了。<br />
     * @param  event OnSearchFinishEvent
     */
    public static void setOnSearchFinishEvent(OnSearchFinishEvent event) {
        // Only one listener is held. A later call replaces the earlier one, and passing null
        // unregisters it.
        mOnSearchFinishEvent = event;
    }

    /**
     * [NDK]サーチ開始
     *
     */
    private static void searchStartEvent() {
        // Marks a search as running; searchFinishEvent clears the flag, scouterBreakEvent leaves
        // it set.
        isSearchFlg = true;
    }
    /**
     * [NDK]サーチ終了通知
     *
     * @param realBp
     *            戦闘力
     * @param bpLevel
     *            戦闘力のレベル情報（数値が大きい方が戦闘力が高い）
     */
    private static void searchFinishEvent(int realBp,int bpLevel) {
        // The flag is cleared before the listener runs, so the listener already sees the search as
        // finished.
        isSearchFlg = false;
        // With no listener registered, the result is dropped.
        if (mOnSearchFinishEvent != null) {
            mOnSearchFinishEvent.onSearchFinish(realBp, bpLevel);
        }
    }

    /**
     * [NDK]スカウター破壊通知
     *
     * @param realBp
     *            戦闘力
     * @param bpLevel
     *            戦闘力のレベル情報（数値が大きい方が戦闘力が高い）
     */
    private static void scouterBreakEvent(int realBp,int bpLevel) {
        // Unlike searchFinishEvent, this path leaves isSearchFlg unchanged.
        if (mOnSearchFinishEvent != null) {
            mOnSearchFinishEvent.onSearchScouterBreakFinish(realBp, bpLevel);
        }
    }

    /**
     * One implementation receives both kinds of result and also answers the break check. The
     * private isScouterBreak below hands its answer straight back to the caller.
     */
    public interface OnSearchFinishEvent {
        /***
         * [ロジック通信]解析終了通知。<br />
         *
         * @param realBp 戦闘力
         * @param bpLevel 戦闘力のレベル情報（数値が大きい方が戦闘力が高い）
         */
        void onSearchFinish(int realBp,int bpLevel);
        /**
         * [NDK]スカウター破壊通知
         *
         * @param realBp
         *            戦闘力
         * @param bpLevel
         *            戦闘力のレベル情報（数値が大きい方が戦闘力が高い）
         */
        void onSearchScouterBreakFinish(int realBp,int bpLevel);
        /***
         * [ロジック通信]スカウター破壊チェック。<br />
         * @param  realBp 戦闘力
         * @return true:スカウター破壊、false：スカウター破壊しない
         */
        boolean isScouterBreak(int realBp);
    }

    /**
     * [NDK]スカウター破壊チェック
     *
     * @param realBp
     *            戦闘力
     * @return true:スカウター破壊、false：スカウター破壊しない
     */
    private static boolean isScouterBreak(int realBp) {
        if(mOnSearchFinishEvent != null){
            return mOnSearchFinishEvent.isScouterBreak(realBp);
        }
        // With no listener registered, the answer is always that the scouter does not break.
        return false;
    }


    /***
     * [ロジック通信]JNI初期化処理の完了。<br />
     * @param event OnCocos2dInitFinishEvent
     */
    public static void setOnCocos2dInitFinishEvent(OnCocos2dInitFinishEvent event) {
        // Only one listener is held, and a later call replaces it.
        mOnCocos2dInitFinishEvent = event;
    }

    /***
     * [NDK]JNI初期化処理の完了。<br />
     */
    private static void cocos2dInitFinish() {
        // The flag records completion even when no listener is registered yet. A listener set
        // afterwards can check sCocos2dInitFinishFlg instead of waiting for a call.
        sCocos2dInitFinishFlg = true;
        if (mOnCocos2dInitFinishEvent != null) {
            mOnCocos2dInitFinishEvent.onCocos2dInitFinish();
        }
    }

    /**
     * [NDK]JNI初期化処理の完了のインターフェース。<br />
     *
     */
    public interface OnCocos2dInitFinishEvent {
        void onCocos2dInitFinish();
    }

    /**
     * [NDK]アプリバージョン名取得。<br />
     * @return ver_name_string
     */
    private static String getVersionName() {
        String ver_name_string = null;
        PackageManager packageManager = mScouterActivity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // GET_ACTIVITIES only adds activity details to the result; versionName is filled
            // either way.
            packageInfo = packageManager.getPackageInfo(mScouterActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            ver_name_string = packageInfo.versionName;
        } else {
            // Fallback version string used when the package lookup fails.
            ver_name_string = "1.0.0";
        }
        return ver_name_string;
    }

    /**
     * [NDK]設定値を取得<br />
     * @param key 1:背景 2:音声 3:形状 5:カメラ
     * @return 設定値（該当しないキーは0）
     */
    private static int getDevicePrefs(final int key) {
        // Keys without a case, including 4, return 0.
        int ret_value = 0;
        LocalDevicePrefs pref = LocalDevicePrefs.getInstance(mScouterActivity.getApplicationContext());
        switch (key) {
            case 1:
                // parseInt throws NumberFormatException if the stored string is not a decimal
                // integer.
                ret_value = Integer.parseInt(pref.getDisplayColor());
                break;
            case 2:
                ret_value = Integer.parseInt(pref.getCharacterVoice());
                break;
            case 3:
                ret_value = Integer.parseInt(pref.getScouterType());
                break;
            case 5:
                ret_value = Integer.parseInt(pref.getCameraId());
                break;
            default:
                break;
        }
        return ret_value;
    }

    /**
     * [NDK]設定を変更<br />
     * @param key 1:背景 2:音声 3:形状 4:コピーライト 5:カメラ
     */
    private static void setDevicePrefs(final int key) {
        // Each cycling case reads the current value, advances it with wraparound and commits it
        // before any UI work is posted. A key with no case does nothing.
        LocalDevicePrefs pref = LocalDevicePrefs.getInstance(mScouterActivity.getApplicationContext());
        switch (key) {
            case 1://背景色設定
                int colorId = Integer.parseInt(pref.getDisplayColor());
                // Cycles 0, 1, 2: from 2 the value becomes 3, exceeds 2 and resets to 0. The three
                // values match the three entries of CommonUtil.sDisplayColor that the posted
                // Runnable indexes.
                colorId++;
                if(colorId > 2){
                    colorId = 0;
                }
                pref.setDisplayColor(String.valueOf(colorId));
                // The view update is posted to the Activity's handler instead of run here. The
                // Runnable re-reads the saved color rather than capturing colorId.
                mScouterActivity.mHandler.post(new Runnable() {
                    public void run() {
                        LocalDevicePrefs pref = LocalDevicePrefs.getInstance(mScouterActivity.getApplicationContext());
                        int displayColor = Integer.parseInt(pref.getDisplayColor());
                        mScouterActivity.mView.setVisibility(View.VISIBLE);
                        mScouterActivity.mView.setBackgroundColor(CommonUtil.sDisplayColor[displayColor]);
                    }
                });
                break;
            case 2://音声設定
                int voiceId = Integer.parseInt(pref.getCharacterVoice());
                // Cycles through four values, 0 to 3. With the default of 1, the first press saves
                // 2.
                voiceId++;
                if(voiceId > 3){
                    voiceId = 0;
                }
                pref.setCharacterVoice(String.valueOf(voiceId));
                break;
            case 3://形状設定
                int shapeId = Integer.parseInt(pref.getScouterType());
                // Cycles 0, 1, 2 and wraps back to 0 after 2.
                shapeId++;
                if(shapeId > 2){
                    shapeId = 0;
                }
                pref.setScouterType(String.valueOf(shapeId));
                break;
            case 4://コピーライト
                mScouterActivity.mHandler.post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(mScouterActivity, CopyrightActivity.class);
                        mScouterActivity.startActivity(intent);
                    }
                });
                break;
            case 5://カメラ切替
                int cameraId = Integer.parseInt(pref.getCameraId());
                // Toggles between 0 and 1: from 1 the value becomes 2, exceeds 1 and resets to 0.
                cameraId++;
                if(cameraId > 1){
                    cameraId = 0;
                }
                // When the device reports a single camera, the id is forced to 0, so the toggle
                // never saves 1.
                if(Camera.getNumberOfCameras() == 1){
                    cameraId = 0;
                }
                pref.setCameraId(String.valueOf(cameraId));
                mScouterActivity.mHandler.post(new Runnable() {
                    public void run() {
                        LocalDevicePrefs pref = LocalDevicePrefs.getInstance(mScouterActivity.getApplicationContext());
                        // Reads the id back from preferences so switchCamera gets the committed
                        // value.
                        int cameraId = Integer.parseInt(pref.getCameraId());
                        mScouterActivity.mCameraSurfaceView.switchCamera(cameraId);
                    }
                });
                break;
        }
    }

	/**************************************************************
	* NDK メソッド呼び出し(ロジック側から)
	**************************************************************/
	/**
	 * [NDK]設定画面表示
	 *
	 */
	public static native boolean callSettingScene();
	
	/**
	 * [NDK]メイン（スカウター映像）表示
	 *
	 */
	public static native boolean callMainScene();

	/**
	 * 姿勢情報を通知します（NDK）。
	 *
	 * @param forward
	 *            端末の向き（前後）
	 * @param up
	 *            端末の向き（上下）
	 * @param side
	 *            端末の向き（左右）
	 */
	public static native void setOrientation(int forward, int up, int side);

	/**
	 * メイン処理モード選択（NDK）。
	 *
	 * @param type
	 *            モード種別
	 */
	public static native void changeMode(int type);

	/**
	 * 顔検出を開始します（NDK）。
	 *
	 */
	public static native void changeFaceOn();

	/**
	 * 顔検出を停止します（NDK）。
	 *
	 */
	public static native void changeFaceOff();

	/**
	 * Cocos2d終了(NDK)
	 *
	 */
	public static native void cocos2dEnd();

	/**
	 * Cocos2dのサーチ停止
	 *
	 */
	public static native void searchLockOff();
}
