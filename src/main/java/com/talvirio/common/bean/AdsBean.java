/*
 * Holds the ad slot ids, the xyid and roleid values, and the activity that are passed to
 * ApiMiddle.createAds.
 */
package com.talvirio.common.bean;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 激励广告参数
 */
public class AdsBean {
    /** 广告位 id 列表 */
    public List<String> codeIds = new ArrayList<>();
    public String xyid;
    public String roleid;
    public Activity activity;
}
