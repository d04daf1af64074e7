package cn.welleren.customer.app.cache;

import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils{
    /**
     * Copies in 1 KB chunks until end of stream. Any exception silently ends the copy, leaving
     * partial output. Neither stream is closed.
     */
    public static void copy(InputStream is, OutputStream os) {
        try {
            byte buffer[] = new byte[1024];
            while (true) {
                int len = is.read(buffer, 0, 1024);
                if (len == -1)
                    break;
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
        }
    }
}
