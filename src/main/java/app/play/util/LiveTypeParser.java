/*
 * Maps a live-type string to a numeric video type: cyclelive 2, live 1, webcast 5, sportlive 6,
 * and any other value or null 0, ignoring the passed-in videoType.
 */
package app.play.util;

public class LiveTypeParser {

        public static int parseType(int videoType, String liveType) {
                if ("cyclelive".equals(liveType)) {
                        videoType = 2;
                } else if ("live".equals(liveType)) {
                        videoType = 1;
                } else if ("webcast".equals(liveType)) {
                        videoType = 5;
                } else if ("sportlive".equals(liveType)) {
                        videoType = 6;
                } else {
                        videoType = 0;
                }
                return videoType;

        }
}
