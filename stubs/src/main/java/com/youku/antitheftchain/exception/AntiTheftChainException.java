package com.youku.antitheftchain.exception;

/**
 * Stand-in for the anti-theft chain SDK (security guard that signs play requests with a ckey), which is not served: no registry holds it.
 */
public class AntiTheftChainException extends Exception {
    private final int errorCode;

    public AntiTheftChainException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
