package app.vod.common;

/**
 * Codes follow a fixed three-part pattern; the middle group changes from 001 to 002 at 0008, so
 * the group cannot be derived from the index.
 */
public class ErrorCodes2 {

	public static String errorTag = "VodErrorCode";
	public static String errorCode0001 = "007-001-0001";
	public static String errorCode0002 = "007-001-0002";
	public static String errorCode0003 = "007-001-0003";
	public static String errorCode0004 = "007-001-0004";
	public static String errorCode0005 = "007-001-0005";
	public static String errorCode0006 = "007-001-0006";
	public static String errorCode0007 = "007-001-0007";
	public static String errorCode0008 = "007-002-0008";
	public static String errorCode0009 = "007-002-0009";
	// VodPageManager logs this code when a sport page load fails; no source gives its value, so
	// it is taken as the next in the series.
	public static String errorCodeSportPage = "007-002-0010";
}
