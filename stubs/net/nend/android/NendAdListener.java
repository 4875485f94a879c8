/*
 * 代替: nend 広告 SDK の NendAdListener。広告サービスは再現しない。
 */
package net.nend.android;

public interface NendAdListener {
	void onReceiveAd(NendAdView nendAdView);

	void onFailedToReceiveAd(NendAdView nendAdView);

	void onClick(NendAdView nendAdView);

	void onDismissScreen(NendAdView nendAdView);
}
