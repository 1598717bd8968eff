/*
 * Checks LogLevel's mapping from log4j levels and its severity comparison.
 */
package dev.evvavel.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;

class LogLevelTest {

    @Test
    void mapsEachLog4jLevelToItsOwnAndCustomOnesToTheNearest() {
        for (LogLevel level : LogLevel.values()) {
            assertEquals(level, LogLevel.fromLog4j(Level.getLevel(level.name())));
        }
        // In log4j, NOTICE at 310 lies 10 from WARN (300) and 90 from INFO (400), so the
        // nearest-level search picks WARN.
        assertEquals(LogLevel.WARN, LogLevel.fromLog4j(Level.forName("NOTICE", 310)));
    }

    @Test
    void isAtLeastHoldsFromTheSameLevelUp() {
        assertTrue(LogLevel.WARN.isAtLeast(LogLevel.WARN));
        assertTrue(LogLevel.ERROR.isAtLeast(LogLevel.WARN));
        assertFalse(LogLevel.INFO.isAtLeast(LogLevel.WARN));
    }
}
