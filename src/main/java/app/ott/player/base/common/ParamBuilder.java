package app.ott.player.base.common;

/**
 * Builds a parameter string piece by piece, as the ad request code joins cache keys and "de"
 * values; obtain() and create() each give a new, empty builder.
 */
public class ParamBuilder {
    private final StringBuilder text = new StringBuilder();

    public static ParamBuilder obtain() {
        return new ParamBuilder();
    }

    public static ParamBuilder create() {
        return new ParamBuilder();
    }

    public ParamBuilder append(Object value) {
        text.append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
