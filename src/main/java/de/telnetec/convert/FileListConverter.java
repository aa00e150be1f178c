package de.telnetec.convert;

import de.telnetec.controls.ExerciseFiles;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Batch-converts a list of files to CindyJS
 *
 */
public class FileListConverter extends CachingConverter
{
    public static void main(String[] args) throws IOException{
        new FileListConverter();
    }

    /**
     * Reads one file path per line from standard input. Results are discarded, so the run only
     * fills the caches.
     */
    public FileListConverter() throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
        String s;
        while((s = r.readLine()) != null) {
            System.out.println(s + ":");
            // A missing or malformed file is reported, and the next one is converted.
            try (FileInputStream fis = new FileInputStream(s)) {
                byte[] input = ExerciseFiles.readAllBytes(fis);
                convert(input);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Queued conversions and cache writes still finish after shutdown.
        super.shutdown();
    }
}
