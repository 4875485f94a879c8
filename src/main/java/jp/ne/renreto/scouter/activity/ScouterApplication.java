/*
 * Sets up the shared analytics tracker and the ads SDK when the process starts, and offers helpers
 * that send screen and event hits through that static tracker. onCreate must run before any
 * helper, because each helper uses sTracker.
 */
package jp.ne.renreto.scouter.activity;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.ne.renreto.scouter.R;

public class ScouterApplication extends Application {
	static public GoogleAnalytics sAnalytics;
	static public Tracker sTracker;

	@Override
	public void onCreate() {
		// AsyncTask初期化.
		try {
			// Loads the AsyncTask class on the startup thread; any failure is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
		}

		// GA初期化処理.
		sAnalytics = GoogleAnalytics.getInstance(this);
		// Queued hits are sent every 1800 seconds.
		sAnalytics.setLocalDispatchPeriod(1800);

		sTracker = sAnalytics.newTracker(getString(R.string.ga_trackingId));
		sTracker.enableExceptionReporting(true);
		sTracker.enableAdvertisingIdCollection(true);
		sTracker.enableAutoActivityTracking(true);

		// AdMob.初期化.
		MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

		super.onCreate();
	}

	// 画面遷移のトラッキング
	public void screenTracker(String screenName) {
		// The screen name stays set on the tracker, so later hits carry it too.
		sTracker.setScreenName(screenName);
		sTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	// ボタン押下などのイベントのトラッキング
	public void eventTracker(String action ,String label, Long longValue) {
		// Events from here use category "Action", while settingTracker uses "Setting" and sends no
		// label.
		sTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction(action)
				.setLabel(label)
				.setValue(longValue)
				.build());

	}

	public void settingTracker(String action , Long longValue) {
		sTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Setting")
				.setAction(action)
				.setValue(longValue)
				.build());

	}
}
