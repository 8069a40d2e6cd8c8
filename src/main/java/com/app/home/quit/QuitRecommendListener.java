/*
 * Declares one callback, show, which receives a boolean show flag.
 */
package com.app.home.quit;

public interface QuitRecommendListener {
    void show(boolean show);
}
