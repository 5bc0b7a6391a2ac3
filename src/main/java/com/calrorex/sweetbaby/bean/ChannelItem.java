package com.calrorex.sweetbaby.bean;

/**
 * 频道项（ChannelDaoInface 缓存的对象）
 */
public class ChannelItem {
}
