/*
 * 代替: Google Analytics の GoogleAnalytics。送信先はなく、Tracker がヒットをログに書く。
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	public static GoogleAnalytics getInstance(Context context) {
		// Makes a new object per call; the real library returns one shared instance.
		return new GoogleAnalytics();
	}

	// ヒットはすぐログに書くため、送信間隔はない
	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
