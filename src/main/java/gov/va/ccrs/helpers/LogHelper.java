package gov.va.ccrs.helpers;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Class to log errors and warnings in different ways
 */
public class LogHelper {

    private static Logger _log = null;
    private static boolean _isDebug = false;

    static {
        _log = LogManager.getLogger(LogHelper.class);
        // A debugger is attached when the JVM was started with the jdwp agent
        RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
        List<String> arguments = runtimeMxBean.getInputArguments();
        // The list's string form starts with "[", so a match can never sit at index 0 and "> 0" is
        // enough.
        _isDebug = arguments.toString().indexOf("-agentlib:jdwp") > 0;
    }

    /**
     * The thresholds are log4j's level values, from FATAL down to TRACE. Each level goes to the
     * highest method it reaches. Level.ALL and OFF both land on fatal, and values below TRACE are
     * dropped.
     */
    public static void Log(Level level, String message) throws Exception {

        try {

            if (level == Level.ALL || level.toInt() >= Level.FATAL_INT) {
                _log.fatal(message);
            } else if (level.toInt() >= Level.ERROR_INT) {
                _log.error(message);
            } else if (level.toInt() >= Level.WARN_INT) {
                _log.warn(message);
            } else if (level.toInt() >= Level.INFO_INT) {
                _log.info(message);
            } else if (level.toInt() >= Level.DEBUG_INT) {
                _log.debug(message);
            } else if (level.toInt() >= Level.TRACE_INT) {
                _log.trace(message);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

    }

    /**
     * Writes the message plus one line per stack frame. Any failure here is printed and swallowed,
     * so it can be called from catch blocks without further handling. The full trace also goes to
     * stderr when a debugger is attached.
     */
    public static void Log(Level level, Exception exception) {

        try {
            StringBuilder logMessage = new StringBuilder();

            logMessage.append("Message: " + exception.getMessage());
            logMessage.append(System.lineSeparator());

            for (StackTraceElement trace : exception.getStackTrace()) {
                logMessage.append("Stack Trace: " + trace.toString());
                logMessage.append(System.lineSeparator());
            }

            Log(level, logMessage.toString());

            if (_isDebug) {
                exception.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
