package com.cytalor.mobilesecurity.bean;

public class AppInfo implements java.io.Serializable {
}
