package com.cytalor.mobilesecurity.bean;

public class ScanStatus implements java.io.Serializable {
}
