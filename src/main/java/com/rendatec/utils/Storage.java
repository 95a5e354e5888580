/*
 * Stores strings in one private SharedPreferences file. The get, save and delete helpers all read
 * from and write to that same file.
 */
package com.rendatec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的字符串（SharedPreferences），应用重启后仍在
 */
public class Storage {

	private static final String PREFS_NAME = "bac_storage";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 没有保存时返回 "" */
	public static String getString(Context context, String key) {
		// A missing key reads as "", so callers cannot tell a missing value from a stored empty
		// string.
		return getPrefs(context).getString(key, "");
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes to disk before it returns, so a value read right after saving is the new
		// one.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void deleteStringForKey(Context context, String key) {
		getPrefs(context).edit().remove(key).commit();
	}
}
