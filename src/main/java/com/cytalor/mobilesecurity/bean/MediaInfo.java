package com.cytalor.mobilesecurity.bean;

public class MediaInfo implements java.io.Serializable {
}
