/*
 * Writes one byte array to a cache file in the background, optionally gzip-compressed. The data
 * goes first to tempFile and is moved over finalFile, replacing any existing file, only after the
 * stream is closed, so finalFile receives data only once it is fully written. On an IOException
 * the error is logged, the stream closed and the temporary file deleted.
 */
package de.telnetec.convert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPOutputStream;

final class CacheWriteTask implements Runnable {
    private CachingConverter owner;
    private File tempFile;
    private boolean gzip;
    private byte[] output;
    private File finalFile;

    CacheWriteTask(
            CachingConverter owner,
            File tempFile,
            boolean gzip,
            byte[] output,
            File finalFile)
    {
        this.owner = owner;
        this.tempFile = tempFile;
        this.gzip = gzip;
        this.output = output;
        this.finalFile = finalFile;
    }

    /** {@inheritDoc} */
	@Override
	public final void run() {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(this.tempFile);
            OutputStream os = fos;
            if (this.gzip) {
                os = new GZIPOutputStream(os);
            }
            os.write(this.output);
            // Closing the gzip stream writes its trailer and closes fos, which has to happen
            // before the move.
            os.close();                         
            Files.move(this.tempFile.toPath(), this.finalFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            CachingConverter.log.debug("Wrote " + this.finalFile.getName());
        }
        catch (IOException e) {
            CachingConverter.log.error(e);
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException ignored) {
                    // already reported above
                }
            }
            CachingConverter.deleteQuietly(this.tempFile);
        }
	}

}
