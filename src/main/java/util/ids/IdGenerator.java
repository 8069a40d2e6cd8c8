/*
 * Builds string IDs from an optional prefix plus a dot, then the tag and a shared counter, so
 * buildId("req", "img") first returns "req.img1".
 */
package util.ids;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
	
	// 或者0x7FFFFFFF, 2的31次方减1
	public static final int POSITIVE_INT_MASK = Integer.MAX_VALUE;

	public static AtomicInteger sequence = new AtomicInteger(0);
	
	public static String buildId(String prefix, String tag) {
		StringBuilder sb = new StringBuilder(16);
		if (null != prefix) {
			sb.append(prefix).append('.');
		}
		if (null != tag) {
			// Masking clears the sign bit, keeping the number non-negative after the counter
			// wraps.
			sb.append(tag).append(sequence.incrementAndGet() & POSITIVE_INT_MASK);
		}
		return sb.toString();
	}

}
