/*
 * 代替: goodAD 広告 SDK の goodADSDK。通信も広告もない: インタースティシャルの表示中の状態を持つだけ。
 */
package com.revolabinc.goodad;

import android.app.Activity;

public class goodADSDK {
	// インタースティシャルを表示中のアクティビティ
	private static Activity sShowingActivity = null;

	public static void initInterstitial(Activity activity) {
	}

	public static void showInterstitialV2(Activity activity) {
		sShowingActivity = activity;
	}

	public static boolean isShowing(Activity activity) {
		return sShowingActivity == activity;
	}

	public static void closeInterstitial(Activity activity) {
		sShowingActivity = null;
	}
}
