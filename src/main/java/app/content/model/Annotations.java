/*
 * Holds one annotation's text, color, source and visibility flag.
 */
package app.content.model;

public class Annotations {

    public static class Annotation {
        public String text;
        public String color;
        public String source;
        public boolean isVisible;
    }
}
