/*
 * 代替: nend 広告 SDK の NendAdView。通信も広告もない: リスナーを持つだけ。
 */
package net.nend.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub never calls the listener, unlike nend's view.
 */
public class NendAdView extends View {
	private NendAdListener mListener = null;

	public NendAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(NendAdListener listener) {
		mListener = listener;
	}
}
