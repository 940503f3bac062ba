/*
 * Buffers timestamped log rows in one shared static StringBuilder and counts them, and hands the
 * writing to disk to an OutputLogThread that it starts whenever none is running. When the class is
 * first used, the static block reads the target project path from sopa\target_project.sopa under
 * the classpath root. From that path it sets the run-log path and the clear-signal file, and
 * records the project in the shared SOPA config. writeToFile and the flush thread both lock
 * SOPALogger.class, so the buffer, row count and thread flag change only under that lock.
 */
package org.brivaro.logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SOPALogger {
	public static StringBuilder logDataStrBuf = new StringBuilder(1000 * 100);//日志内容暂存区
	public static int logRows = 0;//当前行数
	public static boolean printThreadStatus = false;//日志输出子线程状态 开启则true 否则false;
	public static boolean informEnv = false;//是否告知环境变量
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	
	private static File clearLogFile = null;
	
	/**
	 * 记录日志数据到日志文件
	 * @param content
	 */
	public static synchronized void writeToFile(String content){
		// Only the empty string is skipped, before the thread check, so it neither starts a thread
		// nor adds a row; a null content is appended as "null".
		if ("".equals(content)) {//不做空数据的日志记录
			return;
		}
		// The flush thread clears this flag under the same lock just before it stops, so a new
		// thread starts only after the previous one has given up.
		if (!printThreadStatus) {//日志输出子线程为关闭状态
			OutputLogThread thread = new OutputLogThread();
			thread.start();
			printThreadStatus = true;
		}
		// Checked on every write, so a clear takes effect at the next logged row; clearLogFile is
		// set at the end of the static block, which the JVM finishes before this method can run.
		if (clearLogFile.exists()) {//存在清空日志的信号文件
			logDataStrBuf = new StringBuilder(1000 * 100);
			logRows = 0;
			clearLogFile.delete();//删除清空日志的信号
		}
		logDataStrBuf.append(sdf.format(new Date())).append(" ").append(content).append("\n");
		logRows++;
	}
	
	/**
	 * 告知SOPA日志工具最后运行的项目
	 */
	public static void informSopa() {
		File projectFile = new File(SOPALoggerConstants.CURRENT_PROJECT_PATH);
		String project = projectFile.getAbsolutePath();
		SOPAProperties.getProp().setProperty(SOPALoggerConstants.THE_LATER_RUNNING_PROJECT, project);
		SOPAWriter writer = new SOPAWriter();
		String confFilePath = System.getenv("AllUsersProfile") + File.separator 
				+ SOPALoggerConstants.SOPA_USER_CONFIG_FILE;
		writer.writeContentToFile(confFilePath, SOPAProperties.getPropertiesString(), "UTF-8");
	}
	
	
	static {//第一次加载SOPALogger这个类时，会自动执行一次
		SOPAReader reader = new SOPAReader();
		//获取目标项目文件的绝对路径，目标项目文件由用户自行配置在classpath/sopa文件下名为target_project.sopa的文件中
		String currentPro = reader.getData(Thread.currentThread().getContextClassLoader().getResource("").getPath() 
				+ File.separator + "sopa\\target_project.sopa");
		// Both paths must be set before informSopa, which reads CURRENT_PROJECT_PATH.
		SOPALoggerConstants.CURRENT_PROJECT_PATH = currentPro;
		SOPALoggerConstants.RUN_LOG_FILE_PATH = currentPro + "\\src\\sopa\\run_log.sopa";
		//告知SOPA日志工具最后运行的项目
		informSopa();
		clearLogFile = new File(currentPro + File.separator + SOPALoggerConstants.CLEAR_LOG_SIGNAL_FILE);
	}
}
