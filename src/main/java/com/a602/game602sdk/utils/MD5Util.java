/*
 * Static helpers: an uppercase hex MD5 of a string, the channel id with a fallback value, and a
 * channel name read from entry names under META-INF in the installed APK.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MD5Util {

	public static String MD5(String paramSrc) {

		char hexDigits[] = {'0', '1', '2', '3', '4',

				'5', '6', '7', '8', '9', 'A','B', 'C', 'D', 'E', 'F'};

		String resultString = null;

		try {

			// getBytes() uses the platform default charset, so the hash of non-ASCII text depends
			// on that charset.
			byte[] input = paramSrc.getBytes();

			// 使用MD5创建MessageDigest对象

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input);

			byte digest[] = md.digest();
			// MD5 的计算结果是一个128位的长整数，

			//用字节表示就是 16 个字节

			char str[] = new char[16 * 2];
			// 每个字节用 16 进制表示的话，使用两个字符，

			//所以表示成 16 进制需要 32 个字符

			int k = 0;
			// Each digest byte becomes two hex digits. For byte 0xA3 (-93), the high nibble after
			// the shift and mask is 10, giving 'A', and the low nibble gives '3'. The result is
			// always 32 uppercase characters.
			for (int i = 0; i < digest.length; i++) {

				// 取第 i 个字节
				byte b = digest[i];

				// 取字节中高 4 位的数字转换,

				// >>>为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[b >>> 4 & 0xf];

				// 取字节中低 4 位的数字转换

				str[k++] = hexDigits[b & 0xf];

			}
			resultString = new String(str);

		} catch (Exception e) {

			e.printStackTrace();
		}
		// Stays null if the digest step threw.
		return resultString;
	}
	//获取渠道包所属渠道
	public static String getChannelId(Context context) {
		String channelID = CommonUtils.getChannelByFile(context);
		if (TextUtils.isEmpty(channelID)) {
			// The fallback "_default_" is used when no channel can be read.
			channelID = "_default_";
		}
		return channelID;
	}
	/**
	 * 读取APK中的渠道号
	 * @param fileName
	 * @return
	 */
	public static String getLogicChannel(Context ctx, String fileName) {
		ZipFile apkZip = null;
		String entryName = null;
		try {
			String sourceDir = ctx.getApplicationInfo().sourceDir;
			apkZip = new ZipFile(sourceDir);
			Enumeration<?> entries = apkZip.entries();
			// The first entry whose name starts with this prefix wins. entryName is reset to null
			// after each miss, so it stays null when nothing matches.
			String prifix = "META-INF/" + fileName;
			while (entries.hasMoreElements()) {
				entryName = ((ZipEntry) entries.nextElement()).getName();
				if (entryName.startsWith(prifix)) {
					break;
				}
				entryName = null;
			}
			if (TextUtils.isEmpty(entryName)) {
				return null;
			}
			// Everything after the first '_' is the channel. With fileName "channel", the entry
			// "META-INF/channel_abc" gives "abc", and "META-INF/channel_a_b" gives "a_b". A name
			// with no '_' gives null.
			String[] splits = entryName.split("_");
			if (splits == null || splits.length < 2) {
				return null;
			}
			return entryName.substring(splits[0].length() + 1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The zip is closed on every path, including the early returns and exceptions.
			if (apkZip != null) {
				try {
					apkZip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
