package com.cytalor.mobilesecurity.utils;

public class BitmapUtils {
}
