package com.cytalor.mobilesecurity.listener;

public interface SpeedCheckChange {
}
