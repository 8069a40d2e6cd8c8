/*
 * Lets a list row start or stop its looping playing indicator.
 */
package com.hm.playsdk.viewModule.list.carousel.view.item;

public interface IPlayIcon {
    void showPlayIcon();

    void hidePlayIcon();
}
