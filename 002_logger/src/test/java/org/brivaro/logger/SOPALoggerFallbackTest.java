/*
 * Removes the target project file, logs one call, then checks both the run log line and the saved
 * project setting, reusing SOPALoggerTest's paths and line parser.
 */
package org.brivaro.logger;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Without a target project file the project is the Sopa folder under AllUsersProfile.
 */
public class SOPALoggerFallbackTest {
	@Test
	public void logsUnderAllUsersProfileWithoutTargetFile() throws Exception {
		SOPALoggerTest.targetProjectFile().delete();
		File project = new File(SOPALoggerTest.PROFILE + File.separator + "Sopa");
		File runLog = new File(project.getPath() + "\\src\\sopa\\run_log.sopa");
		runLog.delete();
		SOPALogger.log("MD5", "getMD5ofStr", "begin");
		String thread = Thread.currentThread().getId() + "_" + Thread.currentThread().getName();
		// The expected line is the thread id, an underscore and the thread name, then the class, a
		// colon, the method, a dash and the sign.
		assertEquals(Arrays.asList(thread + " -> MD5: getMD5ofStr-begin"), SOPALoggerTest.awaitLines(runLog, 1));
		assertEquals(project.getAbsolutePath(), SOPAProperties.get(SOPALoggerConstants.THE_LATER_RUNNING_PROJECT));
	}
}
