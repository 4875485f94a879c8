/*
 * Wraps the goodADSDK interstitial calls behind an API level check, so every call is skipped on
 * devices older than Honeycomb. Show and close first ask the SDK whether an ad is on screen, so a
 * second show or a close with nothing shown only writes a log line.
 */
package jp.ne.renreto.scouter.util;

import android.app.Activity;
import android.os.Build;

import com.revolabinc.goodad.goodADSDK;

public class goodADUtil {
	private static final String TAG = goodADUtil.class.getSimpleName();
	/**
	 * インタースティシャル広告の初期化処理.
	 * @param activity 呼び出し元に有効なアクティビティ上下を渡す
	 */
	public static void initInterstitial(Activity activity) {
		if (isGoodADSDK() == true) {
			LogUtil.d(TAG, "initInterstitial 初期化処理開始");
			goodADSDK.initInterstitial(activity);
		}
	}

	/**
	 * インタースティシャル広告の表示処理.
	 * @param activity 呼び出し元に有効なアクティビティ上下を渡す
	 */
	public static void showInterstitial(Activity activity) {
		if (isGoodADSDK() == true) {
			// Prevents a second interstitial from being opened over one already displayed.
			if (goodADSDK.isShowing(activity) == false) {
				LogUtil.d(TAG, "showInterstitial 表示処理開始");
				goodADSDK.showInterstitialV2(activity);
			} else {
				LogUtil.d(TAG, "showInterstitial すでに表示済み");
			}
		}
	}

	/**
	 * インタースティシャル広告のクローズ処理.
	 * @param activity 呼び出し元に有効なアクティビティ上下を渡す
	 */
	public static void closeInterstitial(Activity activity) {
		if (isGoodADSDK() == true) {
			if (goodADSDK.isShowing(activity) == true) {
				LogUtil.d(TAG, "showInterstitial クローズ処理開始");
				goodADSDK.closeInterstitial(activity);
			} else {
				LogUtil.d(TAG, "closeInterstitial 非表示のためクローズ未処理");
			}
		}
	}

	/**
	 * GoodADSDKを使用できる場合かどうかチェックする
	 */
	public static boolean isGoodADSDK() {
		// Honeycomb is API level 11; below it every wrapper in this class does nothing and
		// isShowing reports false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * GoodADSDKが表示中かどうかをチェックする
	 */
	public static boolean isShowing(Activity activity) {
		if (isGoodADSDK() == true) {
			return goodADSDK.isShowing(activity);
		} else {
			return false;
		}
	}

}
