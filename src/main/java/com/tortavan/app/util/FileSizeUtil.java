package com.tortavan.app.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

	/**
	 * Total bytes of the files in a folder and its sub-folders.
	 */
	public static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}

	/**
	 * Bytes as text: "512B", "1.5KB", "2.25MB", "1.02GB".
	 */
	public static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
