package org.ixnefen.luajava.exception;

/**
* This class represents a Lua Exception.
*/
public class LuaException extends Exception {

    /**
     * Serialization UID for this class
     */
    public static final long serialVersionUID = 1L;

    /**
     * LuaException object
     * @param message error message
     */
    public LuaException(String message) {
        super(message);
    }

    /**
     * LuaException object
     * @param e Exception that triggered this exception
     */
    public LuaException(Exception e) {

        // Unwraps one level of cause so the Lua error reports the underlying exception; e must not
        // be null.
        super(e.getCause()!=null?e.getCause(): e);
    }
}
