/*
 * Typed accessors over the default SharedPreferences for the app's settings: display color, voice,
 * screen orientation, scouter shape, device token and camera. Every value is stored and returned
 * as a string, and callers such as NativeIfUtil parse the numeric ones. A single instance keeps
 * the Context from the first getInstance call. Each getter re-reads the preferences and each
 * setter commits at once, so this object caches no values.
 */
package jp.ne.renreto.scouter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device SharedPreferences classes
 *
 */
public class LocalDevicePrefs {
	/**
	 * TAG名
	 */
	private static final String TAG = "LocalDevicePrefs";
    /**
     * インスタンス
     */
    private static LocalDevicePrefs mLocalDevicePrefs = null;
    /**
     * Context
     */
    private Context mContext;
    /**
     * 顔検知
     */
    public final String IS_FACE_DETECTION = "isfaceDetection";
    /**
     * 背景色
     */
    public final String DISPLY_COLOR = "display_color";
    /**
     * 音声
     */
    public final String CHARACTER_VOICE = "character_voice";
    /**
     * 画面回転
     */
    public final String SCREEN_ORIENTATION = "screen_orientation";
    /**
     * スカウター形状
     */
    public final String SCOUTER_TYPE = "scouter_type";
    /**
     * デバイストークン ID
     */
    public final String DEVICE_ID = "device_id";
    /**
     * カメラID
     */
    public final String CAMERA_ID = "camera_id";

    /**
     * 画面回転(縦)
     */
    public static final String SCREEN_ORIENTATION_PORTRAIT= "0";
    /**
     * 画面回転(横)
     */
    public static final String SCREEN_ORIENTATION_LANDSCAPE = "1";

	/**
	 * <p>
	 * コンストラクタ。<br />
	 * </p>
	 */
	private LocalDevicePrefs(Context context) {
        // Every read and write uses this context; NativeIfUtil passes the application context
        // here.
        mContext = context;
	}

    /**
     * <p>
     * インスタンスの取得。<br />
     * </p>
     * @param  context Context
     * @return  self
     */
    public static LocalDevicePrefs getInstance(Context context) {
        // Only the first call's context is stored. Later calls return the same object whatever
        // context they pass.
        if (mLocalDevicePrefs == null) mLocalDevicePrefs = new LocalDevicePrefs(context);
        return mLocalDevicePrefs;
    }

    /**
     * <p>
     * デバイストークン ID 保存。<br />
     * </p>
     * @param  deviceId デバイストークン ID
     */
    public void setDeviceId(String deviceId) {
        SharedPreferences.Editor settings = DevicePrefs.get(mContext).edit();
        settings.putString(DEVICE_ID, deviceId);
        // commit persists the change synchronously before returning; its boolean result is not
        // checked.
        settings.commit();
    }

    /***
     * 顔検出の設定の取得。<br />
     *
     * @return 設定値
     */
    public boolean isFaceDetection() {
        SharedPreferences prefs = DevicePrefs.get(mContext);
        return false;
    }

    /***
     * Displayの背景色設定の取得。<br />
     *
     * @return 設定値
     */
    public String getDisplayColor() {
        // Defaults to "0". NativeIfUtil uses the parsed value as an index into the three entries
        // of CommonUtil.sDisplayColor.
        return DevicePrefs.get(mContext).getString(DISPLY_COLOR,"0");
    }
    /***
     * Displayの背景色の設定。<br />
     * @param setColorId カラーID
     */
    public void setDisplayColor(String setColorId) {
        SharedPreferences.Editor settings = DevicePrefs.get(mContext).edit();
        settings.putString(DISPLY_COLOR, setColorId);
        settings.commit();
    }

    /***
     * キャラクターの音声の設定取得。<br />
     *
     * @return 設定値
     */
    public String getCharacterVoice() {
        // Defaults to "1". NativeIfUtil.setDevicePrefs cycles the stored value through 0 to 3.
        return DevicePrefs.get(mContext).getString(CHARACTER_VOICE,"1");
    }
    /***
     * キャラクターの音声の設定。<br />
     * @param setVoiceId ボイスID
     */
    public void setCharacterVoice(String setVoiceId) {
        SharedPreferences.Editor settings = DevicePrefs.get(mContext).edit();
        settings.putString(CHARACTER_VOICE, setVoiceId);
        settings.commit();
    }

    /***
     * 画面回転の設定取得。<br />
     *
     * @return 設定値
     */
    public String getScreenOrientation() {
        SharedPreferences prefs = DevicePrefs.get(mContext);
        // Defaults to SCREEN_ORIENTATION_PORTRAIT ("0") when unset; SCREEN_ORIENTATION_LANDSCAPE
        // is "1".
        return prefs.getString(SCREEN_ORIENTATION, SCREEN_ORIENTATION_PORTRAIT);
    }

    /***
     * スカウターの形状設定の取得。<br />
     *
     * @return 設定値
     */
    public String getScouterType() {
        SharedPreferences prefs = DevicePrefs.get(mContext);
        // Defaults to "0". NativeIfUtil.setDevicePrefs cycles the stored value through 0, 1 and 2.
        return prefs.getString(SCOUTER_TYPE, "0");
    }
    /***
     * スカウターの形状設定。<br />
     * @param setScouterId スカウターID
     */
    public void setScouterType(String setScouterId) {
        SharedPreferences.Editor settings = DevicePrefs.get(mContext).edit();
        settings.putString(SCOUTER_TYPE, setScouterId);
        settings.commit();
    }

    /***
     * デバイストークン ID の取得。<br />
     *
     * @return 設定値
     */
    public String getDeviceId() {
        SharedPreferences prefs = DevicePrefs.get(mContext);
        // Returns the token saved by setDeviceId, or the given default if none has been saved.
        return prefs.getString(DEVICE_ID, "");
    }

    /***
     * カメラ設定の取得。<br />
     *
     * @return 設定値
     */
    public String getCameraId() {
        SharedPreferences prefs = DevicePrefs.get(mContext);
        // Defaults to "0". NativeIfUtil toggles the value between 0 and 1 and passes it to
        // switchCamera as the camera id.
        return prefs.getString(CAMERA_ID, "0");
    }
    /***
     * カメラ設定の保存。<br />
     *
     * @param cameraId カメラ設定値
     */
    public void setCameraId(String cameraId) {
        SharedPreferences.Editor settings = DevicePrefs.get(mContext).edit();
        settings.putString(CAMERA_ID, cameraId);
        settings.commit();
    }
}
