package org.brivaro.logger;

/**
 * Background flusher for SOPALogger: every 3 seconds it rewrites the whole buffered log to the run
 * log file, and it stops itself once 10 seconds pass with no new rows.
 */
public class OutputLogThread extends Thread {
	private long  lastPrintTime = 0;
	private int lastPrintRows = 0;
	// A clear puts in a new buffer and counts rows from 0 again, so a new buffer is new data even
	// when the count is back at the last printed value.
	private StringBuilder lastPrintBuf = null;
	private SOPAWriter writer = new SOPAWriter();
	
	@Override
	public void run() {
		while (true) {//持续检测 间隔为3秒
			try {
				sleep(3000);
				// Holds SOPALogger's lock, as writeToFile does, so a flush never reads a row half
				// appended, and no row comes in between the idle check and the stop.
				synchronized (SOPALogger.class) {
					if (lastPrintRows != SOPALogger.logRows || lastPrintBuf != SOPALogger.logDataStrBuf) {//上次打印后有新的数据
						lastPrintRows = SOPALogger.logRows;
						lastPrintBuf = SOPALogger.logDataStrBuf;
						writer.writeContentToFile(SOPALoggerConstants.RUN_LOG_FILE_PATH, 
								SOPALogger.logDataStrBuf.toString(), SOPAProperties.get(SOPALoggerConstants.REWRITE_ENCODING));
						lastPrintTime = System.currentTimeMillis();
					}else {//上次打印后，没有新的数据，检测是否超过10秒
						// lastPrintTime starts at 0, so a thread that never writes finds this true on
						// the first idle check, about 3 seconds after start.
						if (System.currentTimeMillis() - lastPrintTime >= 1000 * 10) {
							// The flag is cleared before stopping so the next writeToFile starts a
							// fresh flusher thread.
							SOPALogger.printThreadStatus = false;
							this.stop();
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void destroy() {
		
	}
}
