/*
 * Validates arguments and configuration by throwing NullPointerException on null or empty values.
 * dataNotNull(InitConfig) first rejects a null config, then onObjAttr reflects over every field
 * declared on the config's runtime class. It fails on the first field whose value is null or whose
 * string form is empty, except a field named wxAppid.
 */
package com.talvirio.center.sdk.utils;

import android.text.TextUtils;

import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.common.utils.StringUtil;

import java.lang.reflect.Field;

/**
 * 名称：CheckNotNull</br>
 * 描述：检查数据是否为空</br>
 */

public class CheckNotNull {
    /**
     * 为空时抛出NullPointerException，否则返回原值
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    /**
     * 检查数据
     */
    public static void dataNotNull(String s) {
        // TextUtils.isEmpty treats null and "" alike, so both throw.
        if (TextUtils.isEmpty(s)) {
            throw new NullPointerException();
        }
    }

    /**
     * 检查数据
     */
    public static void dataNotNull(String key, String s) {
        if (TextUtils.isEmpty(s)) {
            throw new NullPointerException(key + " \u4e3a\u7a7a");
        }
    }


    public static void dataNotNull(InitConfig initConfig) {
        checkNotNull(initConfig);
        onObjAttr(initConfig);
    }


    /**
     * 检查对象的所有属性都不为空
     *
     * @param o
     *            参数
     */
    public static void onObjAttr(Object o) {
        // Only fields declared on the object's own class are checked; inherited fields are not.
        Field[] field = o.getClass().getDeclaredFields(); // 获取实体类的所有属性，返回Field数组
        for (int j = 0; j < field.length; j++) { // 遍历所有属性
            String name = "";
            String value = "";
            try {
                name = field[j].getName(); // 获取属性的名字
                boolean accessible = field[j].isAccessible();// 判断属性是否可访问
                if (accessible == false) {
                    field[j].setAccessible(true);// 不可访问时，设为可访问
                }
                Object val = field[j].get(o);// 获取属性对对象中的对应值，相当于property.get("name")

                // A null field makes this throw. The catch leaves value as "", so the check below
                // then reports that field by name.
                value = val.toString();

                Logger.d("\u53d8\u91cf\uff1a " + name + " = " + value);

                if (accessible == false) {
                    field[j].setAccessible(false);// 复位可访问性
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // wxAppid may be empty. Every other field whose name was read must have a non-empty
            // string form.
            if (!StringUtil.isStringEmpty(name) && !TextUtils.equals(name, "wxAppid")) {
                CheckNotNull.dataNotNull(name, value);
            }
        }
    }
}
