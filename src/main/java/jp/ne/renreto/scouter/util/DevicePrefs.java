/*
 * Returns the app's default SharedPreferences for a context; every read and write in
 * LocalDevicePrefs goes through it.
 */
package jp.ne.renreto.scouter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * <p>Device Preference classes</p>
 *
 */
public class DevicePrefs {
	
	public static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
