/*
 * Static facade that forwards each log call to one shared strategy object, which is a
 * LoggerStrategyDDMSLog until setLoggerStragtegy replaces it. The five level calls pass on only
 * while LOG_LEVEL is above zero, while write and shutdown always forward.
 */
package com.alrenix.userpublicnumber.logmanager;

public class Logger {

	private static int LOG_LEVEL = 1;
	private static ALogMethod logger = new LoggerStrategyDDMSLog();
	
	public static void d(String tag, String msg){
		if(LOG_LEVEL > 0){
		    logger.d(tag, msg);
		}
	}
	
	public static void e(String tag, String msg){
		if(LOG_LEVEL > 0){
		    logger.e(tag, msg);
		}
	}
	
	public static void i(String tag, String msg){
		if(LOG_LEVEL > 0){
		    logger.i(tag, msg);
		}
	}
	
	public static void shutdown(){
		logger.shutdown();
	}
	
	public static void v(String tag, String msg){
		if(LOG_LEVEL > 0){
		    logger.v(tag, msg);
		}
	}
	
	public static void w(String tag, String msg){
		if(LOG_LEVEL > 0){
		    logger.w(tag, msg);
		}
	}
	
	public static void write(int logLevel,String tag, String msg) {
		logger.write(logLevel,tag, msg);
	}
	
	private Logger(){
		
	}
	
	/**
	 * The strategy must also extend ALogMethod, as LoggerStrategyNoLog does, or the cast throws
	 * ClassCastException.
	 */
	public static final void setLoggerStragtegy(LoggerStrategy loggerStrategy){
		logger = (ALogMethod) loggerStrategy;
	}
	
}
