/*
 * Gathers the player layer's shared constants (string keys, language codes, feature bit flags,
 * quality levels and plug-in load error codes) with static functions that translate quality levels
 * between the internal DEFINITION_TYPE scale, the Youku and Sohu scales, short code strings and a
 * reversed 0..3 index. Nothing here holds state: each function is a switch or a chain of string
 * tests that returns a fixed default for input it does not recognize, so no call order matters.
 * The two parse-result classes are plain holders that keep one parse outcome in public fields.
 */
package com.belravex.player.helper;

import com.belravex.player.info.MsdPlayUrlInfo;

public class PlayDataDefine {

    /** One page's parse outcome as the parse helper hands it on. */
    public static class INFO_PARSERESULT {
        /**
         * Typed with the parser callback's own enums, whereas INFO_PARSE_RESULT below keeps the
         * same kind of outcome as plain ints with an MsdPlayUrlInfo payload.
         */
        public com.belravex.videoParser.callback.IParseCallback.ParseType result;
        public com.belravex.videoParser.callback.IParseCallback.ErrorType resultCode;
        public com.belravex.videoParser.result.ParsedResultInfo parsedResultInfo;
        public String pageUrl;
        /**
         * Public fields with no constructor, so a new holder starts with false here and null in
         * every reference field until a caller fills them.
         */
        public boolean isSecondParse;
    }


    /**
     * Language values are Strings, so they have to be compared with equals; the == operator only
     * matches the same instance.
     */
    public static final String LANGUAGE_DEFAULT = "default";
    public static final String LANGUAGE_GUOYU = "guoyu";
    public static final String LANGUAGE_YUEYU = "yue";
    public static final String LANGUAGE_ENGLISH = "en";


    /**
     * Each key string in this class is distinct, so no two keys address the same entry; giving a
     * new key an existing string would make the two overwrite each other.
     */
    public static final String KEY_AUTH_CODE = "authCode";
    public static final String KEY_AUTH_TOKEN = "authToken";
    public static final String KEY_CUR_DEFINITION = "curDef";
    public static final String KEY_DEFINITION_LIST = "defList";
    public static final String KEY_DEFINITION_SOURCE = "definitionSource";
    public static final String KEY_DEFINITION_MAP = "defMap";

    public static final String KEY_CAROUSEL_INFO = "carousel_info";

    public static final String KEY_CAROUSEL_INDEX = "carousel_index";


    /**
     * Bit flags so features can be combined, e.g. FEATURE_HEVC | FEATURE_PLAY_SPEED = 3.
     */
    public static final int FEATURE_HEVC = 1;
    /**
     * Shifted to 2 so it shares no bit with FEATURE_HEVC; a test such as (flags &
     * FEATURE_PLAY_SPEED) != 0 checks it alone, e.g. 3 & 2 = 2.
     */
    public static final int FEATURE_PLAY_SPEED = 1 << 1;

    public static final String KEY_LANGUAGE_LIST = "languageList";

    public static final String KEY_THUMBNAIL_LNK = "lnk";
    public static final String KEY_THUMBNAIL_PL_TYPE = "plType";
    public static final String KEY_THUMBNAIL_PL_STRING = "plString";
    public static final String KEY_THUMBNAIL_ENABLE = "thumbnailEnable";

    public static final String KEY_HEAD_TIME = "headtime";
    public static final String KEY_TAIL_TIME = "tailtime";

    public static final String KEY_TRAILER_TIME = "trailerTime";
    public static final String KEY_TRAILER_REPLAY = "trailerReplay";


    /**
     * Lower values mean higher quality: UHD -1 through MSD 4. AUTO and NONE sit far below the
     * range so they never collide with a real level.
     */
    public static class DEFINITION_TYPE {
        /**
         * The ordering lets quality be compared numerically, but only within UHD..MSD; AUTO and
         * NONE would compare as better than UHD, so they need handling apart before any such
         * comparison.
         */
        public static final int DEFINITION_NONE = -200;
        public static final int DEFINITION_AUTO = -100;
        public static final int DEFINITION_UHD = -1;
        public static final int DEFINITION_FHD = 0;
        public static final int DEFINITION_SHD = 1;
        public static final int DEFINITION_HD = 2;
        public static final int DEFINITION_SD = 3;
        public static final int DEFINITION_MSD = 4;

    }

    /**
     * Powers of two, so Sohu levels can be combined as bit flags.
     */
    public static class SOHU_DEFINITION_TYPE {

