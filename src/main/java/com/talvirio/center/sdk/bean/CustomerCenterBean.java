/*
 * Holds one mutable row of a user-center list. A row has a kind tag from EnumType.UserItemType, a
 * title given as an icon id or an icon URL plus text, content text with a colour, and two display
 * flags. Callers fill it through setters and read it back through getters. The class itself does
 * no validation, conversion or lookups.
 */
package com.talvirio.center.sdk.bean;

/**
 * 描述：用户中心列表数据
 */
public class CustomerCenterBean {
    public static final String CASHCOUPON = "";

    /**
     * Null until setType is called; toString then prints it as type='null'.
     */
    private EnumType.UserItemType type;
    private int titleIconId;    // 图标
    private String titleText;   // 标题
    private String content; // 内容

    private String iconUrl; // 图标url

    /**
     * Defaults to true, so every row shows the right arrow unless a caller turns it off with
     * setShowArrowRight(false).
     */
    private boolean showArrowRight = true; // 是否显示向右箭头
    /**
     * Defaults to false; the accessor pair is isBind/setBind, which drops the "is" prefix from the
     * field name.
     */
    private boolean isBind = false; // 是否绑定

    /**
     * A plain int with no default set, so it reads 0 until setContentColor is called.
     */
    private int contentColor; // 字体颜色

    public EnumType.UserItemType getType() {
        return type;
    }

    public void setType(EnumType.UserItemType type) {
        this.type = type;
    }

    public int getTitleIconId() {
        return titleIconId;
    }

    public void setTitleIconId(int titleIconId) {
        this.titleIconId = titleIconId;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public boolean isShowArrowRight() {
        return showArrowRight;
    }

    public void setShowArrowRight(boolean showArrowRight) {
        this.showArrowRight = showArrowRight;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        // Wraps the enum in quotes like a string, so a PHONE row prints type='PHONE'.
        return "CustomerCenterBean{" +
                "type='" + type + '\'' +
                ", titleIconId=" + titleIconId +
                ", titleText='" + titleText + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", showArrowRight=" + showArrowRight +
                ", isBind=" + isBind +
                ", contentColor=" + contentColor +
                '}';
    }
}
