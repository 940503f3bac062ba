/*
 * Buffers log lines in memory and writes them to a run log file from a background thread. At class
 * load it picks the project folder, either from a sopa\target_project.sopa file under the
 * classpath root or from the AllUsersProfile Sopa folder. It then derives the run log and
 * clear-signal paths and saves the project path into the shared properties file. log() starts the
 * writer thread on its first call and queues a stamped line in logVect. The thread swaps that
 * queue out and hands it to SOPAWriter. checkClear(), called from both sides, deletes the log file
 * while the signal file exists.
 */
package org.brivaro.logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class SOPALogger {
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS ");
	private static SimpleDateFormat loggerTimeSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private static File clearLogFile = null;
	private static SOPAWriter writer = null;
	private static Vector<String> logVect = null;
	private static Vector<String> cacheLogVect = null; // 正在写入文件的日志队列
	/**
	 * Fixed once at class load, so every line from one run carries the same stamp.
	 */
	private static String CREATE_TIME = "_" + loggerTimeSdf.format(new Date()) + " -> ";
	private static int LOG_FILE_MAXSIZE = 1024 * 1024 * 100; // 100M

	static {
		String resourcePath = Thread.currentThread().getContextClassLoader().getResource("").getPath();
		System.out.println("SOPA: resourcePath: " + resourcePath);
		/**
		 * 通过使用本配置文件路径来读取当前项目打日志
		 */
		String currentPro = "";
		String targetProPath = resourcePath + File.separator
				+ "sopa\\target_project.sopa";
		if (new File(targetProPath).exists()) {
			// The data read from that file becomes the project root.
			currentPro = SOPAReader.getData(targetProPath);
		} else {
			resourcePath = System.getenv("AllUsersProfile") + File.separator
					+ "Sopa";
			System.out.println("SOPA: resourcePath: " + resourcePath);
			currentPro = resourcePath;
		}

		SOPALoggerConstants.CURRENT_PROJECT_PATH = currentPro;

		SOPALoggerConstants.RUN_LOG_FILE_PATH = currentPro + "\\src\\sopa\\run_log.sopa";
		writer = SOPAWriter.getInstance(SOPALoggerConstants.RUN_LOG_FILE_PATH);
		// Must follow the writer assignment and the CURRENT_PROJECT_PATH update, since informSopa
		// uses both.
		informSopa();
		clearLogFile = new File(currentPro + File.separator
				+ SOPALoggerConstants.CLEAR_LOG_SIGNAL_FILE);
		writer.setClearCommandFile(clearLogFile);
	}

	public static synchronized void log(String className, String method, String sign) {
		// The first call creates the queue and starts the writer thread; log being synchronized
		// keeps this to one thread.
		if (logVect == null) {
			startCheckThread();
		}
		// A pending clear swaps in a fresh queue first, so this line is not dropped with the old
		// ones.
		checkClear();
		synchronized (logVect) {
			// Format: timestamp, thread id, "_", thread name, run stamp, then "className:
			// method-sign".
			logVect.add(sdf.format(new Date()) + Thread.currentThread().getId()
					+ "_" + Thread.currentThread().getName()
					+ CREATE_TIME + className + ": "
					+ method + "-" + sign + "\n");				
		}
	}

	/**
	 * 告知被调用的项目中的自己的存在
	 */
	public static void informSopa() {
		File projectFile = new File(SOPALoggerConstants.CURRENT_PROJECT_PATH);
		String project = projectFile.getAbsolutePath();
		SOPAProperties.getProp().setProperty(SOPALoggerConstants.THE_LATER_RUNNING_PROJECT, project);
		// C:\\Documents and Settings\\All
		// Users\\Sopa\\sopa.properties
		String confFilePath = System.getenv("AllUsersProfile")
				+ File.separator + SOPALoggerConstants.SOPA_USER_CONFIG_FILE;
		writer.writeByOutputStream(confFilePath, SOPAProperties.getPropertiesString(), "UTF-8");
	}

	public static void startCheckThread() {
		logVect = new Vector<String>();
		new Thread() {
			@Override
			public void run() {
				int writeResult = 0;
				while (true) {
					try {
						checkClear();
						if (logVect.size() > 0) {
							// The swap happens under the lock so callers keep appending to a new
							// vector while the old batch is written outside it.
							synchronized (logVect) {
								cacheLogVect = logVect;
								logVect = new Vector<String>();
							}
							writeResult = writer.writeByFileWriter(cacheLogVect);
							// -1 leads to another clear check and 1 releases the written batch;
							// any other value just loops again.
							if (writeResult == -1) {
								checkClear();
								continue;
							} else if (writeResult == 1) {
								cacheLogVect = null;
								System.gc();
								continue;
							}
						} else {
							// The thread only pauses when nothing is queued, so a busy queue
							// drains without delay.
							sleep(100);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Returns true only when the log was deleted or already gone, in which case the queued lines
	 * are discarded as well.
	 */
	private static synchronized boolean checkClear() {
		if (clearLogFile.exists()) {
			if (writer.getLogFile().exists()) {
				// Over 104,857,600 bytes only prints a notice; deletion follows either way.
				if (writer.getLogFile().length() > LOG_FILE_MAXSIZE) {
					System.out.println(sdf.format(new Date()) + "SOPA日志已超过100M ");
				}
				if (writer.getLogFile().delete()) {
					System.out.println(sdf.format(new Date()) + "SOPA日志文件 "
							+ writer.getLogFile().getAbsolutePath() + " 清除成功! ");
					clearLogFile.delete();
				} else {
					System.out.println(sdf.format(new Date()) + "SOPA日志文件 "
							+ writer.getLogFile().getAbsolutePath() + " 清除失败! ");
					// The clear is given up: the signal goes and the queued lines stay, so logging
					// goes on in the old file instead of dropping every line while it is held.
					clearLogFile.delete();
					return false;
				}
			} else { // 日志文件已被删除
				clearLogFile.delete();
			}
			synchronized (logVect) {
				logVect = new Vector<String>(); // 旧的日志Vector队列，等待回收机制自动回收
				cacheLogVect = null;
			}
			System.gc();
			return true;
		}
		return false;
	}
}
