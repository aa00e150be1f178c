package de.telnetec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Filter that Base64-encodes or decodes the bytes written to it. Option bit 1 selects encoding,
 * and option bit 8 turns line breaks off.
 */
public final class Base64OutputStream extends FilterOutputStream {

    private boolean encode; // true when encoding, false when decoding

    private int position; // current position in the input buffer

    private byte[] buffer; // input buffer

    private int bufferLength; // length of input buffer

    private int lineLength; // length of the current output line

    private boolean breakLines; // break lines after 76 characters

    private byte[] b4; // output buffer for one block

    private boolean suspendEncoding;

    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        this.breakLines = (options & 8) != 8;
        this.encode = (options & 1) == 1;
        // Encoding collects 3 input bytes into 4 characters. Decoding collects 4 characters into
        // up to 3 bytes.
        bufferLength = encode ? 3 : 4;
        buffer = new byte[bufferLength];
        position = 0;
        lineLength = 0;
        suspendEncoding = false;
        b4 = new byte[4];
    }

    /**
     * Writes the byte to the output stream after converting to/from Base64 notation. When encoding,
     * bytes are buffered three at a time before the output stream actually gets a write() call.
     * When decoding, bytes are buffered four at a time.
     * 
     * @param theByte the byte to write
     */
    @Override
    public final void write(final int theByte) throws IOException {
        if (encode) {
            buffer[position++] = (byte) theByte;
            if (position >= bufferLength) {
                out.write(HashUtil.encodeBlock(b4, buffer, bufferLength));
                // Each full block adds 4 characters. With breaking on, a newline follows every 19
                // blocks (19 × 4 = 76 characters).
                lineLength += 4;
                if (breakLines && lineLength >= 76) {
                    out.write('\n');
                    lineLength = 0;
                } // end if: end of line
                position = 0;
            } // end if: enough to output
        } else {
            // Meaningful Base64 character?
            if (HashUtil.DECODE_TABLE[theByte & 0x7f] > -5) {
                buffer[position++] = (byte) theByte;
                if (position >= bufferLength) {
                    int len = HashUtil.decodeBlock(buffer, 0, b4, 0);
                    out.write(b4, 0, len);
                    position = 0;
                } // end if: enough to output
            } else if (HashUtil.DECODE_TABLE[theByte & 0x7f] != -5) {
                throw new IOException("Invalid character in Base64 data.");
            } // end else: not white space either
        }
    }

    /**
     * Calls {@link #write(int)} repeatedly until <var>len</var> bytes are written.
     * 
     * @param theBytes array from which to read bytes
     * @param off offset for array
     * @param len max number of bytes to read into array
     */
    @Override
    public final void write(byte[] theBytes, int off, int len) throws IOException {
        // Encode len bytes
        for (int i = 0; i < len; i++) {
            // Each byte goes through write(int), so it is buffered and, when decoding, filtered.
            write(theBytes[off + i]);
        }
    }

    /**
     * Writes pending encoded bytes and closes the stream.
     */
    @Override
    public final void close() throws IOException {
        // 1. Ensure that pending characters are written
        if (this.position > 0) {

            if (this.encode) {
                this.out.write(HashUtil.encodeBlock(this.b4, this.buffer, this.position));
                this.position = 0;
            } else {
                throw new IOException("Base64 input not properly padded.");
            }
        } // end if: buffer partially full

        // 2. Actually close the stream
        // Base class both flushes and closes.
        super.close();
        // Once buffer and out are null, any later write throws.
        this.buffer = null;
        this.out = null;
    } // end close
}
