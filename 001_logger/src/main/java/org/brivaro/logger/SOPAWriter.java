package org.brivaro.logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes whole files for the logger: the run log on every flush and sopa.properties.
 */
public class SOPAWriter {
	/**
	 * 用给定编码的内容替换文件原有内容
	 */
	public void writeContentToFile(String path, String content, String encoding) {
		// Without the append flag the file is truncated first. A failure is printed and never
		// reaches the caller.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(path), encoding)) {
			out.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
