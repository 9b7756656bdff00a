/*
 * Parses a JSON string into a TrackDataBean with GsonUtil and hands it to parsePageElement; any
 * exception while parsing is printed and swallowed, so callers never see it.
 */
package com.talvirio.center.sdk.plugin.track;

import com.talvirio.common.utils.GsonUtil;

public class TrackDataUtil {

    public static void parseData(String data){
        try {
            TrackDataBean trackDataBean = GsonUtil.parseJsonWithGson(data, TrackDataBean.class);
            // 解析page_element
            parsePageElement(trackDataBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parsePageElement(TrackDataBean trackDataBean){
    }



}
