/*
 * Holds one error code and its message, parsed from the mapping JSON.
 */
package app.errcode;

public class ErrCodeInfo {
    public String errorCode = null;
    public String errorMessage = null;
}
