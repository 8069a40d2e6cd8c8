/*
 * Static helpers that turn strings into int, long and boolean values without throwing, returning a
 * default on bad input, plus hex formatting of a byte range and reading a whole InputStream into
 * memory; toBoolean goes through toInt, and the int and long parsers through isNotEmpty.
 */
package app.file;

import com.lanvezo.ott.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StringUtils2 {
	public static String intToString(Integer i) {
		if (i != null) {
			return i.toString();
		}
		return "";
	}

	public static String toHexString(byte[] buffer, int offset, int length) {

		String cs = "";
		if (buffer == null) {
			return cs;
		}
		int limit = buffer.length;
		if (limit <= 0) {
			return cs;
		}
		// The range is clipped to the array end: for bytes 0a ff 10 with offset 1 and length 5 the
		// loop visits indexes 1 and 2 and returns ff10, a negative byte printing as two hex
		// digits.
		for (int i = offset; i < limit && i < (offset + length); i++) {
			cs += String.format("%02x", buffer[i]);
		}

		return cs;
	}

	public static int toInt(String src) {
		return toIntOrDefault(src, 0);
	}

	public static int toIntOrDefault(String src, int defaultValue) {

		int num = defaultValue;
		try {
			if (isNotEmpty(src)) {
				// Surrounding blanks are trimmed, so " 42 " gives 42, while "4.2" or "abc" throws
				// NumberFormatException, which is caught and leaves the default.
				num = Integer.parseInt(src.trim());
			} else {
				LogUtils.debug("stringToInt: src is empty");
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return num;
	}

	public static int parseDecimalInt(String input, int defaultValue) {
		int result = defaultValue;
		try {
			result = Integer.parseInt(input.trim(), 10);
		} catch (Exception e) {
			LogUtils.error(e);
		}
		return result;
	}

	public static long parseHexLong(String input, long defaultValue) {
		long resultLong = defaultValue;
		try {
			// Parses bare hex digits: "ff" gives 255, but a 0x prefix makes parseLong throw and
			// the default is returned; a null input fails on trim and also yields the default.
			resultLong = Long.parseLong(input.trim(), 16);
		} catch (Exception e) {
			LogUtils.error(e);
		}
		return resultLong;
	}

	public static long toLong(String src) {
		return toLongOrDefault(src, 0L);
	}

	public static long toLongOrDefault(String src, long defaultValue) {

		long num = defaultValue;
		try {
			if (isNotEmpty(src)) {
				num = Long.parseLong(src.trim());
			} else {
				LogUtils.debug("stringToLong: src is empty");
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return num;
	}

	public static boolean isNotEmpty(String src) {
		return (!(src == null)) && (!"".equals(src.trim()));
	}

	public static boolean isEmpty(String src) {
		return (src == null) || ("".equals(src.trim()));
	}

	public static boolean toBoolean(String src) {
		return toBooleanOrDefault(src, false);
	}

	public static boolean toBooleanOrDefault(String src, boolean defaultValue) {
		boolean flag = defaultValue;
		try {
			int num = toInt(src);
			// Only a positive integer sets true: "2" gives true, while "0", "-1" or a non-number
			// leave the default, so toBooleanOrDefault("0", true) still returns true.
			if (num > 0) {
				flag = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return flag;
	}

	public static String nullToEmpty(String src) {
		return (src == null) ? "" : src;
	}

	public static byte[] readAllBytes(InputStream inputStream) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int readSize = -1;
			byte[] buffer = new byte[1024];
			while ((readSize = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, readSize);
			}
			byte[] data = bos.toByteArray();
			bos.close();
			inputStream.close();
			return data;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// 不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The RuntimeException return type exists only so callers can write throw sneakyThrow(t)
		// and satisfy the compiler; the method never returns normally.
		throw (T) thrown;
	}
}
