package dev.evvavel.api;

import java.time.Instant;

/**
 * One captured log event; immutable, since the same instance is handed to other mods and listeners.
 */
public class LogMessage {
    private final Instant timestamp;
    private final LogLevel level;
    private final String loggerName;
    private final String message;
    private final String threadName;
    private final Throwable throwable;

    /**
     * A null throwable means none was logged.
     */
    public LogMessage(Instant timestamp, LogLevel level, String loggerName, String message, String threadName,
                      Throwable throwable) {
        this.timestamp = timestamp;
        this.level = level;
        this.loggerName = loggerName;
        this.message = message;
        this.threadName = threadName;
        this.throwable = throwable;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getLoggerName() {
        return loggerName;
    }

    /**
     * Returns the formatted text, parameters already filled in.
     */
    public String getMessage() {
        return message;
    }

    public String getThreadName() {
        return threadName;
    }

    /**
     * Returns the logged throwable, or null when none was logged.
     */
    public Throwable getThrowable() {
        return throwable;
    }
}
