/*
 * Log4j appender that turns each log event into a LogMessage and pushes it into a LogBuffer, which
 * then notifies listeners. Capture begins only once attachToRootLogger runs, and detach reverses
 * it.
 */
package dev.evvavel.internal;

import dev.evvavel.api.LogLevel;
import dev.evvavel.api.LogMessage;

import java.time.Instant;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

public class ConsoleReaderAppender extends AbstractAppender {
    private final LogBuffer buffer;

    public ConsoleReaderAppender(LogBuffer buffer) {
        // No filter or layout is given, because events are copied field by field rather than
        // formatted. ignoreExceptions is true.
        super("ConsoleReaderAppender", null, null, true, Property.EMPTY_ARRAY);
        this.buffer = buffer;
    }

    @Override
    public void append(LogEvent event) {
        try {
            // getFormattedMessage substitutes the parameter placeholders, so the stored text
            // already contains the arguments. The throwable is kept as an object rather than
            // rendered.
            LogMessage message = new LogMessage(
                    Instant.ofEpochMilli(event.getTimeMillis()),
                    LogLevel.fromLog4j(event.getLevel()),
                    event.getLoggerName(),
                    event.getMessage().getFormattedMessage(),
                    event.getThreadName(),
                    event.getThrown()
            );
            buffer.addMessage(message);
        } catch (Exception ignored) {
            // a failure while capturing must never disturb logging itself
        }
    }

    public void attachToRootLogger() {
        // Started before being added, so it is already running when the first events reach it.
        start();
        Logger rootLogger = (Logger) LogManager.getRootLogger();
        rootLogger.addAppender(this);
    }

    public void detach() {
        Logger rootLogger = (Logger) LogManager.getRootLogger();
        rootLogger.removeAppender(this);
        stop();
    }
}
