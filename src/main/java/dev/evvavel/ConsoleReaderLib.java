/*
 * Sets up log capture when the mod initializes: it builds a 1000-entry ring buffer, gives it to an
 * appender attached to the root Log4j logger, and exposes the buffer statically for the public
 * API.
 */
package dev.evvavel;

import dev.evvavel.internal.ConsoleReaderAppender;
import dev.evvavel.internal.LogBuffer;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleReaderLib implements ModInitializer {
    public static final String MOD_ID = "evvavel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Stays null until onInitialize runs, and ConsoleReader treats a null buffer as not yet
     * initialized.
     */
    private static ConsoleReaderAppender appender;
    private static LogBuffer logBuffer;

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Evvavel");

        logBuffer = new LogBuffer(1000);
        appender = new ConsoleReaderAppender(logBuffer);
        appender.attachToRootLogger();

        LOGGER.info("Evvavel initialized - capturing all log output");
    }

    public static LogBuffer getLogBuffer() {
        return logBuffer;
    }
}
