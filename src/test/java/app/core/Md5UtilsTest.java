/*
 * Gives md5OfStream a stream that throws after ten bytes, then hashes a fresh three-byte stream.
 * If the shared digest still held the ten bytes from the failed read, the second hash would not
 * match the known MD5 of the input.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/**
 * File and stream hashes through the one shared digest.
 */
public class Md5UtilsTest {

    @Test
    public void aReadFailingPartwayLeavesTheNextHashRight() throws Exception {
        InputStream failing = new InputStream() {
            private int left = 10;

            @Override
            public int read() throws IOException {
                // Post-decrement means the check sees 10 down to 1 on the first ten reads, which
                // each return a byte. The eleventh read sees 0 and throws.
                if (left-- <= 0) {
                    throw new IOException("gone");
                }
                return 'x';
            }
        };
        try {
            Md5Utils.md5OfStream(failing);
            fail();
        } catch (IOException expected) {
        }
        // The standard MD5 of the ASCII bytes "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                Md5Utils.md5OfStream(new ByteArrayInputStream("abc".getBytes("UTF-8"))));
    }
}
