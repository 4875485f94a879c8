/*
 * Listens to a nend banner and falls back to an AdMob banner found by R.id.adView in the given
 * activity. When the nend ad fails, an AdMob request is loaded and the AdMob view takes the nend
 * view's place; when a nend ad arrives, the two swap back. The click and dismiss callbacks only
 * write log lines.
 */
package jp.ne.renreto.scouter.view;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jp.ne.renreto.scouter.R;
import jp.ne.renreto.scouter.util.LogUtil;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class ScouterNAdListener implements NendAdListener {
	private static final String TAG = ScouterNAdListener.class.getSimpleName();
	private Activity mActivity;

	public ScouterNAdListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onFailedToReceiveAd(NendAdView view) {
		// 広告ベンダ変更時のコード。Admobを利用します。
		LogUtil.i(TAG, "onFailedToReceiveAd start");
		// The activity's layout must contain an AdView with this id, or the calls below throw
		// NullPointerException.
		AdView adView = (AdView) mActivity.findViewById(R.id.adView);
		// The emulator is registered as a test device, so ads shown on an emulator are test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		view.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);
		LogUtil.i(TAG, "onFailedToReceiveAd end");
	}

	@Override
	public void onClick(NendAdView nendAdView) {
		LogUtil.i(TAG, "onClick start");
		LogUtil.i(TAG, "onClick end");
	}

	@Override
	public void onDismissScreen(NendAdView nendAdView) {
		LogUtil.i(TAG, "onDismissScreen start");
		LogUtil.i(TAG, "onDismissScreen end");
	}

	@Override
	public void onReceiveAd(NendAdView nendAdView) {
		LogUtil.i(TAG, "onReceiveAd start");
		AdView adView = (AdView) mActivity.findViewById(R.id.adView);
		nendAdView.setVisibility(View.VISIBLE);
		adView.setVisibility(View.GONE);
		LogUtil.i(TAG, "onReceiveAd start");
	}

}
