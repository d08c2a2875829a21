/*
 * Wraps an Android Bundle as a small typed key-value store. putData writes only String, Integer,
 * Long, Float, Double or Boolean values. getData reads an entry back converted to the type of the
 * default passed in. Serializable values use their own pair of methods.
 */
package com.selvora.common;

import android.os.Bundle;

import java.io.Serializable;

public class DataContainer {
	private Bundle data = new Bundle();

	public void clear() {
		this.data.clear();
	}

	/**
	 * The default's runtime type chooses the conversion, and the stored value is turned into text
	 * and then parsed. For example, an int 5 read with default "" gives "5", and a String "12"
	 * read with default 0L gives 12L. Parsing can throw NumberFormatException, as when a Float 1.5
	 * is read with an Integer default. A missing key, a null default or a default of any other
	 * type returns the default unchanged.
	 */
	public <T> T getData(String key, T defaultValue) {
		if (this.data.containsKey(key)) {
			Object value = this.data.get(key);
			if (defaultValue instanceof String)
				return (T) (value == null ? null : String.valueOf(value));
			if ((defaultValue instanceof Integer))
				return (T) Integer.valueOf(String.valueOf(value));
			if ((defaultValue instanceof Long))
				return (T) Long.valueOf(String.valueOf(value));
			if ((defaultValue instanceof Float))
				return (T) Float.valueOf(String.valueOf(value));
			if ((defaultValue instanceof Double))
				return (T) Double.valueOf(String.valueOf(value));
			if ((defaultValue instanceof Boolean)) {
				return (T) Boolean.valueOf(String.valueOf(value));
			}
		}
		return defaultValue;
	}

	public Serializable getSerializable(String key) {
		return this.data.getSerializable(key);
	}

	/**
	 * Null values and unsupported types are dropped silently, so passing null never removes an
	 * existing entry.
	 */
	public void putData(String key, Object value) {
		if (value == null) {
			return;
		}
		if ((value instanceof String))
			this.data.putString(key, (String) value);
		else if ((value instanceof Integer))
			this.data.putInt(key, ((Integer) value).intValue());
		else if ((value instanceof Long))
			this.data.putLong(key, ((Long) value).longValue());
		else if ((value instanceof Float))
			this.data.putFloat(key, ((Float) value).floatValue());
		else if ((value instanceof Double))
			this.data.putDouble(key, ((Double) value).doubleValue());
		else if ((value instanceof Boolean))
			this.data.putBoolean(key, ((Boolean) value).booleanValue());
	}

	public void putSerializable(String key, Serializable value) {
		this.data.putSerializable(key, value);
	}
}
