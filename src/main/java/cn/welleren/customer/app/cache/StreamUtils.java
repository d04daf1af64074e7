package cn.welleren.customer.app.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils{
    /**
     * Copies in 1 KB chunks until end of stream. A read or write error ends the copy and is thrown
     * to the caller, which must not keep the partial output. Neither stream is closed.
     */
    public static void copy(InputStream is, OutputStream os) throws IOException {
        byte buffer[] = new byte[1024];
        while (true) {
            int len = is.read(buffer, 0, 1024);
            if (len == -1)
                break;
            os.write(buffer, 0, len);
        }
    }
}
