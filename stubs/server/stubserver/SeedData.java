package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Backend stand-in: loads the seed data, stubs/server/data/NAME.json, as a fresh JSON tree that
 * the calling routes keep and change in memory for the run.
 */
public final class SeedData {

    /** The data folder: -Dstub.data, else stubs/server/data under the working directory. */
    public static Path dir() {
        return Paths.get(System.getProperty("stub.data", "stubs/server/data"));
    }

    public static JsonElement load(String name) {
        try (Reader reader = Files.newBufferedReader(dir().resolve(name + ".json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("seed data " + name + ".json: " + e, e);
        }
    }

    private SeedData() {
    }
}
