package com.calrorex.sweetbaby.dao;

import android.content.ContentValues;

import com.calrorex.sweetbaby.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Channel数据库操作的接口
 */

public interface ChannelDaoInface {
    //添加缓存
    boolean addCache(ChannelItem feed);

    //删除缓存
    boolean deleteCache(String where, String[] whereArgs);

    //查询缓存
    Map<String, String> viewCache(String where, String[] selectArgs);

    //获取指定缓存列表
    List<Map<String, String>> listCache(String where, String[] selectArgs);

    //更新缓存
    boolean updateCache(ContentValues values, String where, String[] updateArgs);

    /**
     * 清空所有缓存
     */
    void clearFeedTable();
}
