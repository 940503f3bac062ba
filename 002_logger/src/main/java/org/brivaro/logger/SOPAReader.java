/*
 * Static reader that turns a whole UTF-8 text file into one string, with no instance needed.
 */
package org.brivaro.logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the target project file that the user writes.
 */
public class SOPAReader {
	/**
	 * 读取文件内容，去掉首尾空白（末尾换行不能进入路径）
	 */
	public static String getData(String path) {
		StringBuilder data = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				data.append(line).append("\n");
			}
		} catch (IOException e) {
			// Errors only print their trace, so a missing file yields an empty string rather than
			// an exception.
			e.printStackTrace();
		}
		return data.toString().trim();
	}
}
