/*
 * Runs SOPALogger through one sequence against a project folder under AllUsersProfile. Setup
 * writes the project path into the test classpath and leaves stale state for loading to replace.
 * In name order, the tests check the saved settings, in-order flushing, the clear signal, and a
 * flusher restart after idling. Later tests rely on rows that earlier ones left.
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

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs in the order a run meets them; SOPALogger loads once, in the first test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SOPALoggerTest {
	static final String PROFILE = System.getenv("AllUsersProfile");
	static final File PROJECT = new File(PROFILE, "project");
	/**
	 * Paths are joined with backslashes, so this layout matches Windows.
	 */
	static final File RUN_LOG = new File(PROJECT.getPath() + "\\src\\sopa\\run_log.sopa");
	static final File CONFIG = new File(PROFILE + File.separator + "Sopa\\sopa.properties");

	@BeforeClass
	public static void targetProject() throws IOException {
		PROJECT.mkdirs();
		RUN_LOG.delete();
		CONFIG.delete();
		// A plain file is left where the Sopa folder belongs, so test1 checks that loading still
		// ends with a directory there.
		new File(PROFILE, "Sopa").delete();
		new File(PROFILE, "Sopa").createNewFile();
		String root = Thread.currentThread().getContextClassLoader().getResource("").getPath();
		try (FileWriter out = new FileWriter(root + File.separator + "sopa\\target_project.sopa")) {
			out.write(PROJECT.getAbsolutePath() + "\n");
		}
	}

	/** Waits up to 20 seconds for the run log to hold these rows, then gives the rows it holds. */
	static List<String> awaitRows(String... rows) throws Exception {
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < 200 && !contents.equals(Arrays.asList(rows)); i++) {
			Thread.sleep(100);
			contents = new ArrayList<String>();
			for (String line : RUN_LOG.exists() ? Files.readAllLines(RUN_LOG.toPath()) : new ArrayList<String>()) {
				// The date, a space, the time with milliseconds and the trailing space make 24
				// characters, which substring cuts off; lines without a timestamp are kept whole.
				boolean timed = line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3} .*");
				contents.add(timed ? line.substring(24) : line);
			}
		}
		// On timeout the last read is returned, so the caller's assertEquals shows what the log
		// held.
		return contents;
	}

	@Test
	public void test1LoadingRecordsProjectInSettings() throws Exception {
		Class.forName("org.brivaro.logger.SOPALogger");
		assertTrue(new File(PROFILE, "Sopa").isDirectory());
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(CONFIG)) {
			saved.load(in);
		}
		assertEquals("UTF-8", saved.getProperty(SOPALoggerConstants.REWRITE_ENCODING));
		assertEquals(PROJECT.getAbsolutePath(), saved.getProperty(SOPALoggerConstants.THE_LATER_RUNNING_PROJECT));
		// The settings on disk must equal those SOPAProperties holds in memory.
		assertEquals(saved, SOPAProperties.getProp());
	}

	@Test
	public void test2RowsAreFlushedInOrder() throws Exception {
		SOPALogger.writeToFile("first row");
		// An empty row is expected to leave no line, as only two rows are awaited.
		SOPALogger.writeToFile("");
		SOPALogger.writeToFile("second row");
		assertEquals(Arrays.asList("first row", "second row"), awaitRows("first row", "second row"));
	}

	@Test
	public void test3ClearSignalLeavesOnlyNewRows() throws Exception {
		File signal = new File(PROJECT.getPath() + File.separator + "src\\sopa\\clear.sopa");
		signal.createNewFile();
		SOPALogger.writeToFile("after clear");
		// This is checked at once, so writeToFile itself must consume the signal.
		assertFalse(signal.exists());
		// As many rows as the last flush wrote, by the same flusher: they must still replace them.
		SOPALogger.writeToFile("again after clear");
		assertEquals(Arrays.asList("after clear", "again after clear"), awaitRows("after clear", "again after clear"));
	}

	@Test
	public void test4IdleFlusherStopsAndNextRowStartsAnother() throws Exception {
		for (int i = 0; i < 200 && SOPALogger.printThreadStatus; i++) {
			Thread.sleep(100);
		}
		// A false printThreadStatus is taken to mean the flusher has stopped.
		assertFalse("flusher still running after 20 s", SOPALogger.printThreadStatus);
		SOPALogger.writeToFile("after restart");
		// The rows from test3 must remain, with the new row appended after them.
		String[] rows = { "after clear", "again after clear", "after restart" };
		assertEquals(Arrays.asList(rows), awaitRows(rows));
	}
}
