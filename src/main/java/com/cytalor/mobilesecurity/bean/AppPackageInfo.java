package com.cytalor.mobilesecurity.bean;

public class AppPackageInfo implements java.io.Serializable {
}
