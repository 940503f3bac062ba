/*
 * Holds the property keys, relative Windows paths and folder names the logger uses. The last two
 * fields start empty and, being public, static and not final, can be assigned at run time.
 */
package org.brivaro.logger;

public class SOPALoggerConstants {
	public static String THE_LATER_RUNNING_PROJECT = "THE_LATER_RUNNING_PROJECT";
	public static String REWRITE_ENCODING = "REWRITE_ENCODING";
	public static String SOPA_USER_ROOT_FILE = "Sopa";
	public static String ALL_USER_PROFILE = "AllUsersProfile";
	public static String SOPA_USER_CONFIG_FILE = "Sopa\\sopa.properties";
	public static String CLEAR_LOG_SIGNAL_FILE = "src\\sopa\\clear.sopa";
	public static String RUN_LOG_FILE_PATH = "";
	public static String CURRENT_PROJECT_PATH = "";
}
