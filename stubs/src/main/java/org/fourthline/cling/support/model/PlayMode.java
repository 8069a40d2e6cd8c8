/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.support.model;

public enum PlayMode {
    NORMAL, SHUFFLE, REPEAT_ONE, REPEAT_ALL, RANDOM, DIRECT_1, INTRO
}
