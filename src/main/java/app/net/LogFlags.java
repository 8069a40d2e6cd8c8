package app.net;

/** Switch for the network layer's own request logging; off unless a build turns it on. */
public class LogFlags {
    public static boolean enabled = false;
}
