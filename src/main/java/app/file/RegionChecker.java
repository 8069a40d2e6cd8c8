/*
 * Predicates that test the target OEM code and modes held by the DefaultConfig singleton. Most
 * compare the code against one literal through equalsCode, ignoring case. startsWithCode provides
 * prefix tests, and some predicates combine a code with isConfigT or isConfigX or read bits of the
 * OEM flag. Each predicate queries DefaultConfig on every call rather than keeping a copy.
 */
package app.file;

import app.config.DefaultConfig;

public class RegionChecker {

  public static boolean isJllt() {
    return equalsCode("JLLT");
  }

  public static boolean isJsdx() {
    return equalsCode("JSDX");
  }

  public static boolean isJsyd() {
    return equalsCode("JSYD");
  }

  public static boolean isJsydAndConfigX() {
    return equalsCode("JSYD") && isConfigX();
  }

  public static boolean isKonka() {
    return equalsCode("KONKA");
  }

  public static boolean isLnyd() {
    return equalsCode("LNYD");
  }

  public static boolean isLxmb() {
    return equalsCode("LXMB");
  }

  /**
   * Tests bit 0 of the OEM flag. A flag of 3 makes both hasConfigFlag1 and hasConfigFlag2 true,
   * while a flag of 2 makes only hasConfigFlag2 true.
   */
  public static boolean hasConfigFlag1() {
    long flag =DefaultConfig.getInstance().getTargetOemFlag();
    return (flag & 1L) > 0;
  }

  public static boolean hasConfigFlag2() {
    long flag =DefaultConfig.getInstance().getTargetOemFlag();
    return (flag & 2L) > 0;
  }

  public static boolean isQhlt() {
    return equalsCode("QHLT");
  }

  public static boolean isQhltAndConfigT() {
    // Together with isQhltNotConfigT, this splits the QHLT code on the isOttModeOff setting.
    return isConfigT() && isQhlt();
  }

  public static boolean isQhltNotConfigT() {
    return isQhlt() && !isConfigT();
  }

  public static boolean isSdlt() {
    return equalsCode("SDLT");
  }

  public static boolean isSdyd() {
    return equalsCode("SDYD");
  }

  public static boolean isSdydzte() {
    return equalsCode("SDYDZTE");
  }

  public static boolean isSharp() {
    return equalsCode("SHARP");
  }

  public static boolean isShck() {
    return equalsCode("SHCK");
  }

  public static boolean isShdxOrTelecomm() {
    return equalsCode("SHDX") || equalsCode("TELECOMM");
  }

  public static boolean isShlt() {
    return equalsCode("SHLT");
  }

  public static boolean isShyd() {
    return equalsCode("SHYD");
  }

  public static boolean isSxyd() {
    return equalsCode("SXYD");
  }

  public static boolean isYdjd() {
    return equalsCode("YDJD");
  }

  public static boolean isYcxh() {
    return equalsCode("YCXH");
  }

  public static boolean startsWithYdjd() {
    return startsWithCode("YDJD");
  }

  public static boolean isZjyd() {
    return equalsCode("ZJYD");
  }

  public static boolean isZxjc() {
    return equalsCode("ZXJC");
  }

  public static boolean isAhdx() {
    return equalsCode("AHDX");
  }

  /**
   * Gives the same result as isZxjc.
   */
  public static boolean isZxjcAlt() {
    return equalsCode("ZXJC");
  }

  public static boolean isAhyd() {
    return equalsCode("AHYD");
  }

  /**
   * Unlike equalsCode, this comparison is case-sensitive, so "ydjdx" does not start with "YDJD". A
   * null target OEM throws here, while equalsCode returns false for it.
   */
  public static boolean startsWithCode(String code) {
    return DefaultConfig.getInstance().getTargetOem().startsWith(code);
  }

  public static boolean equalsCode(String code){
    return code.equalsIgnoreCase(DefaultConfig.getInstance().getTargetOem());
  }

  public static boolean isAhydAndConfigX() {
    return isConfigX() && equalsCode("AHYD");
  }

  public static boolean isEmbed() {
    return equalsCode("EMBED");
  }

  public static boolean isB2c() {
    return equalsCode("B2C");
  }

  public static boolean isBjgh() {
    return equalsCode("BJGH");
  }

  public static boolean isCanada() {
    return equalsCode("CANADA");
  }

  public static boolean isCsgan() {
    return equalsCode("CSGAN");
  }

  public static boolean isFjdx() {
    return equalsCode("FJDX");
  }

  public static boolean isFjyd() {
    return equalsCode("FJYD");
  }

  public static boolean isBdbf() {
    return equalsCode("BDBF");
  }

  /**
   * Reports the isOttModeOff setting; combined predicates such as isGzNotConfigT and
   * isQhltNotConfigT negate it.
   */
  public static boolean isConfigT() {
    return DefaultConfig.getInstance().isOttModeOff();
  }

  public static boolean isGaikko() {
    return equalsCode("GAIKKO");
  }

  public static boolean isGdyd() {
    return equalsCode("GDYD");
  }

  public static boolean isGzdx() {
    return equalsCode("GZDX");
  }

  public static boolean isGzjd() {
    return equalsCode("GZJD");
  }

  public static boolean isGzzq() {
    return equalsCode("GZZQ");
  }

  public static boolean isGzNotConfigT() {
    return isGzRegion() && !isConfigT();
  }

  /**
   * The prefix check alone already matches the three upper-case codes. The equalsCode checks add
   * case-insensitive matches, so "gzdx" passes through equalsCode while "GZXX" passes only through
   * the prefix.
   */
  public static boolean isGzRegion() {
    return equalsCode("GZDX")
            || equalsCode("GZZQ")
            || equalsCode("GZJD")
            || startsWithCode("GZ");
  }

  public static boolean isHljg() {
    return equalsCode("HLJG");
  }

  public static boolean isHbyd() {
    return equalsCode("HBYD");
  }

  public static boolean isHblt() {
    return equalsCode("HBLT");
  }

  /**
   * Gives the same result as isHljg.
   */
  public static boolean isHljgAlt() {
    return equalsCode("HLJG");
  }

  public static boolean isHunyx() {
    return equalsCode("HUNYX");
  }

  public static boolean isHwry() {
    return equalsCode("HWRY");
  }

  /**
   * Reports the isOttMode10 setting and is used by isJsydAndConfigX and isAhydAndConfigX.
   */
  public static boolean isConfigX() {
    return DefaultConfig.getInstance().isOttMode10();
  }
}
