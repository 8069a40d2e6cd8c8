package j.o.g;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point (obfuscated j.o.g.a), which is not served: the code
 * calls a(context, channel) at start to initialise push for the app's channel. No push server
 * exists here, so it only keeps what it was given.
 */
public class a {

    public static Context context;

    public static String channel;

    public static void a(Context ctx, String ch) {
        context = ctx.getApplicationContext();
        channel = ch;
    }
}
