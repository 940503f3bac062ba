/*
 * Exercises SOPALogger.log with a target project file that points at a folder under
 * AllUsersProfile. awaitLines polls the run log and reduces each line to thread id, name, class,
 * method and sign, so lines compare as text. Tests run in name order and each sees the log the one
 * before left: concurrent logging, then the clear signal with and without a deletable log, then
 * the saved settings.
 */
package org.brivaro.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs with a target project file; SOPALogger loads once, in the first test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SOPALoggerTest {
	static final String PROFILE = System.getenv("AllUsersProfile");
	static final File PROJECT = new File(PROFILE, "project");
	static final File RUN_LOG = new File(PROJECT.getPath() + "\\src\\sopa\\run_log.sopa");
	static final File CONFIG = new File(PROFILE + File.separator + "Sopa\\sopa.properties");
	static final File SIGNAL = new File(PROJECT.getPath() + File.separator + "src\\sopa\\clear.sopa");

	/**
	 * The file lives in the sopa folder at the test classpath root; the fallback test deletes it
	 * through this method.
	 */
	static File targetProjectFile() {
		String root = Thread.currentThread().getContextClassLoader().getResource("").getPath();
		return new File(root + File.separator + "sopa\\target_project.sopa");
	}

	@BeforeClass
	public static void targetProject() throws IOException {
		PROJECT.mkdirs();
		RUN_LOG.delete();
		CONFIG.delete();
		try (FileWriter out = new FileWriter(targetProjectFile())) {
			out.write(PROJECT.getAbsolutePath() + "\n");
		}
	}

	/**
	 * Waits up to 10 seconds for the log to hold this many lines; gives them without their time
	 * and load time, as "thread id_thread name -> class: method-sign".
	 */
	static List<String> awaitLines(File log, int count) throws Exception {
		List<String> lines = new ArrayList<String>();
		// Polling stops on line count alone, up to 100 times every 100 ms; if more lines than
		// count arrive, it waits out the full time.
		for (int i = 0; i < 100 && lines.size() != count; i++) {
			Thread.sleep(100);
			lines = log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<String>();
		}
		List<String> contents = new ArrayList<String>();
		for (String line : lines) {
			String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3} ";
			// Each line must be a timestamp, a numeric thread id, an underscore, the name, an
			// underscore and 17 digits, then the arrow; otherwise the assertion fails naming the
			// line.
			assertTrue(line, line.matches(time + "\\d+_.*_\\d{17} -> .*"));
			// For example, a timestamp followed by 12_main_ and 17 digits and then -> MD5:
			// getMD5ofStr-0 becomes 12_main -> MD5: getMD5ofStr-0.
			contents.add(line.substring(24).replaceFirst("_\\d{17} -> ", " -> "));
		}
		return contents;
	}

	@Test
	public void test1LinesFromSeveralThreadsAllReachTheLog() throws Exception {
		List<String> signs = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			signs.add("" + i);
		}
		List<Thread> threads = new ArrayList<Thread>();
		for (int t = 0; t < 4; t++) {
			Thread thread = new Thread("worker" + t) {
				@Override
				public void run() {
					for (int i = 0; i < 50; i++) {
						SOPALogger.log("MD5", "getMD5ofStr", "" + i);
					}
				}
			};
			threads.add(thread);
			thread.start();
		}
		// Four threads times 50 calls gives 200 lines; the workers are not joined, because the
		// wait on the log covers them.
		List<String> lines = awaitLines(RUN_LOG, 200);
		assertEquals(200, lines.size());
		for (Thread thread : threads) {
			String prefix = thread.getId() + "_" + thread.getName() + " -> MD5: getMD5ofStr-";
			List<String> ofThread = new ArrayList<String>();
			for (String line : lines) {
				if (line.startsWith(prefix)) {
					ofThread.add(line.substring(prefix.length()));
				}
			}
			// Each thread's signs must appear in their own order, though lines from different
			// threads may interleave.
			assertEquals(signs, ofThread);
		}
	}

	@Test
	public void test2ClearSignalStartsANewLog() throws Exception {
		SIGNAL.createNewFile();
		SOPALogger.log("MD5", "getMD5ofStr", "after clear");
		// This is checked at once, so log itself must consume the signal.
		assertFalse(SIGNAL.exists());
		String thread = Thread.currentThread().getId() + "_" + Thread.currentThread().getName();
		assertEquals(Arrays.asList(thread + " -> MD5: getMD5ofStr-after clear"), awaitLines(RUN_LOG, 1));
	}

	/** Sets or takes off an attribute of the run log; false where chattr is not allowed. */
	static boolean chattr(String attribute) throws InterruptedException {
		try {
			// Exit code 0 means the attribute was applied; a command that cannot start, or a
			// nonzero exit, gives false.
			return new ProcessBuilder("chattr", attribute, RUN_LOG.getPath()).inheritIO().start().waitFor() == 0;
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void test2ClearThatCannotDeleteTheLogKeepsLogging() throws Exception {
		// An append-only file cannot be deleted but takes appends, as a log held open on Windows.
		Assume.assumeTrue(chattr("+a"));
		try {
			SIGNAL.createNewFile();
			SOPALogger.log("MD5", "getMD5ofStr", "kept");
			assertFalse(SIGNAL.exists());
			String line = Thread.currentThread().getId() + "_" + Thread.currentThread().getName() + " -> MD5: getMD5ofStr-";
			// The earlier line comes from test2ClearSignalStartsANewLog, which runs first because
			// S sorts before T, and it is expected to stay since the append-only log cannot be
			// deleted.
			assertEquals(Arrays.asList(line + "after clear", line + "kept"), awaitLines(RUN_LOG, 2));
		} finally {
			// Taking the attribute off lets later runs delete the log.
			chattr("-a");
		}
	}

	@Test
	public void test3LoadingRecordsProjectInSettings() throws Exception {
		// Earlier tests have loaded the class by now, so this only ensures it is initialized
		// before the settings are read.
		Class.forName("org.brivaro.logger.SOPALogger");
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(CONFIG)) {
			saved.load(in);
		}
		assertEquals("UTF-8", saved.getProperty(SOPALoggerConstants.REWRITE_ENCODING));
		assertEquals(PROJECT.getAbsolutePath(), saved.getProperty(SOPALoggerConstants.THE_LATER_RUNNING_PROJECT));
		assertEquals(saved, SOPAProperties.getProp());
	}
}
