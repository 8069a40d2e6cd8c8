package app.zip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Unpacks a zip archive into a folder, keeping the paths of its entries (zip4j does the work).
 */
public class ZipExtractor {

    public final String zipPath;

    public ZipExtractor(String zipPath) {
        this.zipPath = zipPath;
    }

    public void extractTo(String folder) throws ZipException {
        new ZipFile(zipPath).extractAll(folder);
    }
}
