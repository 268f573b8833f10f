/*
 * Creates a folder path together with any missing parent folders.
 */
package com.melvovex.spirograph.util;

import java.io.File;

public class FileUtil {
	public static void mkDirs(String path) {
		new File(path).mkdirs();
	}
}
