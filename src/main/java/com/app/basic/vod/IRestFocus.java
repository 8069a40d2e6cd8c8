package com.app.basic.vod;

/**
 * A right-hand view manager that can move its focus back to its first item; answers whether it
 * did.
 */
public interface IRestFocus {
    boolean restFocus();
}
