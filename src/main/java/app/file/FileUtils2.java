/*
 * Static helpers for the local file system on Android: copying files and directory trees,
 * creating, checking, sizing and deleting paths, reading and writing text and streams, zipping and
 * unzipping, and running chmod. The class holds no state; methods only share the constants below
 * and call one another. Most writers first call ensureDirExists, which creates missing parent
 * directories and then runs chmodParents on them up to the root. getTempPath and
 * writeStreamAtOffset both add the same ".temp" suffix, so a caller can find the partial file that
 * writeStreamAtOffset fills.
 */
package app.file;

import android.os.StatFs;
import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils2
{
  public static final String CHARSET = "UTF-8";
  public static final String FILE_SEPARATOR = "/";
  /**
   * 1 MiB; used for the buffers and streams in zip creation.
   */
  public static final int BUFF_SIZE = 1048576;
  /**
   * 64 KiB; used as the copy buffer and as the stream buffer size in most readers and writers.
   */
  public static final int BYTE_BUFFER_SIZE = 65536;
  public static final String TAG = "FileUtils";
  public static final String TEMP_SUFFIX = ".temp";

  /**
   * Status codes returned by writeStreamAtOffset, which uses the same numbers as literals: 0 is
   * success and negatives say which step failed.
   */
  public static final int FILE_SUCCESS = 0;
  public static final int FILE_SUCCESS_WITH_WRITE_FILE_EXISTED = 1;
  public static final int FILE_ERROR_READ_PARAM = -1;
  public static final int FILE_ERROR_WRITE_PARAM = -2;
  public static final int FILE_ERROR_READ_FILE_NOT_FOUND = -3;
  public static final int FILE_ERROR_WRITE_FILE_NOT_FOUND = -4;
  public static final int FILE_ERROR_READ_IO_EXCEPTION = -5;
  public static final int FILE_ERROR_WRITE_IO_EXCEPTION = -6;
  public static final int FILE_ERROR_CREATE_DIR = -16;
  public static final int FILE_ERROR_NOT_ENOUGH_SPACE = -32;
  public static final int FILE_ERROR_UNKNOWN = -255;

  public static void throwFileCopyError(String message)
          throws IOException
  {
    throw new IOException("FileCopy: " + message);
  }

  /**
   * Throws IOException prefixed "FileCopy: " when the source is missing, is not a file, is
   * unreadable, or when an existing destination is unwritable. A directory destination receives a
   * file with the source's name. An existing destination is truncated and overwritten.
   */
  public static void copyFile(String srcPath, String desPath)
          throws IOException
  {
    File source = new File(srcPath);
    File destination = new File(desPath);

    if (!source.exists())
      throwFileCopyError("no such source file: " + srcPath);
    else if (!source.isFile())
      throwFileCopyError("can't copy directory: " + srcPath);
    else if (!source.canRead()) {
      throwFileCopyError("source file is unreadable: " + srcPath);
    }
    if (destination.isDirectory())
      destination = new File(destination, source.getName());
    if (destination.exists()) {
      if (!destination.canWrite())
        throwFileCopyError("destination file is unwriteable: " + desPath);
    }
    else
    {
      String parentPath = destination.getParent();
      File outputdir = new File(parentPath);

      // The mkdirs result is ignored; if the directory still cannot be made, createNewFile or the
      // output stream throws instead.
      outputdir.mkdirs();

      destination.createNewFile();
    }

    FileInputStream in = null;
    FileOutputStream out = null;
    try {
      in = new FileInputStream(source);
      out = new FileOutputStream(destination);

      byte[] buffer = new byte[BYTE_BUFFER_SIZE];
      int bytesRead = 0;
      while ((bytesRead = in.read(buffer)) != -1)
        out.write(buffer, 0, bytesRead);
    }
    finally {
      closeQuietly(in);
      closeQuietly(out);
    }
  }

  /**
   * Recreates the tree under newPath, copying files and recursing into subdirectories. Any
   * exception at this level, including a null listing when sourcePath is not a readable directory,
   * is printed and gives false.
   */
  public static boolean copyDir(String sourcePath, String newPath)
  {
    try
    {
      (new File(newPath)).mkdirs();
      File sourceDir = new File(sourcePath);
      String[] file = sourceDir.list();
      String temp = "";
      String prefix = sourcePath;
      if (!sourcePath.endsWith(File.separator)) {
        prefix = sourcePath + File.separator;
      }

      for (int i = 0; i < file.length; i++) {
        temp = prefix + file[i];
        File temp1 = new File(temp);
        if (temp1.isFile()) {
          copyFile(sourcePath + "/" + file[i], newPath + "/" + file[i]);
        }
        if (temp1.isDirectory()) {
          copyDir(sourcePath + "/" + file[i], newPath + "/" + file[i]);
        }
      }
    } catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Returns false if a regular file is already there; otherwise true only when createNewFile
   * actually made the file. An IOException is printed and gives false.
   */
  public static boolean createFile(String fileName)
  {
    File file = new File(fileName);
    if (file.isFile())
      return false;
    boolean result = false;
    try {
      LogUtils.debug("FileUtils", "create file.file=" + file.getAbsolutePath(), new Object[0]);
      ensureDirExists(file);
      result = file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  public static void deleteFile(String filePath)
  {
    File file = new File(filePath);
    file.delete();
  }

  public static boolean isExistingDir(String path)
  {
    File mFile = new File(path);
    return (mFile.isDirectory()) && (mFile.exists());
  }

  public static boolean isExistingFile(String filePath) {
    boolean ret = false;
    if (TextUtils.isEmpty(filePath)) {
      return ret;
    }

    File file = new File(filePath);
    if ((file.isFile()) && (file.exists())) {
      ret = true;
    }
    return ret;
  }

  public static String[] listFileNames(String path) {
    File mFile = new File(path);
    // Returns null, not an empty array, when the path is not a directory.
    return mFile.isDirectory() ? mFile.list() : null;
  }

  public static long getDirSize(String path)
  {
    File mFile = new File(path);
    return calculateSize(mFile);
  }

  /**
   * Returns -1 when the path does not exist or StatFs throws. Example: 4096-byte blocks with 1000
   * available gives 4096 * 1000 / 1024 = 4000 KB.
   */
  public static long getFreeSpaceInKB(String path) {
    long result = -1L;
    try {
      if (!new File(path).exists()) {
        return -1L;
      }
      StatFs fs = new StatFs(path);
      long blockSize = fs.getBlockSize();
      result = fs.getAvailableBlocks() * blockSize / 1024L;
    } catch (Exception e) {
      e.printStackTrace();
    }
    LogUtils.debug("FileUtils", "getFreeSpaceInKB,result = " + result, new Object[0]);
    return result;
  }

  public static BufferedOutputStream openOutputStream(String destPath)
          throws FileNotFoundException
  {
    return openBufferedOutputStream(new File(destPath));
  }

  public static String getTempPath(String toDestPath) {
    return toDestPath + ".temp";
  }

  /**
   * Returns "" when the file is missing or opening it throws; if reading fails inside
   * readStreamToString, that method's null is returned. Line breaks are dropped and the platform
   * default charset is used.
   */
  public static String readFileToString(String filePath) {
    String result = "";
    try {
      File file = new File(filePath);
      if (file.exists())
        result = readStreamToString(new FileInputStream(file));
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Every line, including the last, is followed by "\r\n", so "a\nb" becomes "a\r\nb\r\n". A
   * missing file is an IOException here and gives "".
   */
  public static String readTextFile(String filePath) {
    File file = new File(filePath);

    StringBuffer mSb = new StringBuffer(1024);
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new FileReader(file));
      String line = null;
      while ((line = reader.readLine()) != null)
        mSb.append(line + "\r\n");
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      closeQuietly(reader);
    }
    return mSb.toString();
  }

  // Grants 755 to the file and walks up its parents until topParent or the root is reached.
  public static void chmodParents(File file, String topParent)
  {
    // Runtime.exec starts chmod without waiting, so the change may still be running when this
    // returns.
    LogUtils.debug("FileUtils", "call chmod777 : " + file + ", " + topParent, new Object[0]);
    if ((file == null) || (!file.exists())) {
      LogUtils.debug("FileUtils", "chmod777 param error. file=" + file, new Object[0]);
      return;
    }
    try {
      Runtime.getRuntime().exec(new String[] {"chmod", "755", file.getAbsolutePath()});
      File parentFile = file.getParentFile();
      String parentName = parentFile.getName();
      // A root directory has an empty name, which is what stops the upward walk when topParent is
      // null or never matches.
      if ((parentFile.getName() == null) || ("".equals(parentName))) {
        LogUtils.debug("FileUtils", "chmod777 to the root directory. return", new Object[0]);
        return;
      }
      // Example: for /d/a/b/f with topParent "a", f is changed, b does not match, so the recursion
      // changes b, sees parent "a", changes a and returns.
      if ((StringUtils2.isNotEmpty(topParent)) && (topParent.equals(parentName))) {
        Runtime.getRuntime().exec(new String[] {"chmod", "755", parentFile.getAbsolutePath()});
        LogUtils.debug("FileUtils", "chmod777 match return. root=" + topParent, new Object[0]);
        return;
      }
      chmodParents(file.getParentFile(), topParent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static BufferedOutputStream openBufferedOutputStream(File toDestPath)
          throws FileNotFoundException
  {
    return new BufferedOutputStream(new FileOutputStream(toDestPath), 65536);
  }

  /**
   * Empty text or path is rejected with false, so this cannot create an empty file. The file is
   * overwritten, in the platform default charset.
   */
  public static boolean writeFile(String filePath, String text)
  {
    boolean ret = false;

    if ((StringUtils2.isEmpty(text)) || (StringUtils2.isEmpty(filePath))) {
      LogUtils.error("FileUtils", "error param content=" + text + "  filePath=" + filePath, new Object[0]);

      return false;
    }
    ensureDirExists(filePath);
    try {
      FileWriter mFw = new FileWriter(filePath, false);
      mFw.write(text);
      mFw.close();
      ret = true;
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return ret;
  }

  /**
   * Creates no parent directories. Returns true when the file already exists, and otherwise true
   * unless createNewFile throws, even if it reports that nothing was made.
   */
  public static boolean ensureFileExists(String filePath) {
    boolean ret = true;
    File file = new File(filePath);
    if (file.exists()) {
      return ret;
    }

    try {
      file.createNewFile();
    } catch (IOException ioe) {
      ioe.printStackTrace();
      ret = false;
    }
    return ret;
  }

  /**
   * Deletes every file under path whose name does not end with one of the suffixes, recursing into
   * subdirectories. Each directory is then deleted, which File.delete does only when empty, so
   * directories still holding kept files remain.
   */
  public static void deleteDirExcept(String path, String[] suffix) {
    File mFile = new File(path);
    if ((!mFile.exists()) || (!mFile.isDirectory())) {
      LogUtils.debug("FileUtils", "Is not a valid directory!" + mFile.getAbsolutePath(), new Object[0]);

      return;
    }

    File[] files = mFile.listFiles();

    if ((files == null) || (files.length == 0))
    {
      mFile.delete();
      return;
    }

    for (File temp : files)
      if (temp.isFile())
        deleteFileExcept(temp, suffix);
      else if (temp.isDirectory())
        deleteDirExcept(path + "/" + temp.getName(), suffix);
    mFile.delete();
  }

  /**
   * Sums file lengths recursively. A plain file has a null listing, which throws and is caught, so
   * it yields 0; an exception midway returns the sum counted so far.
   */
  public static long calculateSize(File mFile) {
    long size = 0L;
    try {
      File[] fileList = mFile.listFiles();
      for (int i = 0; i < fileList.length; i++)
        if (fileList[i].isDirectory()) {
          size += calculateSize(fileList[i]);
        }
        else
          size += fileList[i].length();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return size;
  }

  public static boolean isValidFile(String path, boolean needLength) {
    File mFile = new File(path);
    // With needLength true a zero-byte file is not valid.
    return (mFile.isFile()) && (mFile.exists()) && ((!needLength) || (mFile.length() > 0L));
  }

  public static BufferedReader openReader(File file)
          throws IOException
  {
    // Decodes as UTF-8 explicitly, unlike readStreamToString and readTextFile, which use the
    // platform default.
    return new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"), BYTE_BUFFER_SIZE);
  }

  public static boolean isValidDir(String path, boolean hasFiles)
  {
    File mFile = new File(path);
    if ((mFile.isDirectory()) && (mFile.exists())) {
      LogUtils.debug("Karel", "file.list().length : " + mFile.list().length, new Object[0]);
      // With hasFiles true an empty directory is not valid.
      return (!hasFiles) || (mFile.list().length > 0);
    }
    return false;
  }

  /**
   * Null is ignored and an IOException from close is printed, not thrown, so it can be used in
   * finally blocks without masking the first error.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Takes a file path: it is the parent of that path that gets created, not the path itself.
   */
  public static boolean ensureDirExists(String filePath) {
    return ensureDirExists(new File(filePath));
  }

  /**
   * Returns true at once if the file exists, true if its parent already exists, and otherwise the
   * mkdirs result; only newly created parents go through chmodParents, which with a null topParent
   * walks up to the root.
   */
  public static boolean ensureDirExists(File file) {
    if (file == null) {
      return false;
    }
    if (file.exists()) {
      return true;
    }
    File parentDir = file.getParentFile();
    boolean ret = true;
    if (!parentDir.exists()) {
      ret = parentDir.mkdirs();
      chmodParents(parentDir, null);
    }
    return ret;
  }

  /**
   * Returns quietly when zipFile is not a regular file. A null or non-directory out falls back to
   * the zip's own directory. Existing files are overwritten, and files extracted before an
   * exception are left in place.
   */
  public static void unzipFile(File zipFile, File out)
          throws IOException
  {
    if ((zipFile == null) || (!zipFile.isFile())) {
      return;
    }
    if ((out == null) || (!out.isDirectory())) {
      out = zipFile.getParentFile();
    }

    ZipInputStream zin = null;
    BufferedOutputStream bos = null;
    try {
      zin = new ZipInputStream(new FileInputStream(zipFile));
      byte[] buf = new byte[BYTE_BUFFER_SIZE];
      // Canonical paths resolve "..", so an entry such as "../x" lands outside basePrefix and is
      // rejected before anything is written for it.
      String basePath = out.getCanonicalPath();
      String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

      while (true) {
        ZipEntry ze = zin.getNextEntry();

        if (ze == null)
          break;
        File files = new File(out.getAbsolutePath() + "/" + ze.getName());
        String entryPath = files.getCanonicalPath();
        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
          throw new IOException("zip entry is outside of the target directory: " + ze.getName());
        }
        if (ze.isDirectory())
          files.mkdirs();
        else {
          if (!files.getParentFile().isDirectory()) {
            files.getParentFile().mkdirs();
          }
          bos = new BufferedOutputStream(new FileOutputStream(files));
          int readLen;
          // ZipInputStream.read returns -1 at the end of the current entry, not of the archive, so
          // each file gets only its own bytes.
          while (-1 != (readLen = zin.read(buf))) {
            bos.write(buf, 0, readLen);
          }

          bos.close();
          // Cleared after closing so the finally block does not close the same stream twice.
          bos = null;
        }
      }
    }
    finally {
      closeQuietly(bos);
      closeQuietly(zin);
    }
  }

  /**
   * With rmRoot false the directory itself is kept but emptied; a missing path or a plain file
   * does nothing.
   */
  public static void deleteDirByPath(String dirPath, boolean rmRoot)
  {
    File mFile = new File(dirPath);
    LogUtils.debug("FileUtils", "deleteDir by path,dirPath= : " + dirPath, new Object[0]);
    if ((mFile.exists()) && (mFile.isDirectory())) {
      File[] files = mFile.listFiles();
      deleteFilesInDir(dirPath, files);

      if (rmRoot)
        mFile.delete();
    }
  }

  /**
   * A null suffix array deletes the file unconditionally; null entries inside it are skipped.
   * Example: with {".apk"}, "a.apk" is kept and "a.txt" is deleted.
   */
  public static void deleteFileExcept(File file, String[] suffix) {
    if (suffix == null) {
      file.delete();
      return;
    }

    int len = suffix.length;
    boolean isSuffix = false;
    for (int i = 0; i < len; i++) {
      if ((suffix[i] != null) && (file.getName().endsWith(suffix[i]))) {
        isSuffix = true;
        break;
      }
    }
    if (!isSuffix) {
      LogUtils.debug("FileUtils", "delete file : " + file.getAbsolutePath(), new Object[0]);
      file.delete();
    }
  }

  /**
   * Works with deleteDirByPath by mutual recursion: each subdirectory is emptied and then removed
   * with rmRoot true, while plain files are deleted directly.
   */
  public static void deleteFilesInDir(String dirPath, File[] files) {
    if (files == null)
      return;
    for (int i = 0; i < files.length; i++)
      if (files[i].isDirectory())
        deleteDirByPath(dirPath + "/" + files[i].getName(), true);
      else
        files[i].delete();
  }

  // Writes the stream into "<toFile>.temp" starting at offset; returns one of the FILE_* codes.
  public static int writeStreamAtOffset(InputStream inputStream, String toFile, long offset)
  {
    // Neither the input stream nor its end is closed or checked here; the caller owns the stream.
    LogUtils.debug("FileUtils", "enter randomWriteBigFile(" + inputStream + ", " + toFile + ", " + offset + ")", new Object[0]);

    int ret = 0;

    if (inputStream == null) {
      LogUtils.debug("FileUtils", "error param inputStream is null.", new Object[0]);
      return -1;
    }
    if (StringUtils2.isEmpty(toFile)) {
      LogUtils.debug("FileUtils", "error param descFile=" + toFile, new Object[0]);
      return -2;
    }
    // Creating the parents of toFile also covers the .temp file, which sits in the same directory.
    ensureDirExists(toFile);
    File descFile = new File(toFile + ".temp");
    RandomAccessFile out = null;
    try {
      // "rwd" writes each change of content straight to storage. Seeking past the current length
      // grows the file, so a call with offset equal to the bytes already written continues after
      // them.
      out = new RandomAccessFile(descFile, "rwd");
      out.seek(offset);
    }
    catch (FileNotFoundException e1)
    {
      ret = -4;
      closeQuietly(out);
      return ret;
    } catch (IOException e1) {
      ret = -6;
      closeQuietly(out);
      return ret;
    } catch (Exception e1) {
      ret = -255;
      closeQuietly(out);
      return ret;
    }

    // A read failure returns -5 and a write failure -6; bytes written before the failure stay in
    // the .temp file.
    byte[] buf = new byte[65536];
    int len = 0;
    try {
      while (true) {
        try {
          len = inputStream.read(buf);
        } catch (IOException e) {
          ret = -5;
          break;
        }
        if (-1 == len) {
          break;
        }
        try {
          out.write(buf, 0, len);
        } catch (IOException e) {
          ret = -6;
          break;
        }
      }
    } catch (Exception e) {
      ret = -255;
    }
    closeQuietly(out);

    return ret;
  }

  /**
   * Closes the given stream as well as its readers. Lines are joined with no separator, so "a\nb"
   * becomes "ab"; an IOException gives null.
   */
  public static String readStreamToString(InputStream input) {
    String res = null;
    InputStreamReader isr = null;
    BufferedReader reader = null;
    try {
      isr = new InputStreamReader(input);
      reader = new BufferedReader(isr);
      StringBuffer buf = new StringBuffer();
      String mLine = null;
      while ((mLine = reader.readLine()) != null) {
        buf.append(mLine);
      }
      res = buf.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(input);
      closeQuietly(isr);
      closeQuietly(reader);
    }
    return res;
  }

  /**
   * Null data or file name returns silently; empty data with append false truncates the file. Text
   * is encoded as UTF-8, and IOExceptions reach the caller.
   */
  public static void writeText(String data, String fileName, boolean append)
          throws IOException
  {
    if ((data == null) || (fileName == null)) {
      return;
    }

    ensureDirExists(fileName);

    BufferedOutputStream out = null;
    try {
      byte[] textBytes = data.getBytes(CHARSET);
      out = new BufferedOutputStream(new FileOutputStream(fileName, append), BYTE_BUFFER_SIZE);

      out.write(textBytes);
      out.flush();
    }
    finally {
      closeQuietly(out);
    }
  }

  /**
   * Entry names are built from relative plus File.separator, so top-level items called with "" get
   * just their own name. Directories add no entry of their own; each contained file is added under
   * the directory's name, and an empty directory adds nothing.
   */
  public static void addFileToZip(File source, ZipOutputStream zip, String relative)
          throws IOException
  {
    String encoding = "GB2312";
    String fileEntryName = relative + (relative.trim().length() == 0 ? "" : File.separator) + source.getName();
    // entry name bytes are reinterpreted as GB2312
    String entryStr = new String(fileEntryName.getBytes("8859_1"), encoding);

    if (!source.isDirectory())
    {
      byte[] buffer = new byte[BUFF_SIZE];
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(source), BUFF_SIZE);
      ZipEntry entry = new ZipEntry(entryStr);
      zip.putNextEntry(entry);
      int len;
      while (-1 != (len = in.read(buffer))) {
        zip.write(buffer, 0, len);
      }
      in.close();
      zip.flush();
      zip.closeEntry();
    } else {
      File[] fileSource = source.listFiles();
      for (File element : fileSource)
        addFileToZip(element, zip, entryStr);
    }
  }

  /**
   * Each array element is placed at the top level of the archive. Closing the ZipOutputStream
   * finishes the archive and closes the underlying file stream.
   */
  public static void zipFiles(File[] array, File zipOut)
          throws IOException
  {
    ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipOut), BUFF_SIZE));
    for (File file : array)
      addFileToZip(file, zip, "");
    zip.close();
  }

  /**
   * Creates no parent directories. Copying stops when read returns 0 or -1. Both streams are
   * closed, and true is returned only after the whole stream has been written.
   */
  public static boolean writeStreamToFile(String fileName, InputStream content)
  {
    FileOutputStream fileStream = null;
    try {
      fileStream = new FileOutputStream(fileName);
      byte[] buffer = new byte[512];
      int byteread = 0;
      while ((byteread = content.read(buffer)) > 0) {
        fileStream.write(buffer, 0, byteread);
      }
      content.close();
      fileStream.close();
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fileStream != null) {
          content.close();
          fileStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * A null dir does nothing; type is passed on as deleteDirByPath's rmRoot.
   */
  public static void deleteDirByFile(File dir, boolean type)
  {
    if (dir == null) {
      return;
    }
    LogUtils.debug("FileUtils", "deleteDir by file, getAbsolutePath=: " + dir.getAbsolutePath(), new Object[0]);
    deleteDirByPath(dir.getAbsolutePath(), type);
  }

  /**
   * Wraps chmodParents with entry and exit logs; topPath names the directory at which the upward
   * walk stops.
   */
  public static void chmodPath(String filePath, String topPath)
  {
    LogUtils.debug("FileUtils", "enter chmod777 : " + filePath + ", " + topPath, new Object[0]);
    chmodParents(new File(filePath), topPath);
    LogUtils.debug("FileUtils", "leave chmod777 : " + filePath + ", " + topPath, new Object[0]);
  }
}
