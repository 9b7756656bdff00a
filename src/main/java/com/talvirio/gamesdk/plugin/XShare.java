/*
 * Singleton that forwards every share request to the plugin chosen in init, preferring the
 * app_share_class parameter over XT_Channel_Share. Until init succeeds each share method only
 * logs, so calls made before init, or when neither class loads, are dropped without any callback.
 * Nothing in this class reports share results back to the caller.
 */
package com.talvirio.gamesdk.plugin;

import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.bean.ShareParams;
import com.talvirio.gamesdk.inter.IShare;

import java.io.File;
import java.util.List;

/**
 * 分享模块：转发到分享插件
 */
public class XShare {
    private static volatile XShare instance;
    /**
     * Set only by init; stays null when neither parameter names a usable IShare class.
     */
    private IShare sharePlugin;

    private XShare() {
    }

    public static XShare getInstance() {
        if (instance == null) {
            synchronized (XShare.class) {
                if (instance == null) {
                    instance = new XShare();
                }
            }
        }
        return instance;
    }

    /**
     * 加载分享插件：先 app_share_class，再 XT_Channel_Share；已加载时不再加载
     */
    public void init() {
        // A loaded plugin is kept, so repeat calls return at once; after a failed load, the next
        // call tries again.
        if (sharePlugin != null) {
            return;
        }
        // Needs ChannelFactory to have read its parameters with a Context first; otherwise both
        // lookups see the empty fallback and return null.
        Object plugin = ChannelFactory.getInstance().loadChannelPlugin("app_share_class");
        if (plugin == null) {
            plugin = ChannelFactory.getInstance().loadChannelPlugin("XT_Channel_Share");
        }
        // A class that loads but is not an IShare is dropped, leaving sharePlugin null.
        if (plugin instanceof IShare) {
            sharePlugin = (IShare) plugin;
        }
        XHHDLogger.getInstance().d("-------sharePlugin--------" + sharePlugin);
    }

    /**
     * Single guard for every forwarder below; each call with nowhere to go is logged.
     */
    private boolean hasPlugin() {
        if (sharePlugin == null) {
            XHHDLogger.getInstance().d("-----share fake-----");
            return false;
        }
        return true;
    }

    public void share(ShareParams params) {
        if (hasPlugin()) {
            sharePlugin.share(params);
        }
    }

    public void shareText(String content, String url) {
        if (hasPlugin()) {
            sharePlugin.shareText(content, url);
        }
    }

    /**
     * Keeps IShare.shareLink's (url, content) order; the default plugin body turns it into
     * shareText(content, url).
     */
    public void shareLink(String url, String content) {
        if (hasPlugin()) {
            sharePlugin.shareLink(url, content);
        }
    }

    public void sharePicture(File file, String content) {
        if (hasPlugin()) {
            sharePlugin.sharePicture(file, content);
        }
    }

    public void sharePictureList(List<File> files, String content) {
        if (hasPlugin()) {
            sharePlugin.sharePictureList(files, content);
        }
    }

    public void shareAudio(File file, String content) {
        if (hasPlugin()) {
            sharePlugin.shareAudio(file, content);
        }
    }

    public void shareAudioList(List<File> files, String content) {
        if (hasPlugin()) {
            sharePlugin.shareAudioList(files, content);
        }
    }

    public void shareVideo(File file, String content) {
        if (hasPlugin()) {
            sharePlugin.shareVideo(file, content);
        }
    }

    public void shareVideoList(List<File> files, String content) {
        if (hasPlugin()) {
            sharePlugin.shareVideoList(files, content);
        }
    }
}
