/*
 * Declares a final class with no fields, methods or behavior.
 */
package com.youku.aliplayer;

public final class PlayerFacade {
}
