/*
 * Integer codes that select the layout pair built in ShanyanManager.setAuthThemeConfig.
 */
package com.selromex.shanyan;

public class ConfigEnum {

    public static int CONFIG_FULL_Dialog = 1;
    //遮罩窗口样式
    public static int CONFIG_Dialog_Dialog = 2;

}
