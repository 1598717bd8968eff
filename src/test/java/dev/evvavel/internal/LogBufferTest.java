/*
 * Checks that LogBuffer's filtered read stays oldest first after old entries are overwritten.
 */
package dev.evvavel.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.evvavel.api.LogLevel;
import dev.evvavel.api.LogMessage;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class LogBufferTest {

    @Test
    void filtersOldestFirstOnceTheRingWraps() {
        LogBuffer buffer = new LogBuffer(3);
        // With capacity 3, five adds leave m3, m4 and m5; dropping m4 leaves m3 then m5.
        for (int i = 1; i <= 5; i++) {
            buffer.addMessage(new LogMessage(Instant.now(), LogLevel.INFO, "test", "m" + i, "main", null));
        }
        assertEquals(List.of("m3", "m5"), buffer.getMessages(m -> !m.getMessage().equals("m4")).stream()
                .map(LogMessage::getMessage).collect(Collectors.toList()));
    }
}
