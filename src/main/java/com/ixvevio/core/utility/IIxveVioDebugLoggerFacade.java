package com.ixvevio.core.utility;

/**
 * Receives the library's debug output once installed with
 * {@link IxveVioDebugLogger#setLoggerFacade(IIxveVioDebugLoggerFacade)}. Messages are format
 * strings with their arguments.
 */
public interface IIxveVioDebugLoggerFacade {

    void logInfo(String tag, String format, Object... args);

    void logWarning(String tag, String format, Object... args);

    void logError(String tag, String format, Object... args);

    void handleException(String tag, Exception exception);
}
