/*
 * Adds two cache layers around Converter.toJson, keyed by the first 20 characters of an encoded
 * SHA-256 hash of the input. convert keeps one Future per hash in an LruCache of at most 50
 * entries, so repeated or concurrent requests for the same input share one result; a miss submits
 * a ConvertTask to the single converter thread. That task calls loadOrConvert, which reads
 * cache/<hash>.json.gz if present and otherwise converts and, when the cache directory exists,
 * writes the JSON and the raw input through the writer threads.
 */
package de.telnetec.convert;

import de.telnetec.HashUtil;
import de.telnetec.controls.ExerciseFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

class CachingConverter extends Converter {
    static final org.apache.log4j.Logger log = org.apache.log4j.Logger
            .getLogger(CachingConverter.class.getName());

    /**
     * Access-ordered map, so even get changes it; every access goes through synchronized(futures).
     */
    private Map<String,Future<byte[]>> futures;
    private ExecutorService converterPool;
    private ExecutorService writerPool;
    private static Charset charset = Charset.forName("UTF-8");
    private File cacheDir = new File("cache");
    private Random random;

    public CachingConverter() {
        this.futures = new LruCache<String,Future<byte[]>>();
        // A single thread makes queued conversions run one at a time in submission order.
        this.converterPool = Executors.newFixedThreadPool(1);
        this.writerPool = Executors.newFixedThreadPool(2);
        this.random = new Random();
    }

    public byte[] convert(byte[] input) throws IOException, InterruptedException,
            ExecutionException
    {
        byte[] hash;
        String hashstring;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            hash = sha256.digest(input);
            // Replacing '/' with '-' lets the key serve as a file name.
            hashstring = HashUtil.encode(hash, 0, hash.length, HashUtil.DONT_BREAK_LINES).replace("/", "-").substring(0, 20);
        }
        catch (NoSuchAlgorithmException e) {
            log.error(e);
            // Without SHA-256 there is no key, so the input is converted directly with no caching.
            return convertNow(input);
        }
        log.debug("Input hash is " + hashstring);
        Future<byte[]> future;
        synchronized(this.futures) {
            future = this.futures.get(hashstring);
            if (future == null) {
                log.debug("Not cached in memory");
                final ConvertTask task = new ConvertTask(this, hashstring, input);
                future = this.converterPool.submit(task);
                this.futures.put(hashstring, future);
            }
            else if (log.isDebugEnabled()) {
                if (future.isDone()) {
                    log.debug("Obtained from memory");
                }
                else {
                    log.debug("Conversion in progress");
                }
            }
        }
        // Blocks until the shared task finishes; a failure inside it surfaces as
        // ExecutionException.
        return future.get();
    }

    final byte[] loadOrConvert(String hashstring, byte[] input) throws IOException {
        final File cached = new File(this.cacheDir, hashstring + ".json.gz");
        if (cached.exists()) {
            try (FileInputStream fis = new FileInputStream(cached);
                    InputStream is = new GZIPInputStream(fis)) {
                final byte[] output = ExerciseFiles.readAllBytes(is);
                log.debug("Read from disk cache");
                return output;
            }
            catch (IOException e) {
                // An unreadable cache file is deleted and the input converted afresh.
                log.error(e);
                deleteQuietly(cached);
            }
        }
        log.debug("Not cached");
        final byte[] output = convertNow(input);
        log.debug("Converted successfully");
        // Disk caching is skipped when the cache directory does not exist; nothing here creates
        // it.
        if (this.cacheDir.isDirectory()) {
            writeInBackground(cached, output, true);
            final File cachedInput = new File(this.cacheDir, hashstring + ".cdy");
            writeInBackground(cachedInput, input, false);
        }
        return output;
    }

    /**
     * synchronized on this converter, so the direct path in convert cannot run toJson alongside
     * the pool thread.
     */
    private synchronized byte[] convertNow(byte[] input) throws IOException {
        log.debug("Converting now");
        return this.toJson(input).getBytes(charset);
    }

    private void writeInBackground(File finalFile, byte[] output, boolean gzip) {
        String suffix = "_";
        for (int i = 0; i < 3; i++) {
            final int r = this.random.nextInt(26);
            final String alpha = "abcdefghijklmnopqrstuvwxyz";
            final String ch = alpha.charAt(r) + "";
            suffix = ch + suffix;
        }
        // Example: final file abc.json.gz may get the temp name qxa_abc.json.gz in the same
        // directory.
        final File tempFile = new File(finalFile.getParentFile(), suffix + finalFile.getName());
        writerPool.execute(new CacheWriteTask(this, tempFile, gzip, output, finalFile));
    }

    static void deleteQuietly(File file) {
        try {
            Files.deleteIfExists(file.toPath());
        }
        catch (IOException e) {
            log.error(e);
        }
    }

    public void shutdown() {
        // Already submitted conversions and writes still run; only new submissions are refused.
        converterPool.shutdown();
        writerPool.shutdown();
    }
}
