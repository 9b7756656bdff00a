/*
 * Resolves resource ids by name within the held Context's package. Ordinary types use
 * Resources.getIdentifier, and styleable entries use reflection over the generated R class. With a
 * null context, every lookup returns 0, null or an empty string instead of throwing.
 */
package com.talvirio.center.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 按名称获取资源ID
 */
public class ResourceID {

	private Context context;

	public ResourceID(Context context) {
		this.context = context;
	}

	public int layout(String layoutName) {
		return getShareId("layout", layoutName);
	}

	public int id(String idName) {
		return getShareId("id", idName);
	}

	public int string(String stringName) {
		return getShareId("string", stringName);
	}

	public String stringValue(String stringName) {
		if (context != null) {
			// An unknown name resolves to 0, and getString then throws
			// Resources.NotFoundException.
			return context.getString(string(stringName));
		}
		return "";
	}

	public int drawable(String drawableName) {
		return getShareId("drawable", drawableName);
	}

	public int anim(String animName) {
		return getShareId("anim", animName);
	}

	public int color(String colorName) {
		return getShareId("color", colorName);
	}

	/**
	 * R.styleable holds int fields for attribute indices and int[] fields for arrays.
	 * getIdentifier does not cover these, so they are read by reflection.
	 */
	public int styleable(String styleableName) {
		Object object = getResourceId(styleableName, "styleable");
		if (object != null) {
			return ((Integer) object).intValue();
		}
		return 0;
	}

	public int[] styleableArray(String styleableName) {
		Object object = getResourceId(styleableName, "styleable");
		if (object != null) {
			return (int[]) object;
		}
		return null;
	}

	private Object getResourceId(String name, String type) {
		if (context != null) {
			// The R class is looked up under the context's package name. If that class or a
			// matching field is missing, the result is null and callers turn it into 0 or null.
			String className = context.getPackageName() + ".R";
			try {
				Class<?> rClass = Class.forName(className);
				Class<?>[] classes;
				int j;
				int i;
				for (i = 0, j = (classes = rClass.getClasses()).length; i < j; i++) {
					Class<?> childClass = classes[i];
					String simpleName = childClass.getSimpleName();
					if (simpleName.equals(type)) {
						Field[] fields;
						int m;
						int n;
						for (m = 0, n = (fields = childClass.getFields()).length; m < n; m++) {
							Field field = fields[m];
							String fieldName = field.getName();
							if (fieldName.equals(name)) {
								return field.get(null);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private int getShareId(String type, String name) {
		int id = 0;
		if (context != null) {
			try {
				// getIdentifier returns 0 when no resource matches the name and type.
				id = context.getResources().getIdentifier(name, type,
						context.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

}
