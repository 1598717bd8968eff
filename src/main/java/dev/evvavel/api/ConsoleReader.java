/*
 * Static entry point for code that reads captured log output. Each method fetches the shared
 * buffer and delegates to it, so the query methods return new lists built under the buffer's lock,
 * and later logging does not change them. Any call made before mod initialization throws
 * IllegalStateException.
 */
package dev.evvavel.api;

import dev.evvavel.ConsoleReaderLib;
import dev.evvavel.internal.LogBuffer;

import java.util.List;
import java.util.function.Predicate;

public class ConsoleReader {

    private static LogBuffer getBuffer() {
        LogBuffer buffer = ConsoleReaderLib.getLogBuffer();
        if (buffer == null) {
            throw new IllegalStateException("Evvavel not initialized yet!");
        }
        return buffer;
    }

    public static List<LogMessage> getRecentMessages() {
        return getBuffer().getAllMessages();
    }

    public static List<LogMessage> getRecentMessages(LogLevel minLevel) {
        return getBuffer().getMessagesByLevel(minLevel);
    }

    public static List<LogMessage> getMessagesByLogger(String loggerName) {
        return getBuffer().getMessagesByLogger(loggerName);
    }

    public static List<LogMessage> search(String query) {
        return getBuffer().search(query);
    }

    public static List<LogMessage> getMessages(Predicate<LogMessage> filter) {
        return getBuffer().getMessages(filter);
    }

    /**
     * Listeners are called synchronously on whichever thread logs, after the message is stored, so
     * slow work here delays that thread.
     */
    public static void addListener(LogListener listener) {
        getBuffer().addListener(listener);
    }

    public static void removeListener(LogListener listener) {
        getBuffer().removeListener(listener);
    }

    public static int getBufferCapacity() {
        return getBuffer().getCapacity();
    }

    public static int getMessageCount() {
        return getBuffer().getMessageCount();
    }

    /**
     * Also resets the write position, while registered listeners stay in place.
     */
    public static void clearBuffer() {
        getBuffer().clear();
    }
}
