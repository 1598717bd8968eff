/*
 * Callback notified with each message as the buffer stores it.
 */
package dev.evvavel.api;

@FunctionalInterface
public interface LogListener {
    void onLogMessage(LogMessage message);
}
