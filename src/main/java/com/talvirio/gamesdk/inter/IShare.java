/*
 * Share plugin created by class name through ChannelFactory and driven by XShare, which forwards a
 * call only when a plugin has loaded. Subclasses must implement every media variant; shareLink is
 * the only method with a default body.
 */
package com.talvirio.gamesdk.inter;

import com.talvirio.gamesdk.bean.ShareParams;

import java.io.File;
import java.util.List;

/**
 * 分享插件（由 ChannelFactory 按 app_share_class 加载）
 */
public abstract class IShare {

    public abstract boolean isSupportMethod(String methodName);

    public abstract void share(ShareParams params);

    public abstract void shareText(String content, String url);

    public abstract void sharePicture(File file, String content);

    public abstract void sharePictureList(List<File> files, String content);

    public abstract void shareAudio(File file, String content);

    public abstract void shareAudioList(List<File> files, String content);

    public abstract void shareVideo(File file, String content);

    public abstract void shareVideoList(List<File> files, String content);

    /**
     * 渠道没有单独的链接分享时，链接随文字一起分享
     */
    public void shareLink(String url, String content) {
        // Argument order flips here: shareLink takes (url, content) while shareText takes
        // (content, url).
        shareText(content, url);
    }
}
