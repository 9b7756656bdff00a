/*
 * Forwards a mini-program share to the XhhdDalmetroSdk singleton and ignores every media-specific
 * share call. The text, picture, video and audio methods have empty bodies, so only
 * share(ShareParams) does any work. That method reads the params, stops at the first missing
 * required field, and then builds a string map for XhhdDalmetroSdk.shareMiniProgram.
 */
package com.dalmetro.sdk;

import android.text.TextUtils;

import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.bean.ShareParams;
import com.talvirio.gamesdk.inter.IShare;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 闲鱼分享
 */

public class XhhdDalmetroShare extends IShare {

    @Override
    public void shareText(String param, String callBackId) {

    }

    @Override
    public void sharePicture(File localMediaSource, String callBackId) {

    }

    @Override
    public void shareVideo(File localMediaSource, String callBackId) {

    }

    @Override
    public void shareAudio(File localMediaSource, String callBackId) {

    }

    @Override
    public void sharePictureList(List<File> localMediaSourceList, String callBackId) {

    }

    @Override
    public void shareVideoList(List<File> localMediaSourceList, String callBackId) {

    }

    @Override
    public void shareAudioList(List<File> localMediaSourceList, String callBackId) {

    }

    @Override
    public void share(ShareParams shareParam) {
        if (shareParam == null) {
            return;
        }
        XHHDLogger.getInstance().d("分亨小程序");
        //图片url
        String imgUrl = shareParam.getImgUrl();
        String title = shareParam.getTitle();
        String url = shareParam.getUrl();
        String rawId = shareParam.getComment();//小程序原始id
        String desc = shareParam.getContent();
        String roleId = shareParam.getSourceName();//角色id
        String serverId = shareParam.getSourceUrl();//区服id
        String pagesPath = shareParam.getTitleUrl();//小程序页面路径
        // The checks run in order: raw id, role id, server id, url. The first empty one is logged
        // and the method returns without calling the SDK.
        if (TextUtils.isEmpty(rawId)) {
            XHHDLogger.getInstance().d("小程序原始id不能为空");
            return;
        }
        if (TextUtils.isEmpty(roleId)) {
            XHHDLogger.getInstance().d("角色id不能为空");
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            XHHDLogger.getInstance().d("区服id不能为空");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            XHHDLogger.getInstance().d("url不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // A null image url or title becomes "", but desc is stored as given, so the map may hold a
        // null description.
        map.put("imgUrl", imgUrl != null ? imgUrl : "");//图片url
        map.put("url", url);//分享的url:  这个字段为必填
        map.put("rawId", rawId);//小程序原始id:  这个字段为必填
        map.put("title", title != null ? title : "");//标题
        map.put("desc", desc);//描述
        map.put("roleId", roleId);
        map.put("serverId", serverId);
        // When the page path is empty, the key is left out of the map entirely rather than set to
        // "".
        if (!TextUtils.isEmpty(pagesPath)) {
            map.put("pagesPath", pagesPath);//小程序页面（路径）
        }
        XhhdDalmetroSdk.getInstance().shareMiniProgram(map);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Reports support for any method name, including the share methods whose bodies are empty.
        return true;
    }
}
