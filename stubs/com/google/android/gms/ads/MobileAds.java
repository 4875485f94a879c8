/*
 * 代替: Google Mobile Ads (AdMob) の MobileAds。広告サービスは再現しない: 通信も広告もない。
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String applicationCode) {
	}
}