        /**
         * Each level is its own bit, e.g. HIGH | SUPER = 6; sohuToMoretvDef matches single values
         * only, so a combined mask such as 6 falls to its SHD default.
         */
        public static final int PE_DEFINITION_FLUENCY = 1;
        public static final int PE_DEFINITION_HIGH = 2;
        public static final int PE_DEFINITION_SUPER = 4;
        public static final int PE_DEFINITION_ORIGINAL = 8;
        public static final int PE_DEFINITION_BLUERAY = 16;
        public static final int PE_DEFINITION_FOURK = 32;
    }

    public static class YOUKU_DEFINITION_TYPE {
        /**
         * Unlike the Sohu scale these run 1..6 consecutively, so a bitwise OR collides (1 | 2 = 3
         * is SUPER); AUTO is 6, the top of the range, yet it is not a quality above 4K.
         */
        public static final int PE_DEFINITION_FLUENCY = 1;
        public static final int PE_DEFINITION_HIGH = 2;
        public static final int PE_DEFINITION_SUPER = 3;
        public static final int PE_DEFINITION_1080P = 4;
        public static final int PE_DEFINITION_FOURK = 5;
        public static final int PE_DEFINITION_AUTO = 6;
    }


    /**
     * Reverses the index in 0..3, e.g. 1 becomes 2; any out-of-range value falls back to 0.
     */
    public static int moretvIndexToBestvIndex(int defIndex) {
        switch (defIndex) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Same reversal as above, but out-of-range values fall back to 3, so the two methods are
     * inverses only within 0..3.
     */
    public static int bestvIndexToMoretvIndex(int defIndex) {
        switch (defIndex) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 0;
            default:
                // With this default, 5 becomes 3, which moretvIndexToBestvIndex turns into 0, so
                // an out-of-range index never comes back as itself.
                return 3;
        }
    }

    /**
     * Values that match no case return "HD".
     */
    public static String getBestvDefinitionCodeByNum(int definitonNum) {
        // Starts at "HD", which is also the SHD code, so an unlisted number such as 5 returns the
        // same string as SHD.
        String code = "HD";
        switch (definitonNum) {
            case DEFINITION_TYPE.DEFINITION_AUTO:
                code = "AUTO";
                break;
            case DEFINITION_TYPE.DEFINITION_FHD:
                // getDefinitionNumByCode reads "XD" back as FHD, so FHD survives the trip through
                // this code.
                code = "XD";
                break;
            case DEFINITION_TYPE.DEFINITION_HD:
                // The code string is one level lower than the constant name: HD gives "SD" and SD
                // gives "ST".
                code = "SD";
                break;
            case DEFINITION_TYPE.DEFINITION_MSD:
                code = "MSD";
                break;
            case DEFINITION_TYPE.DEFINITION_SD:
                code = "ST";
                break;
            case DEFINITION_TYPE.DEFINITION_SHD:
                code = "HD";
                break;
            case DEFINITION_TYPE.DEFINITION_UHD:
                code = "4K";
                break;
            case DEFINITION_TYPE.DEFINITION_NONE:
                // getDefinitionNumByCode matches no branch for an empty string and reads it back
                // as SHD, not NONE; every other listed level round-trips, e.g. SD -> "ST" -> SD
                // and UHD -> "4K" -> UHD.
                code = "";
                break;
        }
        return code;
    }

    /**
     * Accepts a name, a codec code or a number string. The codes XD, HD, SD and ST are
     * case-sensitive while the names are not, so "hd" gives HD but "HD" gives SHD.
     */
    public static int getDefinitionNumByCode(String definition) {
        int num = DEFINITION_TYPE.DEFINITION_SHD;

        // Null and anything unrecognized give SHD.
        if (definition == null) {
            return num;
        }
        // Trimming first lets padded input such as " 4k " match; the branches then run top to
        // bottom and the first match wins.
        definition = definition.trim();
        // The numeric forms compare against the constant text, so "-1" gives UHD and "0" gives
        // FHD.
        if (definition.equalsIgnoreCase("uhd") || definition.equalsIgnoreCase("4K") ||
                definition.equalsIgnoreCase(String.valueOf(DEFINITION_TYPE.DEFINITION_UHD))) {
            num = DEFINITION_TYPE.DEFINITION_UHD;
        } else if (definition.equalsIgnoreCase("fhd") || definition.equals("XD") ||
                definition.equalsIgnoreCase(String.valueOf(DEFINITION_TYPE.DEFINITION_FHD))) {
            num = DEFINITION_TYPE.DEFINITION_FHD;
        } else if (definition.equalsIgnoreCase("shd") || definition.equals("HD") ||
                definition.equalsIgnoreCase(String.valueOf(DEFINITION_TYPE.DEFINITION_SHD))) {
            // This branch runs before the next one, so an exact "HD" is taken here as SHD; if the
            // two were swapped, equalsIgnoreCase("hd") would catch it first and return HD.
            num = DEFINITION_TYPE.DEFINITION_SHD;
        } else if (definition.equalsIgnoreCase("hd") || definition.equals("SD") ||
                definition.equalsIgnoreCase(String.valueOf(DEFINITION_TYPE.DEFINITION_HD))) {
            num = DEFINITION_TYPE.DEFINITION_HD;
        } else if (definition.equalsIgnoreCase("sd") || definition.equals("ST") ||
                definition.equalsIgnoreCase(String.valueOf(DEFINITION_TYPE.DEFINITION_SD))) {
            num = DEFINITION_TYPE.DEFINITION_SD;
        } else if (definition.equalsIgnoreCase("mp4") || definition.equalsIgnoreCase("MSD") ||
                definition.equalsIgnoreCase(String.valueOf(DEFINITION_TYPE.DEFINITION_MSD))) {
            num = DEFINITION_TYPE.DEFINITION_MSD;
        } else if (definition.equalsIgnoreCase("auto")) {
            // Number strings outside -1..4, such as "5" or "-100", match no branch and stay SHD;
            // AUTO is recognized only by the word "auto", never by its number.
            num = DEFINITION_TYPE.DEFINITION_AUTO;
        }
        return num;
    }

