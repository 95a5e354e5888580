/*
 * Keeps one gesture pattern as a digit string in Storage, under a fixed key. It compares a drawn
 * pattern against that string and can delete it. Cells are turned into digits by patternToString,
 * so saving and checking always use the same form.
 */
package com.rendatec.utils;

import android.content.Context;

import java.util.List;

/**
 * 手势密码的保存、校验和清除，用 Storage 保存
 */
public class LockPatternUtils {

	private static final String KEY_LOCK_PATTERN = "lock_pattern";
	private Context mContext;

	public LockPatternUtils(Context context) {
		mContext = context;
	}

	/** 每个格子记为 行*3+列，例如 左上、中、右下 为 "048" */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		// A null pattern becomes "", which checkPattern never accepts as a match.
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		// Saving an empty list stores "", which later reads the same as having no pattern saved.
		Storage.saveString(mContext, KEY_LOCK_PATTERN, patternToString(pattern));
	}

	/** 与保存的手势一致返回 1，否则返回 0 */
	public int checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = getLockPaternString();
		// When nothing is saved, the result is 0 for every input, including an empty pattern.
		if (saved.length() != 0 && saved.equals(patternToString(pattern))) {
			return 1;
		}
		return 0;
	}

	public void clearLock() {
		Storage.deleteStringForKey(mContext, KEY_LOCK_PATTERN);
	}

	/** 没有保存手势时返回 "" */
	public String getLockPaternString() {
		return Storage.getString(mContext, KEY_LOCK_PATTERN);
	}
}
