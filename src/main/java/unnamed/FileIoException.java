/*
 * An IOException subtype that carries only a message, so callers can catch it separately.
 */
package unnamed;

import java.io.IOException;

public class FileIoException extends IOException {
    public static final long serialVersionUID = 3500547241659379952L;

    public FileIoException(String message) {
        super(message);
    }
}
