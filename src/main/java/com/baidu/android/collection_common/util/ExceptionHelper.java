/*
 * Walks a throwable's cause chain to find a cause of a given type or to render the chain as text,
 * and renders a full stack trace to a string. All output is built in memory with a StringWriter.
 */
package com.baidu.android.collection_common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHelper {

    /**
     * Checks the throwable itself, then each getCause in turn, and returns the first that is an
     * instance of type, subclasses included. Returns null when nothing matches or when either
     * argument is null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> T getCauseInType(Throwable exception,
            Class<T> type) {
        if (type == null || exception == null) {
            return null;
        }
        while (exception != null) {
            if (type.isInstance(exception)) {
                return (T) exception;
            }
            exception = exception.getCause();
        }
        return null;
    }

    public static String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Writes one line per throwable in the chain as "[SimpleName] message"; string concatenation
     * prints "null" where a message is absent.
     */
    public static String getExceptionMessages(Throwable t) {
        StringWriter sw = new StringWriter();
        Throwable exception = t;
        while (exception != null) {
            sw.write("[" + exception.getClass().getSimpleName() + "] "
                    + exception.getMessage());
            sw.write("\n");
            exception = exception.getCause();
        }
        return sw.toString();
    }
}
