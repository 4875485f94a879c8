/*
 * 代替: Google Analytics の Tracker。send はヒットを android.util.Log に書く。
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private static final String TAG = "GoogleAnalytics";
	private final String mTrackingId;
	private String mScreenName = null;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	/**
	 * Empty in this stub; the real Tracker starts reporting uncaught exceptions here.
	 */
	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAdvertisingIdCollection(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new TreeMap<String, String>(params);
		if (mScreenName != null) {
			hit.put("screenName", mScreenName);
		}
		Log.i(TAG, mTrackingId + " " + hit);
	}
}
