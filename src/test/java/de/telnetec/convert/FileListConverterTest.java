package de.telnetec.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.SampleConstruction;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch converter, started as its own program in a folder with ./cache: it reads file paths
 * from standard input, leaves each readable input and its gzipped JSON in the cache under the
 * input's hash, reports the files it cannot convert, and exits at the end of the list.
 */
class FileListConverterTest {

    @Test
    void convertsTheListedFilesReportsTheOthersAndExits(@TempDir Path dir) throws Exception {
        File cache = Files.createDirectory(dir.resolve("cache")).toFile();
        Files.write(dir.resolve("first.cdy"), SampleConstruction.TWO_POINTS_AND_A_LINE.getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("second.cdy"), SampleConstruction.TWO_POINTS_AND_A_LINE
                .replace("2.0+i*0.0,1.0", "5.0+i*0.0,1.0").getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("broken.cdy"), "this is no construction (((\n".getBytes(StandardCharsets.UTF_8));
        Path log = dir.resolve("converter.log");

        Process converter = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), FileListConverter.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try (OutputStream in = converter.getOutputStream()) {
            in.write("first.cdy\nmissing.cdy\nbroken.cdy\nsecond.cdy\n".getBytes(StandardCharsets.UTF_8));
        }
        boolean exited = converter.waitFor(90, TimeUnit.SECONDS);
        converter.destroyForcibly();

        String printed = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        assertTrue(exited, printed);
        assertTrue(printed.contains("java.io.FileNotFoundException: missing.cdy"), printed);
        assertTrue(printed.contains("Failed to load file"), printed);
        assertEquals(2, count(cache, ".json.gz"));
        assertEquals(2, count(cache, ".cdy"));
    }

    private static int count(File dir, String suffix) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(suffix) && !name.contains("_"));
        return files == null ? 0 : files.length;
    }
}
