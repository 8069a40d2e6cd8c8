package app.play.core;

import android.content.Context;

/**
 * Stand-in for the start-up of the maker's Medusa plugin framework (its player plugins are
 * loaded from the maker's servers). No plugin is loaded here; the built-in player is used.
 */
public class MedusaHelper {

    public static void init(Context context) {
    }
}
