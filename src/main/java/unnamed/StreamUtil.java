package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Various static utilities for managing streams and connections.
 *
 * @see CopyException
 * @see ProgressListener
 */
public final class StreamUtil {

    /**
     * Copies the contents of the given InputStream to the given
     * OutputStream.  This method doesn't close the streams.
     *
     * @param input data source.
     * @param output destination for data transfer.
     * @param bufferSize Size of the buffer used for data transfer.
     * If zero or less, a default buffer size will be used.
     * @param contentLength Length of the source data, passed on to the listener.
     * @param listener Optional ProgressListener for monitoring the copy.
     * Pass in null if not desired.
     * @param flush If true, the output stream will be flushed after
     * each buffer write.
     *
     * @return Number of bytes copied.
     *
     * @throws CopyException if an IOException is encountered.  The
     * CopyException includes the count of bytes copied thus far, and the
     * original exception is chained as the cause.
     */
    public static final long copyStream(final InputStream input, final OutputStream output,
            int bufferSize, long contentLength, ProgressListener listener, boolean flush) 
            throws CopyException {
        if (bufferSize <= 0) {
            // Used whenever the caller passes zero or less.
            bufferSize = 1024;
        }
        byte[] buf = new byte[bufferSize];
        
        long totalBytesRead = 0;
        int len;

        try {
            while ((len = input.read(buf)) != -1) {
                // A zero-length read would otherwise repeat forever without progress. The blocking
                // single-byte read below either returns a byte or signals end of stream.
                if (len != 0) {
                    output.write(buf, 0, len);
                    if (flush) {
                        output.flush();
                    }
                    totalBytesRead += len;
                    if (listener != null) {
                        // The listener gets the running total, the size of this chunk, and the
                        // caller's contentLength unchanged.
                        listener.onProgress(totalBytesRead, len, contentLength);
                    }
                } else {
                    // nothing read into the buffer: fall back to a single-byte read
                    int c = input.read();
                    if (c < 0) {
                        break;
                    }
                    output.write(c);
                    if (flush) {
                        output.flush();
                    }
                    totalBytesRead += 1;
                    if (listener != null) {
                        listener.onProgress(totalBytesRead, 1, contentLength);
                    }
                }
            }
        } catch (IOException ex) {
            // Reports how many bytes reached output before the failure; the original IOException
            // is the cause.
            throw new CopyException("IOException caught while copying.", totalBytesRead, ex);
        }
        return totalBytesRead;
    }
    /**
     * Closes a Socket without causing any exceptions.
     */
    public static void closeSocket(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // can safely ignore
            }
        }
    }
}
