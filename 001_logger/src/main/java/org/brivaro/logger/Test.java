/*
 * Logs a burst of seven rows every 20 seconds, forever. After a burst, the flush thread writes at
 * its first 3-second poll, then stops at about 15 seconds, once 10 idle seconds have passed. So
 * each later burst starts a new thread.
 */
package org.brivaro.logger;

public class Test {
	public static void main(String[] args) throws InterruptedException {
		while (true) {
			SOPALogger.writeToFile("Thread[http-8080-2,5,main] > MD5: getMD5ofStr(String inbuf)-begin");
			SOPALogger.writeToFile("Thread[http-8080-2,5,main] > MD5: getMD5ofStr(String inbuf)-begin");
			SOPALogger.writeToFile("Thread[http-8080-2,5,main] > MD5: getMD5ofStr(String inbuf)-end");
			SOPALogger.writeToFile("Thread[http-8080-2,5,main] > MD5: getMD5ofStr(String inbuf)-end");
			SOPALogger.writeToFile("Thread[http-8080-2,6,main] > MD5: getMD5ofStr(String inbuf)-begin");
			SOPALogger.writeToFile("Thread[http-8080-2,6,main] > MD5: getMD5ofStr(String inbuf)-begin");
			SOPALogger.writeToFile("Thread[http-8080-2,6,main] > MD5: getMD5ofStr(String inbuf)-end");
			Thread.sleep(20000);
		}
	}
}
