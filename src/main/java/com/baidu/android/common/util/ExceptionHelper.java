/*
 * Helpers that walk a throwable's cause chain: one finds the first link of a given type, and the
 * others render the exception as text for logging.
 */
package com.baidu.android.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHelper {
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> T getCauseInType(Throwable ex, Class<T> clazz) {
        T rtn = null;
        if (clazz == null || ex == null) {
            rtn = null;
        }
        else {
            Throwable currentEx = ex;
            while (currentEx != null) {
                if (clazz.isInstance(currentEx)) {
                    rtn = (T)currentEx;
                    break;
                }
                currentEx = currentEx.getCause();
            }
        }
        return rtn;
    }

    public static String getStackTraceString(Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String rtn = sw.toString();
        return rtn;
    }

    /**
     * Writes one line per link as [SimpleName] message, outermost first; a null message appears as
     * the word null.
     */
    public static String getExceptionMessages(Throwable ex) {
        StringWriter sw = new StringWriter();
        for (Throwable t = ex; t != null; t = t.getCause()) {
            sw.write("[" + t.getClass().getSimpleName() + "] " + t.getMessage());
            sw.write("\n");
        }
        String rtn = sw.toString();
        return rtn;
    }
}
