/*
 * 代替: Google Mobile Ads (AdMob) の AdView。通信も広告もない: loadAd は要求を覚えるだけ。
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	// 最後に読み込んだ広告の要求
	private AdRequest mAdRequest = null;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		mAdRequest = adRequest;
	}
}
