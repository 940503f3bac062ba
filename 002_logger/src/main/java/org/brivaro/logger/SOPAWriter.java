package org.brivaro.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Writes the run log in batches for SOPALogger's thread, and whole files such as sopa.properties.
 */
public class SOPAWriter {
	private static SOPAWriter instance = null;
	private File logFile = null;
	private File clearCommandFile = null;

	/**
	 * 运行日志的唯一写入者
	 */
	public static synchronized SOPAWriter getInstance(String logFilePath) {
		if (instance == null) {
			instance = new SOPAWriter();
			instance.logFile = new File(logFilePath);
		}
		return instance;
	}

	public File getLogFile() {
		return logFile;
	}

	/**
	 * This must be set before writeByFileWriter, which calls exists() on it.
	 */
	public void setClearCommandFile(File clearCommandFile) {
		this.clearCommandFile = clearCommandFile;
	}

	/**
	 * 用给定编码的内容替换文件原有内容
	 */
	public void writeByOutputStream(String path, String content, String encoding) {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(path), encoding)) {
			out.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the batch to the run log: 1 when all of it is written, -1 when the clear signal
	 * exists (nothing is written), 0 when the write failed.
	 */
	public int writeByFileWriter(Vector<String> lines) {
		if (clearCommandFile.exists()) {
			return -1;
		}
		// Creates src\sopa on the first batch, because FileWriter cannot create missing folders.
		logFile.getAbsoluteFile().getParentFile().mkdirs();
		// Appends in the platform default encoding. No separator is added, so each line must carry
		// its own line end.
		try (FileWriter out = new FileWriter(logFile, true)) {
			// By index, as Vector.get locks: a line added late is written, never a concurrent
			// modification error.
			for (int i = 0; i < lines.size(); i++) {
				out.write(lines.get(i));
			}
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			// Lines written before the failure stay in the log.
			return 0;
		}
	}
}
