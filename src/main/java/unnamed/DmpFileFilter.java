/*
 * Accepts only file names ending in .dmp, compared case-sensitively.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class DmpFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".dmp");
	}

}
