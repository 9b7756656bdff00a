/*
 * Holds the data for one floating-menu entry: ids that link it to a parent menu, name, URL, image,
 * description, a red-mark flag and extra data. It has only plain getters and setters, with no
 * validation.
 */
package com.talvirio.center.sdk.bean;

/**
 * Marked deprecated, so the compiler warns wherever this type is still used.
 */
@Deprecated
public class OpenFloatBean {

    private String desc;
    /**
     * Kept as a raw String; nothing here parses it as a time.
     */
    private String endRemindTime;
    private String extend;
    /**
     * An int with no initializer, so it reads 0 until set.
     */
    private int fatherMenuId;
    private String image;
    /**
     * Stored as an int rather than a boolean, and 0 until set.
     */
    private int isRed;
    private int menuId;
    private String menuName;
    private String menuUrl;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEndRemindTime() {
        return endRemindTime;
    }

    public void setEndRemindTime(String endRemindTime) {
        this.endRemindTime = endRemindTime;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getFatherMenuId() {
        return fatherMenuId;
    }

    public void setFatherMenuId(int fatherMenuId) {
        this.fatherMenuId = fatherMenuId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsRed() {
        return isRed;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }
}
