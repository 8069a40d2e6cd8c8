/*
 * A lone CR or LF stays inside the returned line. For example, "a\nb\r\nc" is read as "a\nb", then
 * "c", then null; a bare "\r\n" gives an empty string.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * BufferedReader whose readLine only treats CRLF as the line terminator.
 */
public final class LineReader extends BufferedReader {

    public LineReader(Reader reader) {
        super(reader);
    }

    @Override public String readLine() throws IOException {
        boolean sawCr = false;
        StringBuilder sb = new StringBuilder();
        int ch;

        synchronized (lock) {
            while ((ch = read()) != -1) {
                if(sawCr && ch == '\n') {
                    // Drops the CR that was already appended; the LF itself was never added.
                    return sb.substring(0, sb.length() - 1);
                } else {
                    sawCr = (ch == '\r');
                    sb.append((char) ch);
                }
            }

            String ret = sb.toString();
            return (ret.length() == 0 ? null : ret);
        }
    }
}
