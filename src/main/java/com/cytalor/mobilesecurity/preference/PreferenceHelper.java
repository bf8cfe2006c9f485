package com.cytalor.mobilesecurity.preference;

public class PreferenceHelper {
}
