/*
 * Static helpers for local file work on Android: reading and writing text, copying files and
 * folder trees, zipping and unzipping, deleting with suffix filters, size and free-space queries,
 * and permission changes through the chmod command. No state is shared between calls; each method
 * builds its own File objects from the paths it is given. Many methods report failure by return
 * value (false, null, -1, an empty string or a FILE_ code) after printing the stack trace.
 * zipFiles, decompress and the appending writeFile pass IOException to the caller, and copy
 * rethrows it unchecked. writeFile, randomWriteBigFile and createFileIfNotExist first create
 * parent folders through createDirIfNotExist.
 */
package com.lanvezo.ott.utils;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    public static final String TAG = "FileUtils";

    /**
     * 1 MB, used by zipFile for both its read array and its BufferedInputStream, and by zipFiles
     * for the output buffer, so zipping one file holds about 2 MB of buffers at once.
     */
    public static final int BUFF_SIZE = 1024 * 1024;
    /**
     * 64 KB chunk and buffer size shared by the streaming writers and readers: writeFile, copy,
     * decompress and randomWriteBigFile.
     */
    public static final int BYTE_BUFFER_SIZE = 64 * 1024;
    /**
     * Appended by randomWriteBigFile to the target path, and by getTempName, so both produce the
     * same temporary file name.
     */
    public static final String TEMP_SUFFIX = ".temp";
    public static final String FILE_SEPARATOR = "/";
    /**
     * Only getBufferedReader and the appending writeFile use this; the FileReader, FileWriter and
     * InputStreamReader paths elsewhere use the platform default charset.
     */
    public static final String CHARSET = "UTF-8";

    /**
     * 随机写文件成功
     */
    public static final int FILE_SUCCESS = 0;
    /**
     * 随机写文件成功，但是文件在写入前已存在。
     */
    public static final int FILE_SUCCESS_WITH_WRITE_FILE_EXISTED = 1;
    /**
     * 参数错误，即inputStream = null
     */
    public static final int FILE_ERROR_READ_PARAM = -1;
    /**
     * 参数错误，即descFile为空
     */
    public static final int FILE_ERROR_WRITE_PARAM = -2;
    /**
     * 写入文件出现FileNotFoundException
     */
    public static final int FILE_ERROR_WRITE_FILE_NOT_FOUND = -4;
    /**
     * 写入文件出现IOException
     */
    public static final int FILE_ERROR_WRITE_IO_EXCEPTION = -6;
    /**
     * 读取输入流出现IOException
     */
    public static final int FILE_ERROR_READ_IO_EXCEPTION = -5;

    /**
     * 创建目录出现异常
     */
    public static final int FILE_ERROR_CREATE_DIR = -16;

    /**
     * 未知错误
     */
    public static final int FILE_ERROR_UNKNOWN = -255;

    /**
     * 存储空间不足
     */
    public static final int FILE_ERROR_NOT_ENOUGH_SPACE = -32;

    /**
     * 某个文件不存在
     */
    public static final int FILE_ERROR_READ_FILE_NOT_FOUND = -3;

    /**
     * Null is ignored and an IOException is printed and swallowed, so finally blocks can close
     * several streams in a row without one failure skipping the rest.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes as UTF-8 with a 64 KB buffer; the caller owns the reader and must close it.
     */
    public static BufferedReader getBufferedReader(File file) throws FileNotFoundException,
            UnsupportedEncodingException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET), 64 * 1024);
    }

    /**
     * FileOutputStream without an append flag truncates an existing file to zero length before the
     * first write.
     */
    public static BufferedOutputStream getOutputStream(File file) throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(file), 64 * 1024);
    }

    /**
     * Adding to zip file content(only of a file) The content of the file can be
     * a file or a directory
     * 
     * @param file
     * @param formatedStr
     * @param out
     * @throws IOException
     */
    public static void zipFile(File file, ZipOutputStream out, String formatedStr)
            throws IOException {
        // The separator is added only when the prefix is non-blank, so top-level entries get no
        // leading slash; for example a folder "logs" holding "a.txt" yields prefix "logs" and then
        // the entry "logs/a.txt".
        formatedStr = formatedStr + (formatedStr.trim().length() == 0 ? "" : File.separator)
                + file.getName();
        // Only regular files get entries; a folder contributes just its path prefix, so an empty
        // folder leaves nothing in the archive.
        if (!file.isDirectory()) {
            byte buffer[] = new byte[BUFF_SIZE];
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE);
            out.putNextEntry(new ZipEntry(formatedStr));
            int c;
            while ((c = bis.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            // The entry is closed after each file so the next putNextEntry starts a fresh one; the
            // shared ZipOutputStream stays open for the caller.
            bis.close();
            out.flush();
            out.closeEntry();
        } else {
            // Recursion passes the grown prefix down, so nested files keep their relative path
            // inside the archive.
            File fl[] = file.listFiles();
            for (File fl1 : fl) {
                zipFile(fl1, out, formatedStr);
            }
        }
    }

    /**
     * Compression of multiple file
     * 
     * @param files
     *            Need compression file array
     * @param fileOutputPath
     *            Location of Zip file
     * @throws IOException
     */
    public static void zipFiles(File[] files, File fileOutputPath) throws IOException {
        // Each element becomes a top-level entry or folder prefix because zipFile is called with
        // an empty prefix.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                fileOutputPath), BUFF_SIZE));
        for (File file : files) {
            zipFile(file, out, "");
        }
        // Closing the ZipOutputStream writes the archive's central directory; without it the
        // output is not a readable zip.
        out.close();
    }

    /**
     * Returns bare names, not full paths, and null when the path is missing or not a directory.
     */
    public static String[] getFiles(String dirPath) {
        File file = new File(dirPath);
        if (file.isDirectory()) {
            return file.list();
        }

        return null;
    }

    public static boolean fileExisted(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // True only for an existing regular file; a directory at the path yields false.
            return (file.isFile() && file.exists()) ? true : false;
        }

        return false;
    }


    /**
     * Returns -1 when the path does not exist or StatFs throws; otherwise the available space
     * rounded down to whole KB.
     */
    public static long getFreeSpaceInKB(String path) {
        long result = -1;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return result;
            }
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            // blockSize is a long, so the product is computed in long arithmetic; for example 1000
            // available blocks of 4096 bytes give 4096000 / 1024 = 4000 KB.
            result = (statFs.getAvailableBlocks() * blockSize) / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "getFreeSpaceInKB,result = " + result);
        return result;
    }

    /**
     * Reads the whole stream into one string without line breaks.
     * Returns null if reading fails.
     */
    public static String readByInputStream(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuffer sb = null;
        try {
            // Decodes with the platform default charset and drops every line terminator, so "a\nb"
            // comes back as "ab".
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String tempString = "";
            sb = new StringBuffer();
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sb = null;
        } finally {
            // The stream passed in is closed here in every case, so callers must not reuse it
            // after this returns.
            close(inputStream);
            close(inputStreamReader);
            close(reader);
        }
        return sb != null ? sb.toString() : null;

    }

    /**
     * 该函数会随便读文件内容，使用者不要随便使用
     * 
     * @param filePath
     * @return
     */
    public static String readFile(String filePath) {
        // Returns an empty string when the file does not exist or cannot be opened, but null when
        // reading fails part way, because that is what readByInputStream returns.
        String content = "";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return content;
            }
            InputStream inputStream = new FileInputStream(file);
            content = readByInputStream(inputStream);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return content;
    }


    @SuppressWarnings("resource")
    public static String readFileByLines(String fileName) {
        // A missing file raises FileNotFoundException inside the try, so the result is then an
        // empty string rather than an error.
        File file = new File(fileName);
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer(1024);
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                // Every line, including the last, is followed by CRLF, whatever terminator the
                // file used; on a read error the lines read so far are still returned.
                sb.append(tempString + "\r\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return sb.toString();
    }

    /**
     * A null content or path returns silently with nothing written; open and write errors
     * propagate as IOException.
     */
    public static void writeFile(String content, String filePath, boolean append) throws IOException {
        if (content == null || filePath == null) {
            return;
        }

        // Creates the parent folder of filePath, not a folder at filePath itself, since
        // createDirIfNotExist works on getParentFile.
        FileUtils.createDirIfNotExist(filePath);

        BufferedOutputStream outputStream = null;
        try {
            byte[] buff = content.getBytes(CHARSET);
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath, append),
                    BYTE_BUFFER_SIZE);
            outputStream.write(buff);
            outputStream.flush();
        } finally {
            close(outputStream);
        }
    }

    /**
     * Overwrites the whole file; returns false when StringUtils.isNull rejects either argument or
     * when the write throws.
     */
    public static boolean writeFile(String filePath, String content) {
        boolean result = true;
        if (!StringUtils.isNull(content) && !StringUtils.isNull(filePath)) {
            createDirIfNotExist(filePath);
            try {
                // FileWriter encodes with the platform default charset, unlike the other
                // writeFile, which uses UTF-8.
                FileWriter writer = new FileWriter(filePath, false);
                writer.write(content);
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            LogUtils.error(TAG, "error param content=" + content + "  filePath=" + filePath);
            result = false;
        }
        return result;
    }

    /**
     * Deletes every file in the tree whose name does not end with one of the filters, then tries
     * to delete each folder; File.delete fails on a non-empty folder, so folders still holding
     * kept files remain. With null filters the whole tree is removed.
     */
    public static void clearDirWithExcept(String dirPath, String[] filters) {
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] subs = dir.listFiles();
            if (subs != null && subs.length != 0) {
                for (File sub : subs) {
                    if (sub.isFile()) {
                        deleteFileWithExcept(sub, filters);
                    } else if (sub.isDirectory()) {
                        clearDirWithExcept(dirPath + FILE_SEPARATOR + sub.getName(), filters);
                    }
                }

                // 此时应该是空文件夹
                dir.delete();
            } else {
                // 空文件夹直接删除
                dir.delete();
            }
        } else {
            LogUtils.debug(TAG, "Is not a valid directory!" + dir.getAbsolutePath());
        }
    }

    /**
     * Filters are name suffixes; for example with {".apk"} the file "a.apk" is kept and "a.log" is
     * deleted. Null entries in the array are skipped.
     */
    public static void deleteFileWithExcept(File file, String[] filters) {
        if (filters == null) {
            file.delete();
        } else {
            boolean findFilter = false;
            for (String filter : filters) {
                if (filter != null && file.getName().endsWith(filter)) {
                    findFilter = true;
                    break;
                }
            }
            if (!findFilter) {
                LogUtils.debug(TAG, "delete file : " + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    public static void deleteFile(String filePath) {
        new File(filePath).delete();
    }

    /**
     * flag true removes the folder itself after its contents; flag false empties it but leaves it
     * in place. A missing path or a regular file is ignored.
     */
    public static void deleteDir(String dirPath, boolean flag) {
        File f = new File(dirPath);

        LogUtils.debug(TAG, "deleteDir by path,dirPath= : " + dirPath);

        if (f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            // Works with deleteFilesUnderPath as a mutual recursion: that method calls back here
            // with flag true for each subfolder, so nested folders are always removed.
            deleteFilesUnderPath(dirPath, files);
            if (flag) {
                f.delete();
            }
        }
    }

    public static void deleteFilesUnderPath(String path, File[] files) {

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Subfolder paths are rebuilt from the given path plus the name, so a relative
                    // path stays relative all the way down.
                    deleteDir(path + FILE_SEPARATOR + files[i].getName(), true);
                } else {
                    files[i].delete();
                }
            }
        }

    }

    /**
     * Null is ignored; otherwise the same as the path overload with the absolute path.
     */
    public static void deleteDir(File file, boolean flag) {
        if (file != null) {
            LogUtils.debug(TAG, "deleteDir by file, getAbsolutePath=: " + file.getAbsolutePath());
            deleteDir(file.getAbsolutePath(), flag);
        }
    }

    public static boolean dirExisted(String folderPath) {
        File file = new File(folderPath);
        return file.isDirectory() && file.exists();
    }

    /**
     * With hasContent true the folder must hold at least one entry of any kind, file or folder, to
     * count.
     */
    public static boolean dirExisted(String folderPath, boolean hasContent) {
        File file = new File(folderPath);
        if (file.isDirectory() && file.exists()) {
            LogUtils.debug("Tomsen", "file.list().length : " + file.list().length);
            if (!hasContent) {
                return true;
            } else {
                return file.list().length > 0 ? true : false;
            }
        } else {
            return false;
        }
    }

    public static boolean fileExisted(String filePath, boolean hasContent) {
        File file = new File(filePath);
        // With hasContent true a zero-length file counts as absent.
        if (file.isFile() && file.exists() && (!hasContent || file.length() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建文件夹，如果文件夹下的子文件夹存在也会被创建
     * @param file 文件名称
     * @return 创建成功返回true，否则返回false
     */
    public static boolean createDirIfNotExist(File file) {
        // Works on the parent of the given path: it makes the parent folder chain when the path
        // itself does not exist yet. An existing path returns true without touching anything.
        boolean result = true;
        if (null == file) {
            result = false;
        } else if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                result = dir.mkdirs();
                // Runs chmod up the parent chain only when folders were just made; a null stop
                // name means the walk goes to the filesystem root.
                chmod777(dir, null);
            }
        }

        return result;
    }
    
    /**
     * Parent folders are not created. The result is false only when createNewFile throws; its own
     * boolean result is ignored.
     */
    public static boolean createFile (String file) {
        boolean result = true;
        File f = new File(file);
        if (!f.exists()) {
            try{
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        } 
        return result;
    }
    
    public static boolean createDirIfNotExist(String dirName) {
        return createDirIfNotExist(new File(dirName));
    }

    
    public static BufferedOutputStream getOutputStream(String fileName)
            throws FileNotFoundException {
        return getOutputStream(new File(fileName));
    }

    public static boolean createFileIfNotExist(String fileName) {
        boolean retult = false;

        File file = new File(fileName);
        // Nothing is done when a regular file is already there, so false means either "already
        // existed" or "creation failed".
        if (!file.isFile()) {
            try {
                LogUtils.debug(TAG, "create file.file=" + file.getAbsolutePath());
                createDirIfNotExist(file);

                // Parent folders are made first because createNewFile throws IOException when the
                // parent is missing.
                retult = file.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return retult;
    }

    /**
     * Never returns; every call throws an IOException whose message starts with "FileCopy: ",
     * which copy uses to end its checks.
     */
    public static void abort(String s) throws IOException {
        throw new IOException("FileCopy: " + s);
    }

    /**
     * Copy File
     * 
     * @param filePathFrom
     * @param filePathTo
     * @throws IOException
     */
    public static void copy(String filePathFrom, String filePathTo) {
        // Copies one regular file byte for byte, overwriting the destination; a directory as
        // destination receives the file under its source name, for example copy("/a/x.txt", "/b")
        // writes "/b/x.txt".
        try {
            File src = new File(filePathFrom);
            File dst = new File(filePathTo);

            // --- Check ----------------------------------------------------

            if (!src.exists()) {
                abort("no such source file: " + filePathFrom);
            }
            if (!src.isFile()) {
                abort("can't copy directory: " + filePathFrom);
            }
            if (!src.canRead()) {
                abort("source file is unreadable: " + filePathFrom);
            }

            if (dst.isDirectory()) {
                dst = new File(dst, src.getName());
            }

            if (dst.exists()) {
                if (!dst.canWrite()) {
                    abort("destination file is unwriteable: " + filePathTo);
                }
            } else {
                // A missing destination gets its parent folders and an empty file before the data
                // is written.
                String parent = dst.getParent();
                File parentFile = new File(parent);

                parentFile.mkdirs();

                dst.createNewFile();
            }

            FileInputStream in = null;
            FileOutputStream out = null;

            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);

                byte[] buf = new byte[BYTE_BUFFER_SIZE];
                for (;;) {
                    int len = in.read(buf);
                    if (len == -1) {
                        break;
                    }

                    out.write(buf, 0, len);
                }
            } finally {
                close(in);
                close(out);
            }
        } catch (IOException e) {
            // The IOException reaches callers unchanged at runtime even though copy declares no
            // checked exception; copyFolder's catch of Exception relies on that.
            throw FileUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * fileDir is the full path of the target file, which is truncated and overwritten with the
     * whole stream in 512-byte chunks.
     */
    public static boolean copyFile(String fileDir, InputStream inputStream) {
        boolean result = false;
        FileOutputStream outFile = null;
        byte[] buf = new byte[512];
        try {
            outFile = new FileOutputStream(fileDir);

            int len = 0;
            while ((len = inputStream.read(buf)) > 0) {
                outFile.write(buf, 0, len);
            }
            result = true;

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // The input stream is closed only when the target was opened; if opening the target
            // fails, the caller still owns inputStream.
            if (outFile != null) {
                try {
                    inputStream.close();
                    outFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }

            }
        }
        return result;

    }

    /**
     * Copies the tree under oldPath into newPath, creating newPath first; returns false on the
     * first exception, which also stops copying the remaining entries at that level.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
            boolean isok = true;  
            try {  
                (new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹  
                File srcDir=new File(oldPath);  
                String[] file=srcDir.list();  
                File temp=null;  
                String srcPrefix = oldPath;
                // The prefix gets one separator only if it lacks one, so "src" and "src/" both
                // test "src/name".
                if (!oldPath.endsWith(File.separator)) {  
                    srcPrefix = oldPath + File.separator;  
                }  
                for (int i = 0; i < file.length; i++) { 
                    temp = new File(srcPrefix + file[i]);  
                    //如果是文件
                    if (temp.isFile()) 
                    {  
                        // Files are copied through copy, so an unreadable source throws out of the
                        // loop into the catch below.
                        copy(oldPath + "/" + file[i], newPath + "/" + file[i]);  
                    }  
                    //如果是文件夹
                    if (temp.isDirectory()) 
                    {//如果是子文件夹  
                        copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);  
                    }  
                }  
            } 
            catch (Exception e) {  
                e.printStackTrace();  
                isok = false;
            }  
          return isok;
    }
    
    /**
     * Returns silently when zipFile is null or not a regular file; a null or non-directory target
     * makes entries extract next to the zip.
     */
    public static void decompress(File zipFile, File targetPath) throws IOException {
        BufferedOutputStream bos = null;
        ZipInputStream zis = null;
        try {
            if (zipFile == null || !zipFile.isFile()) {
                return;
            }
            if (targetPath == null || !targetPath.isDirectory()) {
                targetPath = zipFile.getParentFile();
            }
            zis = new ZipInputStream(new FileInputStream(zipFile));
            byte[] data = new byte[BYTE_BUFFER_SIZE];
            ZipEntry zipEntry = null;
            // Entries are checked against the canonical form of the target so "..", symlinks and
            // redundant separators are resolved before comparing.
            String targetCanonicalPath = targetPath.getCanonicalPath();
            // The trailing separator makes the prefix test exact: with target "/data/out", an
            // entry resolving to "/data/out2/x" does not match "/data/out/".
            String targetPrefix = targetCanonicalPath.endsWith(File.separator)
                    ? targetCanonicalPath : targetCanonicalPath + File.separator;
            while ((zipEntry = zis.getNextEntry()) != null) {
                File extractFile = new File(targetPath.getAbsolutePath() + FILE_SEPARATOR + zipEntry.getName());
                String extractCanonicalPath = extractFile.getCanonicalPath();
                // An entry resolving outside the target aborts the whole extraction with
                // IOException; entries already written stay on disk.
                if (!extractCanonicalPath.equals(targetCanonicalPath)
                        && !extractCanonicalPath.startsWith(targetPrefix)) {
                    throw new IOException("zip entry is outside of the target directory: "
                            + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    // 创建文件夹
                    extractFile.mkdirs();
                } else {
                    if (!extractFile.getParentFile().isDirectory()) {
                        extractFile.getParentFile().mkdirs();
                    }
                    int readLen = 0;
                    // Each file entry gets its own stream, closed after the entry's data ends; the
                    // finally block closes the last one again, which has no effect on a closed
                    // stream.
                    bos = new BufferedOutputStream(new FileOutputStream(extractFile));                  
                    while(true) {
                        readLen = zis.read(data);
                        if(-1 == readLen){
                            break;
                        }
                     bos.write(data, 0, readLen);
                    }
                    bos.close();
                }
            }
        } finally {
            close(bos);
            close(zis);
        }
    }
    
  /**
   * Same as the File overload, with entry and exit logging around it.
   */
  public static void chmod777 (String filePath, String parentPathToIn) {
      LogUtils.debug(TAG, "enter chmod777 : "+filePath+", "+parentPathToIn);  
      File file = new File(filePath);
      chmod777(file, parentPathToIn);
      LogUtils.debug(TAG, "leave chmod777 : "+filePath+", "+parentPathToIn);  

    }

  /**
   * Runs the chmod command with mode 755 on the file, then walks up parent by parent until it
   * reaches the root or a parent whose name equals parentPathToIn. Runtime.exec starts the process
   * without waiting for it, so permissions may not be applied yet when this returns.
   */
  public static void chmod777(File file, String parentPathToIn) {
      LogUtils.debug(TAG, "call chmod777 : "+file+", "+parentPathToIn);
    // return if file is not exist.
    if (file == null || !file.exists()) {
      LogUtils.debug(TAG, "chmod777 param error. file="+file);
      return;
    }
    try {
        // run chmod 755
        Runtime.getRuntime().exec(new String[] {"chmod", "755", file.getAbsolutePath()});

        File parentFile = file.getParentFile();
        String parentName = parentFile.getName();

        // The root folder's File has an empty name, which ends the walk before chmod is run on the
        // root itself.
        if (parentFile.getName() == null || "".equals(parentName)) {
            LogUtils.debug(TAG, "chmod777 to the root directory. return");
            return; // recursive to the root directory.
        }
        // The match is on the folder's bare name, not its path; for example "/a/b/c" with stop
        // name "b" changes "/a/b/c", then "/a/b", and stops.
        if (StringUtils.isNotNull(parentPathToIn) && parentPathToIn.equals(parentName)) {
            Runtime.getRuntime().exec(new String[] {"chmod", "755", parentFile.getAbsolutePath()});
            LogUtils.debug(TAG, "chmod777 match return. root="+parentPathToIn); 
        } else {
            // recursive chmoding parent path.
            chmod777(file.getParentFile(),  parentPathToIn);
        }
        
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static long getFolderSize(String dirPath) {
    return getFolderSize(new File(dirPath));
  }
  /**
   * Sums the lengths of all regular files in the tree; folder entries themselves add nothing.
   */
  public static long getFolderSize(File file) {
    long size = 0;
    try {
        File[] fileList = file.listFiles();
        // If listFiles returns null, the exception is caught and that level contributes 0, so the
        // sum can be lower than the real size without any signal.
        for (int i = 0; i < fileList.length; i++)
        {
            // 如果下面还有文件
            if (fileList[i].isDirectory())
            {
                size = size + getFolderSize(fileList[i]);
            }
            else
            {
                size = size + fileList[i].length();
            }
        }
    } catch (Exception e) {
        e.printStackTrace();

    }
    return size;
  }

    /**
     * Writes the stream into descFile plus TEMP_SUFFIX starting at offset, not into descFile
     * itself, so getTempName(descFile) gives the path written. Returns FILE_SUCCESS or one of the
     * FILE_ERROR codes for null input, empty path, read failure, open failure or write failure.
     */
    public static int randomWriteBigFile(
            InputStream inputStream, String descFile, long offset) {
        LogUtils.debug(TAG, "enter randomWriteBigFile(" + inputStream + ", " + descFile + ", " + offset + ")");
        int exitCode = FILE_SUCCESS;
        if (inputStream == null) {
            LogUtils.debug(TAG, "error param inputStream is null.");
            return FILE_ERROR_READ_PARAM;
        }

        if (StringUtils.isNull(descFile)) {
            LogUtils.debug(TAG, "error param descFile=" + descFile);
            return FILE_ERROR_WRITE_PARAM;
        }

        //预先创建文件夹
        createDirIfNotExist(descFile);

        RandomAccessFile output = null;
        // Parent folders were made for descFile, and the temporary file sits in the same folder,
        // so opening it does not need its own folder step.
        File file = new File(descFile + TEMP_SUFFIX);

        try {
            // Mode "rwd" pushes each write of content to storage before returning, and the seek
            // lets a partial transfer resume at offset; seeking past the end grows the file on the
            // next write.
            output = new RandomAccessFile(file, "rwd");

            //拖动文件指针
            output.seek(offset);

            byte[] buffer = new byte[BYTE_BUFFER_SIZE];
            int len = 0;
            while (true) {
                try {
                    len = inputStream.read(buffer);
                } catch (IOException e) {
                    // A read failure stops the loop but keeps the bytes already written, so a
                    // later call can resume from the current length.
                    exitCode = FILE_ERROR_READ_IO_EXCEPTION;
                    break;
                }
                if (-1 == len) {
                    break;
                }

                output.write(buffer, 0, len);
            }

        } catch (FileNotFoundException e) {
            exitCode = FILE_ERROR_WRITE_FILE_NOT_FOUND;
        } catch (IOException e) {
            exitCode = FILE_ERROR_WRITE_IO_EXCEPTION;
        } catch (Exception e) {
            exitCode = FILE_ERROR_UNKNOWN;
        } finally {
            close(output);
        }
        return exitCode;
    }    
    
    /**
     * 获取一个临时文件的名称
     * @param originalName 文件的完整路径+名称
     * @return 临时文件名称 
     */
    public static String getTempName (String originalName) {
        // Same suffix randomWriteBigFile uses, so this names the file that method writes.
        return (originalName + TEMP_SUFFIX);
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception is thrown without being
        // declared. It never returns; the RuntimeException return type lets callers write "throw
        // sneakyThrow(e)" so the compiler sees the path end.
        throw (T) thrown;
    }

}
