/*
 * Exercises the mod's public query API end to end: the main entrypoint named in fabric.mod.json is
 * started once, after which each test logs through log4j and asserts on what ConsoleReader
 * returns. Results are reduced to their message texts and compared in order, oldest first. Buffer
 * contents and listener registrations are shared static state, so the buffer is emptied before
 * each test once it exists, and each test that adds a listener removes it again.
 */
package dev.evvavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.evvavel.api.ConsoleReader;
import dev.evvavel.api.LogLevel;
import dev.evvavel.api.LogListener;
import dev.evvavel.api.LogMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Tests the API in one class with a fixed order: the check before the start must run before the only start,
 * since all test classes share ConsoleReaderLib's static buffer.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConsoleReaderTest {
    private final Logger game = LogManager.getLogger("game");

    /**
     * Reduces messages to their texts so assertions can compare ordered lists of plain strings.
     */
    private static List<String> texts(List<LogMessage> messages) {
        return messages.stream().map(LogMessage::getMessage).collect(Collectors.toList());
    }

    @BeforeEach
    void clearWhenStarted() {
        // Before the start there is no buffer and the API throws, so clearing unconditionally
        // would break the first test's setup.
        if (ConsoleReaderLib.getLogBuffer() != null) {
            ConsoleReader.clearBuffer();
        }
    }

    @Test
    @Order(1)
    void failsFastBeforeStart() {
        IllegalStateException e = assertThrows(IllegalStateException.class, ConsoleReader::getMessageCount);
        assertEquals("Evvavel not initialized yet!", e.getMessage());
    }

    @Test
    @Order(2)
    void startsFromFabricModJsonAndCapturesEveryLogger() throws Exception {
        assertNull(ConsoleReaderLib.getLogBuffer());
        ExampleHost.mainEntrypoint().onInitialize();
        RuntimeException failure = new RuntimeException("boom");
        // With one placeholder filled by 3, log4j takes the trailing exception as the event's
        // throwable rather than as a parameter.
        game.warn("lost {} chunks", 3, failure);

        List<LogMessage> messages = ConsoleReader.getRecentMessages();
        assertNotNull(ConsoleReaderLib.getLogBuffer());
        // The mod's own startup line comes first under "evvavel", so capture is already active
        // when initialization logs it.
        assertEquals("evvavel", messages.get(0).getLoggerName());
        assertEquals("Evvavel initialized - capturing all log output", messages.get(0).getMessage());
        LogMessage warning = messages.get(1);
        assertEquals(LogLevel.WARN, warning.getLevel());
        assertEquals("game", warning.getLoggerName());
        assertEquals("lost 3 chunks", warning.getMessage());
        assertEquals(Thread.currentThread().getName(), warning.getThreadName());
        // Same instance, not a copy or a wrapper of the logged exception.
        assertSame(failure, warning.getThrowable());
        assertEquals(2, messages.size());
    }

    /**
     * Unordered tests run after the two ordered ones under OrderAnnotation, so capture has started
     * by now.
     */
    @Test
    void keepsTheNewestThousandOldestFirst() {
        // With capacity 1000, m0 and m1 are evicted, leaving m2 at index 0 and m1001 at index 999.
        for (int i = 0; i < 1002; i++) {
            game.info("m" + i);
        }
        List<String> texts = texts(ConsoleReader.getRecentMessages());
        assertEquals(1000, texts.size());
        assertEquals("m2", texts.get(0));
        assertEquals("m1001", texts.get(999));
    }

    @Test
    void filtersByMinimumLevel() {
        game.debug("debug");
        game.info("info");
        game.warn("warn");
        game.error("error");
        // WARN keeps itself and ERROR but drops INFO and DEBUG.
        assertEquals(List.of("warn", "error"), texts(ConsoleReader.getRecentMessages(LogLevel.WARN)));
    }

    @Test
    void filtersByExactLoggerName() {
        LogManager.getLogger("net.Handler").info("exact");
        LogManager.getLogger("net.handler").info("other case");
        LogManager.getLogger("net.Handler.sub").info("longer");
        // Matching is exact and case-sensitive, with no prefix or child-logger matching.
        assertEquals(List.of("exact"), texts(ConsoleReader.getMessagesByLogger("net.Handler")));
    }

    @Test
    void searchesTextAndLoggerNameInAnyCase() {
        LogManager.getLogger("NetHandler").info("joined");
        game.info("Player DISCONNECTED");
        game.info("unrelated");
        // A case-insensitive substring match: "connected" hits "DISCONNECTED", while "joined" and
        // "unrelated" contain no match.
        assertEquals(List.of("Player DISCONNECTED"), texts(ConsoleReader.search("connected")));
        // The query matches the logger name as well as the text.
        assertEquals(List.of("joined"), texts(ConsoleReader.search("nethandler")));
    }

    @Test
    void appliesCustomFilterOldestFirst() {
        game.info("a1");
        game.info("b");
        game.info("a2");
        assertEquals(List.of("a1", "a2"), texts(ConsoleReader.getMessages(m -> m.getMessage().startsWith("a"))));
    }

    @Test
    void listenersHearStoredMessagesDespiteAFailingOneUntilRemoved() {
        List<String> heard = new ArrayList<>();
        LogListener failing = message -> {
            throw new IllegalStateException("listener failure");
        };
        // LogMessage defines no equals, so contains checks identity: the instance passed to
        // listeners must already be in the buffer.
        LogListener recording = message -> heard.add(ConsoleReader.getRecentMessages().contains(message)
                ? message.getMessage() : "not stored yet");
        ConsoleReader.addListener(failing);
        ConsoleReader.addListener(recording);
        game.info("first");
        // Removed before "second", so it hears only "first".
        ConsoleReader.removeListener(recording);
        game.info("second");
        // Removing the throwing listener keeps it from affecting later tests.
        ConsoleReader.removeListener(failing);

        assertEquals(List.of("first"), heard);
        // Both messages are stored although a listener threw on each.
        assertEquals(List.of("first", "second"), texts(ConsoleReader.getRecentMessages()));
    }

    @Test
    void clearEmptiesTheBufferAndKeepsListeners() {
        List<LogMessage> heard = new ArrayList<>();
        LogListener recording = heard::add;
        ConsoleReader.addListener(recording);
        game.info("one");
        game.info("two");
        assertEquals(2, ConsoleReader.getMessageCount());

        // Clearing drops the stored messages but neither the registered listeners nor the
        // capacity.
        ConsoleReader.clearBuffer();
        assertEquals(0, ConsoleReader.getMessageCount());
        game.info("three");
        ConsoleReader.removeListener(recording);

        assertEquals(List.of("one", "two", "three"), texts(heard));
        assertEquals(1000, ConsoleReader.getBufferCapacity());
    }
}
