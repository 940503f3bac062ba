/*
 * Drives SOPALogger without end. Every 20 seconds the main thread logs seven lines and starts a
 * new thread that logs seven more. This exercises concurrent callers, the writer-thread start on
 * the first call, and the background flush.
 */
package org.brivaro.logger;

public class Test {

	public static void main(String[] args) throws InterruptedException {
		while(true){
			SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "begin");
			SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "begin");
			SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "end");
			SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "end");
			SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "begin");
			SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "begin");
			SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "end");
			// Each pass starts another thread, so the log receives lines from many thread ids and
			// names.
			new Thread(new Runnable() {
				@Override
				public void run() {
					SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "begin");
					SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "begin");
					SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "end");
					SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "end");
					SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "begin");
					SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "begin");
					SOPALogger.log("MD5", "getMD5ofStr(String inbuf)", "end");
				}
			}).start();
			Thread.sleep(1000 * 20);
		}
	}

}
