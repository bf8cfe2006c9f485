/*
 * Maps each of the sixteen font constants to a Roboto TrueType file in the app's assets and loads
 * it as a Typeface. Callers pass a Context, whose AssetManager supplies the file, along with a
 * constant. Nothing is cached, so each call loads the file again.
 */
package com.cytalor.mobilesecurity.utils;

import android.content.Context;
import android.graphics.Typeface;

public enum CreateFontUtils {
	FONT_BLACK, FONT_BLACK_ITALIC, FONT_BOLD, FONT_BOLD_CONDENSED, FONT_BOLD_CONDENSED_ITALIC, FONT_BOLD_ITALIC, FONT_CONDENSED, FONT_CONDENSED_ITALIC, FONT_ITALIC, FONT_LIGHT, FONT_LIGHT_ITALIC, FONT_MEDIUM, FONT_MEDIUM_ITALIC, FONT_REGULAR, FONT_THIN, FONT_THIN_ITALIC;

	/**
	 * Returns a new Typeface for the given constant. A null font throws NullPointerException at
	 * the switch, and context must be non-null because every branch reads its assets.
	 */
	public static Typeface createFromAsset(Context context, CreateFontUtils font) {
		Typeface typeface = null;
		switch (font) {
		case FONT_BLACK:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Black.ttf");
			break;
		case FONT_BLACK_ITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-BlackItalic.ttf");
			break;
		case FONT_BOLD:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Bold.ttf");
			break;
		case FONT_BOLD_CONDENSED:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-BoldCondensed.ttf");
			break;
		case FONT_BOLD_CONDENSED_ITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-BoldCondensedItalic.ttf");
			break;
		case FONT_BOLD_ITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-BoldItalic.ttf");
			break;
		case FONT_CONDENSED:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Condensed.ttf");
			break;
		case FONT_CONDENSED_ITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-CondensedItalic.ttf");
			break;
		case FONT_ITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Italic.ttf");
			break;
		case FONT_LIGHT:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Light.ttf");
			break;
		case FONT_LIGHT_ITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-LightItalic.ttf");
			break;
		case FONT_MEDIUM:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Medium.ttf");
			break;
		case FONT_MEDIUM_ITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-MediumItalic.ttf");
			break;
		case FONT_REGULAR:
			typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
			break;
		case FONT_THIN:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Thin.ttf");
			break;
		case FONT_THIN_ITALIC:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-ThinItalic.ttf");
			break;
		// Every constant has its own case, so no current constant reaches this branch; a constant
		// added without a case would get the Light file here.
		default:
			typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Light.ttf");
			break;
		}
		return typeface;

	}
}
