/*
 * Loads sopa.properties from the AllUsersProfile Sopa folder into one static Properties when the
 * class loads. If the file is missing, it first creates the folder and a file holding UTF-8
 * encoding and the current working directory. get and getProp expose the loaded values.
 * getPropertiesString turns them back into key=value text, which SOPALogger writes to the same
 * file.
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

	static {
		init();
	}

	public static void init() {
		try {
			String sopaConfigPath = System.getenv(SOPALoggerConstants.ALL_USER_PROFILE) 
					+ File.separator + SOPALoggerConstants.SOPA_USER_CONFIG_FILE;
			File sopaConfigFile = new File(sopaConfigPath);
			// 文件不存在就创建一个
			if (!sopaConfigFile.exists()) {
				File sopaRootFile = new File(
					System.getenv(SOPALoggerConstants.ALL_USER_PROFILE) 
					+ File.separator + SOPALoggerConstants.SOPA_USER_ROOT_FILE);
				if (sopaRootFile.exists()) {
					// A plain file named Sopa is deleted so mkdir can create the folder in its
					// place.
					if(!sopaRootFile.isDirectory()){
						sopaRootFile.delete();
						sopaRootFile.mkdir();
					}
				} else {
					sopaRootFile.mkdir();
				}
				String sopaConfigData = SOPALoggerConstants.REWRITE_ENCODING
					+ "=UTF-8" + "\n"
					+ SOPALoggerConstants.THE_LATER_RUNNING_PROJECT + "="
					+ new File("").getAbsolutePath().replace("\\", "\\\\");
				SOPAWriter writer = new SOPAWriter();
				writer.writeByOutputStream(sopaConfigPath,
						sopaConfigData, "UTF-8");
			}
			InputStreamReader bufr = new InputStreamReader(new FileInputStream(
					sopaConfigFile), "UTF-8");
			// Any I/O error is only printed, leaving prop with whatever was loaded so far.
			prop.load(bufr);
			bufr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String get(String key){
		return prop.getProperty(key);
	}

	public static Properties getProp() {
		return prop;
	}
	
	public static String getPropertiesString(){
		StringBuffer strBuf = new StringBuffer();
		Iterator iter = prop.keySet().iterator();
		while(iter.hasNext()){
			String key = (String) iter.next();
			// Uses the same doubling as init; keys come out in the key set's order, not the file's
			// order.
			strBuf.append(key+"="+prop.getProperty(key).replace("\\", "\\\\")+"\n");
		}
		return strBuf.toString();
	}

	public static void main(String[] args) {
		System.out.println(getProp());
		System.out.println(getProp());
	}
}
