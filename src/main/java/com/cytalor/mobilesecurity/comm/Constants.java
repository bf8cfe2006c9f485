package com.cytalor.mobilesecurity.comm;

public class Constants {

	/** Messenger and social apps whose stored data the privacy screen offers to clean. */
	public static final String[] PRIVACY_APPS = { "com.tencent.mm", "com.whatsapp",
			"com.facebook.katana", "com.facebook.orca", "jp.naver.line.android", "com.viber.voip",
			"com.skype.raider", "com.kakao.talk", "com.tencent.mobileqq", "com.twitter.android",
			"com.instagram.android", "org.telegram.messenger", "com.snapchat.android" };
}
