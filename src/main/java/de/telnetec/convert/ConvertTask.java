/*
 * Callable run on the converter pool that resolves one hashed input via loadOrConvert; its result
 * or IOException reaches waiting callers through the Future stored in convert.
 */
package de.telnetec.convert;

import java.io.IOException;
import java.util.concurrent.Callable;

final class ConvertTask implements Callable<byte[]> {
    private CachingConverter owner;
    private String hash;
    private byte[] input;

    ConvertTask(CachingConverter owner, String hashstring, byte[] input) {
        this.owner = owner;
        this.hash = hashstring;
        this.input = input;
    }

    /** {@inheritDoc} */
	@Override
	public final byte[] call() throws IOException {        	
		return this.owner.loadOrConvert(this.hash, this.input);        	
	}

}
