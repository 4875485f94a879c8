/*
 * 代替: Google Analytics の HitBuilders。ヒットの項目を組み立てる。
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	private static class HitBuilder {
		protected final Map<String, String> mFields = new HashMap<String, String>();

		HitBuilder(String hitType) {
			// The real builders key fields by Measurement Protocol names such as &t, not these
			// plain names.
			mFields.put("hitType", hitType);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mFields);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder {
		public ScreenViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			mFields.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mFields.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			mFields.put("label", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			mFields.put("value", String.valueOf(value));
			return this;
		}
	}
}
