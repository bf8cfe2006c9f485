package com.cytalor.mobilesecurity.bean;

public class GroupInfo implements java.io.Serializable {
}