    /**
     * Unknown Youku values fall back to SHD.
     */
    public static int youkuToBestvDef(int def) {
        // The SHD default is also what SUPER (3) maps to, so an unknown Youku value such as 7
        // behaves exactly like SUPER.
        int returnDef = DEFINITION_TYPE.DEFINITION_SHD;
        switch (def) {
            case YOUKU_DEFINITION_TYPE.PE_DEFINITION_FLUENCY:
                returnDef = DEFINITION_TYPE.DEFINITION_SD;
                break;
            case YOUKU_DEFINITION_TYPE.PE_DEFINITION_HIGH:
                returnDef = DEFINITION_TYPE.DEFINITION_HD;
                break;
            case YOUKU_DEFINITION_TYPE.PE_DEFINITION_SUPER:
                returnDef = DEFINITION_TYPE.DEFINITION_SHD;
                break;
            case YOUKU_DEFINITION_TYPE.PE_DEFINITION_1080P:
                returnDef = DEFINITION_TYPE.DEFINITION_FHD;
                break;
            case YOUKU_DEFINITION_TYPE.PE_DEFINITION_FOURK:
                returnDef = DEFINITION_TYPE.DEFINITION_UHD;
                break;
            case YOUKU_DEFINITION_TYPE.PE_DEFINITION_AUTO:
                returnDef = DEFINITION_TYPE.DEFINITION_AUTO;
                break;
            default:
                break;
        }
        return returnDef;
    }

    /**
     * Unknown values, and NONE, fall back to Youku SUPER.
     */
    public static int bestvToYoukuDef(int bestvDefType) {
        int returnDef = YOUKU_DEFINITION_TYPE.PE_DEFINITION_SUPER;
        switch (bestvDefType) {
            case DEFINITION_TYPE.DEFINITION_AUTO:
                returnDef = YOUKU_DEFINITION_TYPE.PE_DEFINITION_AUTO;
                break;
            case DEFINITION_TYPE.DEFINITION_FHD:
                returnDef = YOUKU_DEFINITION_TYPE.PE_DEFINITION_1080P;
                break;
            case DEFINITION_TYPE.DEFINITION_SHD:
                returnDef = YOUKU_DEFINITION_TYPE.PE_DEFINITION_SUPER;
                break;
            case DEFINITION_TYPE.DEFINITION_HD:
                returnDef = YOUKU_DEFINITION_TYPE.PE_DEFINITION_HIGH;
                break;
            case DEFINITION_TYPE.DEFINITION_SD:
                returnDef = YOUKU_DEFINITION_TYPE.PE_DEFINITION_FLUENCY;
                break;
            case DEFINITION_TYPE.DEFINITION_MSD:
                // SD and MSD both map to FLUENCY, and youkuToBestvDef turns FLUENCY into SD, so
                // MSD -> 1 -> SD.
                returnDef = YOUKU_DEFINITION_TYPE.PE_DEFINITION_FLUENCY;
                break;
            case DEFINITION_TYPE.DEFINITION_UHD:
                returnDef = YOUKU_DEFINITION_TYPE.PE_DEFINITION_FOURK;
                break;
            case DEFINITION_TYPE.DEFINITION_NONE:
                returnDef = YOUKU_DEFINITION_TYPE.PE_DEFINITION_SUPER;
                break;
            default:
                break;
        }
        return returnDef;
    }

