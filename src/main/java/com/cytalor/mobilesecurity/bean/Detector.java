package com.cytalor.mobilesecurity.bean;

import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;

import java.util.regex.Pattern;

/**
 * Ad providers found by the component names an app declares.
 */
public class Detector {

	/** Matches a component whose class name starts with the provider's package prefix. */
	public static class AdProvider {
		public final String name;
		public final String prefix;

		public AdProvider(String name, String prefix) {
			this.name = name;
			this.prefix = prefix;
		}

		public boolean matches(PackageItemInfo cmp) {
			return cmp.name != null && cmp.name.startsWith(prefix);
		}
	}

	/** Matches a component whose whole class name matches the regex. */
	public static class RegexAdProvider extends AdProvider {
		private final Pattern pattern;

		public RegexAdProvider(String name, String regex) {
			super(name, regex);
			pattern = Pattern.compile(regex);
		}

		@Override
		public boolean matches(PackageItemInfo cmp) {
			return cmp.name != null && pattern.matcher(cmp.name).matches();
		}
	}

	/** The app, the component and the provider it was found with. */
	public static class AdSource {
		public final PackageInfo app;
		public final PackageItemInfo component;
		public final AdProvider provider;

		public AdSource(PackageInfo app, PackageItemInfo component, AdProvider provider) {
			this.app = app;
			this.component = component;
			this.provider = provider;
		}
	}
}
