// Stand-in for Google Analytics v3's MapBuilder, which no registry serves here: it builds the hit's
// parameter map as the callers expect; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label).set("&ev", value == null ? null : value.toString());
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public MapBuilder set(String key, String value) {
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
		return this;
	}

	public MapBuilder setAll(Map<String, String> params) {
		if (params != null) {
			map.putAll(params);
		}
		return this;
	}

	/** Reads the utm_ campaign parameters of the URL. */
	public MapBuilder setCampaignParamsFromUrl(String url) {
		Uri uri = Uri.parse(url);
		String[][] params = { { "utm_source", "&cs" }, { "utm_medium", "&cm" }, { "utm_campaign", "&cn" },
				{ "utm_term", "&ck" }, { "utm_content", "&cc" } };
		for (String[] param : params) {
			String value = uri.getQueryParameter(param[0]);
			if (value != null) {
				set(param[1], value);
			}
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
