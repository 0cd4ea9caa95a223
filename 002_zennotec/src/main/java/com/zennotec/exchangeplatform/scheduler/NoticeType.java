/*
 * Notice kinds; ALL is used when a notice file names no type.
 */
package com.zennotec.exchangeplatform.scheduler;

/**
 * 枚举类型声明
 * 
 */
public enum NoticeType {
    ALL, CUSTOM
}
