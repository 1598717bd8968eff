package dev.evvavel.api;

import org.apache.logging.log4j.Level;

/**
 * Levels from least to most severe, so declaration order is severity order.
 */
public enum LogLevel {
    TRACE(Level.TRACE), DEBUG(Level.DEBUG), INFO(Level.INFO),
    WARN(Level.WARN), ERROR(Level.ERROR), FATAL(Level.FATAL);

    private final int log4jIntLevel;

    LogLevel(Level level) {
        // Log4j numbers run the other way, lower being more severe, so severity comparisons use
        // declaration order instead.
        this.log4jIntLevel = level.intLevel();
    }

    /**
     * Returns the level of the same name, or for a custom log4j level the one nearest by severity.
     */
    public static LogLevel fromLog4j(Level level) {
        int intLevel = level.intLevel();
        LogLevel nearest = FATAL;
        for (LogLevel candidate : values()) {
            // Strict < keeps the less severe level on a tie: 350 is 50 from WARN (300) and INFO
            // (400), giving INFO.
            if (Math.abs(candidate.log4jIntLevel - intLevel) < Math.abs(nearest.log4jIntLevel - intLevel)) {
                nearest = candidate;
            }
        }
        return nearest;
    }

    /**
     * Returns true when this level is as severe as minLevel or more.
     */
    public boolean isAtLeast(LogLevel minLevel) {
        // Relies on the constants staying in declaration order.
        return compareTo(minLevel) >= 0;
    }
}
