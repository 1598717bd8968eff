/*
 * Fixed-size ring buffer that keeps the newest capacity messages, overwrites the oldest, and
 * notifies listeners of each new one. Writes, reads and clear share one lock, so queries always
 * see a matching index and size. Listeners sit in a copy-on-write list, so they can be added or
 * removed during notification, and they are called outside the lock.
 */
package dev.evvavel.internal;

import dev.evvavel.api.LogLevel;
import dev.evvavel.api.LogListener;
import dev.evvavel.api.LogMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class LogBuffer {
    private final LogMessage[] buffer;
    private final int capacity;
    /**
     * Slot for the next message; once the buffer is full, this slot also holds the oldest entry.
     */
    private int writeIndex = 0;
    private int size = 0;
    private final Object lock = new Object();
    private final List<LogListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * capacity must be at least 1, since addMessage writes slot writeIndex and wraps with modulo
     * capacity.
     */
    public LogBuffer(int capacity) {
        this.capacity = capacity;
        this.buffer = new LogMessage[capacity];
    }

    public void addMessage(LogMessage message) {
        synchronized (lock) {
            buffer[writeIndex] = message;
            writeIndex = (writeIndex + 1) % capacity;
            if (size < capacity) {
                size++;
            }
        }

        // Runs after the lock is released, so a listener that is slow or queries the buffer does
        // not hold up other logging threads.
        for (LogListener listener : listeners) {
            try {
                listener.onLogMessage(message);
            } catch (Exception ignored) {
                // one failing listener must not stop the others
            }
        }
    }

    public List<LogMessage> getAllMessages() {
        synchronized (lock) {
            List<LogMessage> result = new ArrayList<>(size);
            if (size == 0) return result;

            // Before wrapping, the oldest message sits in slot 0, and afterwards it sits at
            // writeIndex. With capacity 3 and five adds, writeIndex is 2, so the slots are read in
            // the order 2, 0, 1.
            int readIndex = (size < capacity) ? 0 : writeIndex;

            for (int i = 0; i < size; i++) {
                result.add(buffer[(readIndex + i) % capacity]);
            }
            return result;
        }
    }

    public List<LogMessage> getMessagesByLevel(LogLevel minLevel) {
        return getMessages(msg -> msg.getLevel().isAtLeast(minLevel));
    }

    public List<LogMessage> getMessagesByLogger(String loggerName) {
        return getMessages(msg -> msg.getLoggerName().equals(loggerName));
    }

    public List<LogMessage> search(String query) {
        String lowerQuery = query.toLowerCase();
        return getMessages(msg ->
                msg.getMessage().toLowerCase().contains(lowerQuery) ||
                        msg.getLoggerName().toLowerCase().contains(lowerQuery)
        );
    }

    /**
     * The filter runs while the lock is held, so a slow predicate stalls logging on every thread.
     */
    public List<LogMessage> getMessages(Predicate<LogMessage> filter) {
        synchronized (lock) {
            List<LogMessage> result = new ArrayList<>();
            if (size == 0) return result;

            int readIndex = (size < capacity) ? 0 : writeIndex;

            for (int i = 0; i < size; i++) {
                LogMessage msg = buffer[(readIndex + i) % capacity];
                if (filter.test(msg)) {
                    result.add(msg);
                }
            }
            return result;
        }
    }

    public void addListener(LogListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LogListener listener) {
        listeners.remove(listener);
    }

    public int getCapacity() {
        return capacity;
    }

    public int getMessageCount() {
        synchronized (lock) {
            return size;
        }
    }

    /**
     * Slots are nulled so that cleared messages can be garbage collected.
     */
    public void clear() {
        synchronized (lock) {
            Arrays.fill(buffer, null);
            writeIndex = 0;
            size = 0;
        }
    }
}
