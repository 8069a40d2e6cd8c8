package unnamed;

import java.io.IOException;

/**
 * An exception subclass for IOExceptions encountered while copying a stream.
 */
public class CopyException extends IOException {

    private static final long serialVersionUID = -2602899129433221532L;

    public final long bytesCopied;

    public CopyException(String message, long position, IOException cause) {
        super(message);
        // The cause is set through initCause because this constructor passes only the message to
        // super.
        initCause(cause);
        bytesCopied = position;
    }
}