    /**
     * BLUERAY and FOURK both map to UHD, so going to Sohu and back is lossy; unknown values give
     * SHD.
     */
    public static int sohuToMoretvDef(int sohuDefType) {
        int returnDef = DEFINITION_TYPE.DEFINITION_SHD;
        switch (sohuDefType) {
            case SOHU_DEFINITION_TYPE.PE_DEFINITION_FLUENCY:
                // Sohu fluency maps to MSD here, while moretvToSohuDef sends both SD and MSD to
                // fluency.
                returnDef = DEFINITION_TYPE.DEFINITION_MSD;
                break;
            case SOHU_DEFINITION_TYPE.PE_DEFINITION_HIGH:
                returnDef = DEFINITION_TYPE.DEFINITION_HD;
                break;
            case SOHU_DEFINITION_TYPE.PE_DEFINITION_SUPER:
                returnDef = DEFINITION_TYPE.DEFINITION_SHD;
                break;
            case SOHU_DEFINITION_TYPE.PE_DEFINITION_ORIGINAL:
                returnDef = DEFINITION_TYPE.DEFINITION_FHD;
                break;
            case SOHU_DEFINITION_TYPE.PE_DEFINITION_BLUERAY:
                // Sohu 16 and 32 both land on UHD, which moretvToSohuDef turns into FOURK, so 16
                // -> UHD -> 32.
                returnDef = DEFINITION_TYPE.DEFINITION_UHD;
                break;
            case SOHU_DEFINITION_TYPE.PE_DEFINITION_FOURK:
                returnDef = DEFINITION_TYPE.DEFINITION_UHD;
                break;
            default:
                break;
        }
        return returnDef;
    }

    /**
     * NONE, AUTO and unknown values all fall back to Sohu ORIGINAL.
     */
    public static int moretvToSohuDef(int moretvDefType) {
        int returnDef = SOHU_DEFINITION_TYPE.PE_DEFINITION_ORIGINAL;
        switch (moretvDefType) {
            case DEFINITION_TYPE.DEFINITION_FHD:
                returnDef = SOHU_DEFINITION_TYPE.PE_DEFINITION_ORIGINAL;
                break;
            case DEFINITION_TYPE.DEFINITION_SHD:
                returnDef = SOHU_DEFINITION_TYPE.PE_DEFINITION_SUPER;
                break;
            case DEFINITION_TYPE.DEFINITION_HD:
                returnDef = SOHU_DEFINITION_TYPE.PE_DEFINITION_HIGH;
                break;
            case DEFINITION_TYPE.DEFINITION_SD:
                returnDef = SOHU_DEFINITION_TYPE.PE_DEFINITION_FLUENCY;
                break;
            case DEFINITION_TYPE.DEFINITION_MSD:
                returnDef = SOHU_DEFINITION_TYPE.PE_DEFINITION_FLUENCY;
                break;
            case DEFINITION_TYPE.DEFINITION_NONE:
                returnDef = SOHU_DEFINITION_TYPE.PE_DEFINITION_ORIGINAL;
                break;
            case DEFINITION_TYPE.DEFINITION_UHD:
                returnDef = SOHU_DEFINITION_TYPE.PE_DEFINITION_FOURK;
                break;
            case DEFINITION_TYPE.DEFINITION_AUTO:
                // AUTO has no Sohu counterpart and goes to ORIGINAL, which sohuToMoretvDef reads
                // as FHD, so AUTO -> 8 -> FHD.
                returnDef = SOHU_DEFINITION_TYPE.PE_DEFINITION_ORIGINAL;
                break;
            default:
                break;
        }
        return returnDef;
    }

    /**
     * Holds the outcome of parsing a play URL together with its result codes.
     */
    public static class INFO_PARSE_RESULT {
        public MsdPlayUrlInfo parsedResultInfo;
        /**
         * Plain ints accept any value; this class defines no constants for result or resultCode.
         */
        public int result;
        public int resultCode;
        public String pageUrl;
    }


    public static class KEY_PLAY_BUNDLE {
        public static final String KEY_VIP_REASON = "vipReason";
        public static final String KEY_HAS_AD_RIGHTS = "hasAdRights";
    }


    public static class PLUG_LOAD_ERROR {
        /**
         * The codes run 1 to 4 and then 6, with no 5, so code that switches on them should not
         * assume a contiguous range.
         */
        public static final int ERROR_INIT_RETURN_FALSE = 1;
        public static final int ERROR_LOAD_PLUG_FALSE = 2;
        public static final int ERROR_METHOD_NOT_FOUND = 3;
        public static final int ERROR_CLASS_NOT_FOUND = 4;
        public static final int ERROR_OTHRE_ERROR = 6;
    }

}
