package com.cytalor.mobilesecurity.bean;

public class CleanUpInfo implements java.io.Serializable {
}
