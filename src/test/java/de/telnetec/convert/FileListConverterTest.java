package de.telnetec.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telnetec.SampleConstruction;
import de.telnetec.controls.Preferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch converter reads file paths from standard input and, as ./cache exists, leaves each
 * input and its gzipped JSON there under the input's hash.
 */
class FileListConverterTest {

    @Test
    void convertsTwoFilesIntoTheCache(@TempDir Path dir) throws Exception {
        Preferences.headless = true;
        Preferences.loadDefaultsRestricted();
        File cache = new File("cache");
        boolean made = cache.mkdir();
        InputStream stdin = System.in;
        try {
            Path first = dir.resolve("first.cdy");
            Files.write(first, DaemonTest.savedConstruction());
            Path second = dir.resolve("second.cdy");
            Files.write(second, SampleConstruction.TWO_POINTS_AND_A_LINE.replace("2.0+i*0.0,1.0", "5.0+i*0.0,1.0")
                    .getBytes(StandardCharsets.UTF_8));
            System.setIn(new ByteArrayInputStream((first + "\n" + second + "\n").getBytes(StandardCharsets.UTF_8)));

            new FileListConverter();

            long end = System.currentTimeMillis() + 30000;
            // Temp files ("abc_<hash>") are renamed while the directory is listed, so wait until
            // all four writes have finished before counting.
            while (count(cache, ".json.gz") + count(cache, ".cdy") < 4 && System.currentTimeMillis() < end)
                Thread.sleep(50);
            assertEquals(2, count(cache, ".json.gz"));
            assertEquals(2, count(cache, ".cdy"));
        } finally {
            System.setIn(stdin);
            if (made) {
                File[] files = cache.listFiles();
                if (files != null)
                    for (File f : files)
                        f.delete();
                cache.delete();
            }
        }
    }

    private static int count(File dir, String suffix) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(suffix) && !name.contains("_"));
        return files == null ? 0 : files.length;
    }
}
