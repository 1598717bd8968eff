package dev.evvavel;

import static java.nio.charset.StandardCharsets.UTF_8;

import dev.evvavel.api.ConsoleReader;
import dev.evvavel.api.LogMessage;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;

import net.fabricmc.api.ModInitializer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Plays the host's part: the loader starts the mod from fabric.mod.json, then the game logs each input line.
 */
public class ExampleHost {

    /**
     * Returns a new instance of the main entrypoint that fabric.mod.json names, as the loader creates it.
     */
    static ModInitializer mainEntrypoint() throws Exception {
        // A missing fabric.mod.json gives a null stream, which fails with NullPointerException.
        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), UTF_8)) {
            // Only the first main entrypoint is used, and it must be a plain string.
            String className = JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
            // The class needs a no-argument constructor.
            return (ModInitializer) Class.forName(className).getDeclaredConstructor().newInstance();
        }
    }

    public static void main(String[] args) throws Exception {
        // The mod starts before any game line is logged, so every input line is captured.
        mainEntrypoint().onInitialize();

        Logger game = LogManager.getLogger("game");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        // Each line up to end of input becomes one info message.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            game.info(line);
        }
        // Only the messages still in the buffer are printed.
        for (LogMessage message : ConsoleReader.getRecentMessages()) {
            System.out.println(message.getLevel() + " " + message.getLoggerName() + ": " + message.getMessage());
        }
    }
}
