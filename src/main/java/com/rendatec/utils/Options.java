/*
 * Builds the display settings used for list images. Images are kept in both the memory and disk
 * caches and decoded as RGB_565. That format uses 2 bytes per pixel and has no alpha channel.
 */
package com.rendatec.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Options {

	/** 列表图片的显示设置：内存和磁盘缓存 */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
