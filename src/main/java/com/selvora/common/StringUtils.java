package com.selvora.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^\\d{11}$");
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * An 11-digit number.
     */
    public static boolean isPhone(String text) {
        return !TextUtils.isEmpty(text) && PHONE.matcher(text.trim()).matches();
    }

    /**
     * A mainland China mobile number: 11 digits starting with 13-19.
     */
    public static boolean isChinaPhone(String text) {
        return !TextUtils.isEmpty(text) && CHINA_PHONE.matcher(text.trim()).matches();
    }

    /**
     * The text as a number of the default's type (Integer, Long, Float, Double, Short, Byte); the
     * default when the text is empty or not a number.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T string2Num(String value, T def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        String text = value.trim();
        try {
            if (def instanceof Integer) {
                return (T) Integer.valueOf((int) Double.parseDouble(text));
            } else if (def instanceof Long) {
                return (T) Long.valueOf((long) Double.parseDouble(text));
            } else if (def instanceof Float) {
                return (T) Float.valueOf(text);
            } else if (def instanceof Double) {
                return (T) Double.valueOf(text);
            } else if (def instanceof Short) {
                return (T) Short.valueOf(text);
            } else if (def instanceof Byte) {
                return (T) Byte.valueOf(text);
            }
            return (T) Double.valueOf(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The text parsed as the named primitive type ("int", "long", "boolean"...), boxed; the text
     * itself for any other name.
     */
    public static Object string2Type(String value, String primitiveName) {
        if ("int".equals(primitiveName)) {
            return string2Num(value, 0);
        } else if ("long".equals(primitiveName)) {
            return string2Num(value, 0L);
        } else if ("float".equals(primitiveName)) {
            return string2Num(value, 0f);
        } else if ("double".equals(primitiveName)) {
            return string2Num(value, 0d);
        } else if ("short".equals(primitiveName)) {
            return string2Num(value, (short) 0);
        } else if ("byte".equals(primitiveName)) {
            return string2Num(value, (byte) 0);
        } else if ("boolean".equals(primitiveName)) {
            return Boolean.valueOf(value);
        } else if ("char".equals(primitiveName)) {
            return TextUtils.isEmpty(value) ? Character.valueOf('\0') : Character.valueOf(value.charAt(0));
        }
        return value;
    }
}
