package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * CrlfOutputStream is a FilterOutputStream that sits on top of another
 * output stream, and adds CR characters appropriately to a plain
 * stream of LF-delimited lines.
 */
public final class CrlfOutputStream extends FilterOutputStream {
    /**
     * Tracks whether the previous byte was CR, so a CRLF split across write calls is not doubled.
     */
    private boolean lastWasCr = false;

    public CrlfOutputStream(OutputStream os) {
        super(os);
    }

    /**
     * LF gets a CR inserted unless one came just before; CR passes through. Example: "a\nb\r\nc"
     * becomes "a\r\nb\r\nc".
     */
    @Override public synchronized void write(int b) throws IOException {
        if (b == '\n') {
            if (!lastWasCr) {
                out.write('\r');
            }
            lastWasCr = false;
        } else if (b == '\r') {
            lastWasCr = true;
            out.write('\r');  // retain carriage returns
            return;
        } else {
            lastWasCr = false;
        }

        out.write(b);
    }

    @Override public synchronized void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Routed byte by byte through write(int) so every path applies the same CR tracking.
     */
    @Override public synchronized void write(byte[] b, int off, int len) throws IOException {
        while (len-- > 0) {
            write(b[off++]);
        }
    }
}
