/*
 * Mutable holder for share content. Every field starts null, and setters store values without
 * checks or defaults, so a getter returns exactly what was set, null or empty strings included.
 */
package com.talvirio.gamesdk.bean;

/**
 * 分享参数
 */
public class ShareParams {
    /**
     * This class requires no field; which fields matter depends on the code that reads the object.
     */
    private String title;
    private String content;
    private String url;
    private String imgUrl;
    private String titleUrl;
    private String comment;
    private String sourceName;
    private String sourceUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
