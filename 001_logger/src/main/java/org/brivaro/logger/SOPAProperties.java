/*
 * Holds one static Properties loaded from a config file in the directory named by the
 * ALL_USER_PROFILE environment variable. On first class load, init creates the SOPA root directory
 * and a default config if the file is missing. It then loads the file as UTF-8. SOPALogger reads
 * values through get, changes them through getProp, and writes them back with getPropertiesString.
 */
package org.brivaro.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Properties;

public class SOPAProperties {
	private static Properties prop = new Properties();
	
	static {//类首次加载时，先去检查有没有配置文件，没有的话自动生成到环境变量AllUsersProfile指向的目录中，
		//这里可以存放多用户的sopa配置
		init();
	}
	
	public static void init() {
		try {
			//sopa配置文件路径
			String sopaConfigPath = System.getenv(SOPALoggerConstants.ALL_USER_PROFILE) 
					+ File.separator + SOPALoggerConstants.SOPA_USER_CONFIG_FILE;
			File sopaConfigFile = new File(sopaConfigPath);
			// An existing config is loaded as it is; defaults are written only when the file is
			// missing.
			if (!sopaConfigFile.exists()) {
				//sopa根目录
				File sopaRootFile = new File(System.getenv(
						SOPALoggerConstants.ALL_USER_PROFILE) + File.separator + SOPALoggerConstants.SOPA_USER_ROOT_FILE);
				if (sopaRootFile.exists()) {
					// A plain file with the root directory's name is deleted first, because mkdir
					// cannot create a directory over it.
					if (!sopaRootFile.isDirectory()) {
						sopaRootFile.delete();//存在同名文件，先删除
						sopaRootFile.mkdir();//再创建目录
					}
				}else {
					sopaRootFile.mkdir();
				}
				// Backslashes are doubled because Properties.load treats a backslash as an escape,
				// so C:\a is written as C:\\a and reads back as C:\a.
				String sopaConfigData = SOPALoggerConstants.REWRITE_ENCODING + "=UTF-8" + "\n"
						+ SOPALoggerConstants.THE_LATER_RUNNING_PROJECT + "=" 
						+ new File("").getAbsolutePath().replace("\\", "\\\\");
				SOPAWriter writer = new SOPAWriter();
				writer.writeContentToFile(sopaConfigPath, sopaConfigData, "UTF-8");
			}
			InputStreamReader fin = new InputStreamReader(new FileInputStream(sopaConfigFile), "UTF-8");
			prop.load(fin); 
			fin.close();
		} catch (FileNotFoundException e) {
			// Errors are only printed, so prop may stay empty and get then returns null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String get(String key) {
		return prop.getProperty(key);
	}
	
	public static Properties getProp() {
		return prop;
	}
	
	/**
	 * 获取properties内容
	 * @return
	 */
	public static String getPropertiesString() {
		StringBuffer strBuf = new StringBuffer();
		Iterator iter = prop.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			// Same doubling as in init, so paths survive another load; line order follows the key
			// set, not the file.
			strBuf.append(key + "=" + prop.getProperty(key).replace("\\", "\\\\")).append("\n");
		}
		return strBuf.toString();
	}
	
	/**
	 * Both lines print the same set; the static init runs once.
	 */
	public static void main(String[] args) {
		System.out.println(SOPAProperties.getProp());
		System.out.println(SOPAProperties.getProp());
	}
}
