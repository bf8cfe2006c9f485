package com.cytalor.mobilesecurity.bean;

public class FileInfo implements java.io.Serializable {
}
