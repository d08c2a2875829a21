/*
 * Static logging front end over android.util.Log. Each of the v, d, i, w and e overload groups
 * funnels into one private method per level. That method drops the message unless the shared LEVEL
 * threshold is at or below the level's constant, then formats it and passes it, with any
 * throwable, to the platform logger. Overloads without a tag use the fixed default tag.
 */
package com.selvora.common;

public class Log {
	public static final int DEBUG = 2;
	public static final int ERROR = 5;
	public static final int INFO = 3;
	/**
	 * Starts at VERBOSE, so every level is emitted until setLevel raises it. For example,
	 * setLevel(WARN) leaves only w and e output, and any value above ERROR silences all levels.
	 */
	private static int LEVEL = 1;
	private static final String TAG = "SelvoRaSDK";
	public static final int VERBOSE = 1;
	public static final int WARN = 4;

	/**
	 * Concatenating with "" turns a null argument into the text "null" instead of passing null on.
	 */
	static final public void d(Object arg) {
		debug(TAG, arg + "", null, (Object[]) null);
	}

	static final public void d(String format) {
		debug(TAG, format, null, (Object[]) null);
	}

	static final public void d(String tag, String format, Throwable t,
			Object... args) {
		debug(tag, format, t, args);
	}

	static final public void d(String tag, String format, Object... args) {
		debug(tag, format, null, args);
	}

	private static final void debug(String tag, String format, Throwable t,
			Object[] args) {
		if (LEVEL <= DEBUG)
			android.util.Log.d(tag, handleMsg(format, args), t);
	}

	static final public void e(String format) {
		error(TAG, format, null, (Object[]) null);
	}

	static final public void e(String tag, Object arg, Object... args) {
		error(tag, arg + "", null, args);
	}

	static final public void e(String tag, String format, Throwable t,
			Object... args) {
		error(tag, format, t, args);
	}

	static final public void e(String tag, String format, Object... args) {
		error(tag, format, null, args);
	}

	/**
	 * Logs an empty message with the throwable's stack trace under the default tag.
	 */
	static final public void e(Throwable t) {
		error(TAG, "", t, (Object[]) null);

	}

	private static final void error(String tag, String format, Throwable t,
			Object[] args) {
		if (LEVEL <= ERROR)
			android.util.Log.e(tag, handleMsg(format, args), t);
	}

	/**
	 * Index 1 of a fresh stack trace is the frame that called this method, so the result reads
	 * like "Foo.java:42" for the caller's position.
	 */
	public static final String getLineInfo() {
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		return ste.getFileName() + ":" + ste.getLineNumber();
	}

	/**
	 * Formatting happens only when arguments are given, so a message such as "100% done" logged
	 * without args is emitted as is. With args, String.format may throw if the pattern and the
	 * arguments do not match.
	 */
	private static final String handleMsg(String msg, Object[] args) {
		if ((args == null) || (args.length == 0)) {
			return msg;
		}
		return String.format(msg, args);
	}

	static final public void i(Object arg) {
		info(TAG, arg + "", null, (Object[]) null);
	}

	static final public void i(String format) {
		info(TAG, format, null, (Object[]) null);
	}

	static final public void i(String tag, String format, Throwable t,
			Object... args) {
		info(tag, format, t, args);
	}

	static final public void i(String tag, String format, Object... args) {
		info(tag, format, null, args);
	}

	private static final void info(String tag, String format, Throwable t,
			Object[] args) {
		if (LEVEL <= INFO) {
			android.util.Log.i(tag, handleMsg(format, args), t);
		}
	}

	public static void setLevel(int level) {
		LEVEL = level;
	}

	static final public void v(Object arg) {
		verbose(TAG, arg + "", null, (Object[]) null);
	}

	static final public void v(String format) {
		verbose(TAG, format, null, (Object[]) null);
	}

	static final public void v(String tag, String format, Throwable t,
			Object... args) {
		verbose(tag, format, t, args);
	}

	static final public void v(String tag, String format, Object... args) {
		verbose(tag, format + "", null, args);
	}

	private static final void verbose(String tag, String format, Throwable t,
			Object[] args) {
		if (LEVEL <= VERBOSE)
			android.util.Log.v(tag, handleMsg(format, args), t);
	}

	static final public void w(Object arg) {
		warn(TAG, arg + "", null, (Object[]) null);
	}

	static final public void w(String format) {
		warn(TAG, format, null, (Object[]) null);
	}

	static final public void w(String tag, String format, Throwable t,
			Object... args) {
		warn(tag, format, t, args);
	}

	static final public void w(String tag, String format, Object... args) {
		warn(tag, format, null, args);
	}

	static final public void w(Throwable t) {
		warn(TAG, "", t, (Object[]) null);
	}

	private static final void warn(String tag, String format, Throwable t,
			Object[] args) {
		if (LEVEL <= WARN)
			android.util.Log.w(tag, handleMsg(format, args), t);
	}
}
