/*
 * Looks up Android resource ids by type and name at run time. Most lookups reflect over a
 * generated R class: the nested class whose simple name matches the type is searched for a public
 * static field with the given name. The search runs first in the calling app's package and, if
 * that throws, in a default package that setDefaultPackageName can change. getResourceId and
 * getString ask Resources.getIdentifier instead. A lazily created singleton holds the application
 * context for per-type helpers such as layout or string.
 */
package com.selvora.common;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ResLoader {
	/**
	 * Describes one resource to resolve: batch fills mId from mType and mName and then sets
	 * mIsCompleted.
	 */
	public static class SocializeResource {
		public int mId;
		public boolean mIsCompleted = false;
		public String mName;
		public String mType;

		public SocializeResource(String mType, String mName) {
			this.mType = mType;
			this.mName = mName;
		}
	}

	public static final String ANIM = "anim";

	public static final String ARRAY = "array";

	public static final String COLOR = "color";

	private static final String DEFAULT_PACKAGE_NAME = "com.selvora.sdk";

	public static final String DIMEN = "dimen";

	public static final String DRAWABLE = "drawable";

	public static final String ID = "id";

	public static final String LAYOUT = "layout";

	public static final String RAW = "raw";

	public static final String STRING = "string";

	public static final String STYLE = "style";

	public static final String STYLEABLE = "styleable";

	private static ResLoader instance;
	private static String packageName;

	private Map<String, Integer> map = new HashMap<String, Integer>();

	private Context mContext = null;

	private Map<String, SocializeResource> mResources;

	private ResLoader(Context context) {
		this.mContext = context.getApplicationContext();
	}

	private ResLoader(Context context,
			Map<String, SocializeResource> resources) {
		this.mResources = resources;
		this.mContext = context;
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance whatever context
	 * they pass.
	 */
	public static synchronized ResLoader get(Context context) {
		if (instance == null)
			instance = new ResLoader(context);
		return instance;
	}

	private static String getDefaultPackageName() {
		// Null or blank falls back to "com.selvora.sdk".
		if ((packageName == null) || (packageName.trim().length() == 0)) {
			return "com.selvora.sdk";
		}
		return packageName;
	}

	public static int getDefaultResId(String type, String name) {
		return getResId(getDefaultPackageName(), type, name);
	}

	/**
	 * Any failure in the app package, including a missing entry, retries the default package. An
	 * exception from that second lookup propagates to the caller. For example, a layout present
	 * only in the default package's R resolves there.
	 */
	private static int getResId(Context context, String type, String name) {
		try {
			return getResId(context.getPackageName(), type, name);
		} catch (RuntimeException e) {
		}
		return getDefaultResId(type, name);
	}

	/**
	 * Only int fields resolve. An int[] entry fails the Integer cast, is caught with the other
	 * reflection errors, and ends in the RuntimeException below. A type or name that matches
	 * nothing ends the same way.
	 */
	public static int getResId(String pkgName, String type, String name) {
		try {
			Class<?> clz = Class.forName(pkgName + ".R");
			for (Class<?> cls : clz.getClasses()) {
				if (cls.getSimpleName().equals(type)) {
					Field[] fields = cls.getFields();
					for (Field field : fields) {
						if (field.getName().equals(name)) {
							return ((Integer) field.get(null)).intValue();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new RuntimeException("获取资源ID失败:(packageName=" + pkgName + " type="
				+ type + " name=" + name);
	}

	private static final int[] getResourceDeclareStyleableIntArray(
			Context context, String name) {
		Class<?> styleableClass = null;
		try {
			// A null context falls back to the fixed default package here, not to the value set
			// through setDefaultPackageName.
			String str = context == null ? "com.selvora.sdk"
					: context.getPackageName();
			styleableClass = Class.forName(str + ".R$styleable");
			Field[] arr = styleableClass.getFields();

			for (Field f : arr) {
				if (f.getName().equals(name)) {
					return (int[]) f.get(null);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getResourceId(Context context, String name, String key) {
		Resources res = context.getResources();
		String pkgName = context.getPackageName();

		// Here the second argument is the resource type and the third is its entry name.
		// getIdentifier returns 0 when nothing matches, and that is turned into an exception.
		int resId = res.getIdentifier(key, name, pkgName);
		if (resId <= 0) {
			throw new RuntimeException("获取资源ID失败:(packageName=" + pkgName
					+ " type=" + name + " name=" + key);
		}
		return resId;
	}

	public static String getString(Context context, String key) {
		int resId = getResourceId(context, "string", key);
		return context.getString(resId);
	}

	public static int[] getStyleableArrts(Context context, String key) {
		int[] resourceId = getResourceDeclareStyleableIntArray(context,
				key);
		return resourceId;
	}

	public static int[] getStyleableArrts(String name) {
		return getResourceDeclareStyleableIntArray(null, name);
	}

	public static int getStyleableFieldId(Context c, String name, String field) {
		String rClassName = c.getPackageName() + ".R";
		// The field is looked up as name, underscore, field, so ("MyView", "textColor") searches
		// R.styleable for MyView_textColor. 0 is returned when the field is absent or reflection
		// fails.
		String fieldName = name + "_" + field;

		try {
			Class<?> cls = Class.forName(rClassName);
			for (Class<?> item : cls.getClasses()) {
				if (!item.getSimpleName().equals("styleable")) {
					continue;
				}
				Field[] fields = item.getFields();
				for (Field f : fields) {
					if (f.getName().equals(fieldName)) {
						return ((Integer) f.get(null)).intValue();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static void setDefaultPackageName(String pkgName) {
		packageName = pkgName;
	}

	public int anim(String key) {
		return getResId(this.mContext, ANIM, key);
	}

	public int array(String key) {
		return getResId(this.mContext, ARRAY, key);
	}

	/**
	 * When no map was supplied, the null map is returned as is. Each entry is resolved through
	 * getIdentifier, so a missing resource throws midway and leaves earlier entries already marked
	 * complete.
	 */
	public synchronized Map<String, SocializeResource> batch() {
		if (this.mResources == null)
			return this.mResources;
		Set<String> keys = this.mResources.keySet();
		for (String key : keys) {
			SocializeResource res = this.mResources.get(key);
			res.mId = getResourceId(this.mContext, res.mType, res.mName);
			res.mIsCompleted = true;
		}
		return this.mResources;
	}

	public int color(String key) {
		return getResId(this.mContext, COLOR, key);
	}

	public int dimen(String key) {
		return getResId(this.mContext, DIMEN, key);
	}

	public int drawable(String key) {
		return getResId(this.mContext, DRAWABLE, key);
	}

	/**
	 * Resolves through the reflection path with its default-package fallback, unlike the static
	 * getString, which uses getIdentifier on the given context only.
	 */
	public String getString(String key) {
		int resId = string(key);
		return this.mContext.getString(resId);
	}

	public int id(String key) {
		return getResId(this.mContext, ID, key);
	}

	public int layout(String key) {
		return getResId(this.mContext, LAYOUT, key);
	}

	public int raw(String key) {
		return getResId(this.mContext, RAW, key);
	}

	public int string(String key) {
		return getResId(this.mContext, STRING, key);
	}

	public int style(String key) {
		return getResId(this.mContext, STYLE, key);
	}

	public int styleable(String key) {
		return getResId(this.mContext, STYLEABLE, key);
	}
}
