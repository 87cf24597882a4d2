package com.alrenix.userpublicnumber.logmanager;

/**
 * 日志抽象接口
 */
public interface LoggerStrategy {
}
