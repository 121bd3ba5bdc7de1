package com.tortavan.app.util;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes everything inside the folder (sub-folders included); the folder itself stays.
	 */
	public static void delectDirs(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				delectDirs(file.getPath());
			}
			file.delete();
		}
	}
}
