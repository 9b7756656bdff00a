/*
 * Provides the same name-to-id lookups as ResourceID as static methods that take the Context on
 * each call. The named getters pass a fixed type such as layout, string or color to getShareId.
 * getShareId asks Resources.getIdentifier for the id in the context's package and returns 0 when
 * the resource is absent or the context is null. Styleable lookups go through getResourceId, which
 * reflects over the nested classes of <package>.R and returns the matching static field's value:
 * an Integer for an attribute index or an int[] for an array.
 */
package com.talvirio.center.sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;

public class ResourcePluginUtils {


    /**
     * 获取 layout 的资源ID
     *
     * @param layoutResName layout名称
     */
    public static int getLayoutId(Context context, String layoutResName) {
        return getShareId(context, "layout", layoutResName);
    }

    public static int getStringId(Context context, String stringResName) {
        return getShareId(context, "string", stringResName);
    }

    public static int getDrawableId(Context context, String drawableResName) {
        return getShareId(context, "drawable", drawableResName);
    }

    public static int getStyleId(Context context, String style) {
        return getShareId(context, "style", style);
    }

    public static int getStyleableId(Context context, String styleableName) {
        return getStyleable(context, styleableName);
    }

    /**
     * Returns null, not an empty array, when the name is not found.
     */
    public static int[] getStyleableArrayId(Context context, String styleableName) {
        return getStyleableArray(context, styleableName);
    }

    public static int getAnimId(Context context, String animName) {
        return getShareId(context, "anim", animName);
    }

    public static int getId(Context context, String idNames){
        return getShareId(context,"id",idNames);
    }

    public static int getColorId(Context context, String colorStr) {
        return getShareId(context, "color", colorStr);
    }



    /**
     * 获取 Resource 值
     * @param context       上下文
     * @param name          名称
     * @param classType     String = "string"    Layout = "layout";
     *****************************************
     *    Anim = "anim";
     *    Color = "color";
     *    Drawable = "drawable";
     *    Id = "id";
     *    Menu = "menu";
     *    Raw = "raw";
     *    String = "string";
     *    Style = "style";
     *    Styleable = "styleable";
     *****************************************
     */
    private static  Object getResourceId(Context context, String name, String classType) {
        // With a null context no R class name is built, so Class.forName fails and the catch
        // returns null.
        String packageName = "";
        if (context != null) {
            packageName = context.getPackageName() + ".R";
        }
        try {
            // 获取R类
            Class<?> localClass = Class.forName(packageName);  //传入class名
            for (Class<?> paramClass : localClass.getClasses()) {

                String clazzSimpleName = paramClass.getSimpleName();
                // Only the nested class whose simple name equals classType is searched, for
                // example styleable for R.styleable. field.get(null) works because R fields are
                // static.
                if (!clazzSimpleName.equals(classType)) continue;
                // 获取R子类的字段
                for (Field field : paramClass.getFields()) {
                    // 判断R子类的某个字段是否是传入参数的字段名
                    String fieldName = field.getName();
                    if (fieldName.equals(name)) {
                        return field.get(null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The cast unboxes an Integer. A name that matches an int[] styleable array would throw
     * ClassCastException here; getStyleableArray is the method for those.
     */
    public static int getStyleable(Context context, String name) {
        Object object = getResourceId(context, name, "styleable");
        if (object != null) {
            return (Integer) object;
        }
        return 0;
    }
    /**
    * 获取 R.styleable.XXX 当参数为int[]时，使用此方法
    */
    public static int[] getStyleableArray(Context context, String name) {
        Object object = getResourceId(context, name, "styleable");
        if (object != null) {
            return (int[]) object;
        }
        return null;
    }
    /**
    * 根据资源名 获取String字符串
    */
    @NonNull
    public static String getValueStringByResId(Context context, String resId) {
        // context must be non-null here. An unknown name gives id 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(getStringId(context, resId));
    }

    /**
     * 通过名字 获取 ResourceId
     */
    public static int getShareId(Context context, String defType, String name) {
        int id = 0;
        if (context != null) {
            try {
                // getIdentifier searches the context's own package and returns 0 when that name
                // and type pair does not exist.
                id = context.getResources().getIdentifier(name, defType, context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }
}
