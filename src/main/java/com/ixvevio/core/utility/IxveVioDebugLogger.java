/*
 * A process-wide singleton that forwards log calls to an optional facade. Until setLoggerFacade is
 * called, the three message methods do nothing, while handleException falls back to Android's
 * Log.e.
 */
package com.ixvevio.core.utility;

import android.util.Log;

public final class IxveVioDebugLogger {

	private static IxveVioDebugLogger instance = new IxveVioDebugLogger();

	private IIxveVioDebugLoggerFacade loggerFacade;

	private IxveVioDebugLogger() {
	}
	
	public static IxveVioDebugLogger instance(){
		return instance;
	}
	
	public void setLoggerFacade(IIxveVioDebugLoggerFacade loggerFacade) {
		 // Writes through the static instance, which is this same object because the constructor
		 // is private.
		 instance.loggerFacade = loggerFacade;
	}
	 

	public void writeLine(String tag, String format, Object... array) {
		if (loggerFacade != null) {
			loggerFacade.logInfo(tag, format, array);
		}
	}
	 

	public void logWarning(String tag, String format, Object... array) {
		if (loggerFacade != null) {
			loggerFacade.logWarning(tag, format, array);
		}
	}
	 

	public void logError(String tag, String format, Object... array) {
		if (loggerFacade != null) {
			loggerFacade.logError(tag, format, array);
		}
	}
	 

	public void handleException(Exception exception) {
		if (loggerFacade != null) {
			loggerFacade.handleException("Exception", exception);
		} else {

			// Logs the throwable with the tag "Exception" and no message text.
			Log.e("Exception", null, exception);
		}
	}
}
