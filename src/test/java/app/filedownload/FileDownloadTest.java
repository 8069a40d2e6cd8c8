package app.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.files.HashUtils;
import stubs.server.StubServer;

/**
 * File download as FileDownLoader links its steps: the bytes read from the server
 * (NetDownloadTask, the read-to-memory download), written to storage with their md5 checked
 * (FileWriteTask, writeBytes) and a zip unpacked next to it (UnZipTask).
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.get();
    }

    @After
    public void restoreProgram() {
        server.restoreProgram();
    }

    @Before
    public void pointProgram() {
        // domain-only requests: a failed read must not go on to the HTTP-DNS lookup
        server.pointProgram();
    }

    private static FileTaskParams download(String url, long size) {
        NetDownloadTask read = new NetDownloadTask();
        read.inputs(new FileTaskParams(url, size));
        read.doTask();
        return read.outputs();
    }

    @Test
    public void aZipIsDownloadedWrittenCheckedAndUnpacked() throws Exception {
        File served = new File(server.dataDir(), "files/theme_pack.zip");
        String url = "http://" + server.host() + "/files/theme_pack.zip";

        FileTaskParams read = download(url, served.length());
        assertArrayEquals(Files.readAllBytes(served.toPath()), read.getData());

        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme_pack.zip");
        FileWriteTask write = new FileWriteTask();
        write.inputs(new FileTaskParams(read.getData(), target.getPath(), HashUtils.hashFile(served)));
        assertTrue(write.doTask());
        assertTrue(target.isFile());

        UnZipTask unzip = new UnZipTask();
        unzip.inputs(write.<FileTaskParams>outputs());
        assertTrue(unzip.doTask());
        File colors = new File(target.getParentFile(), "theme/colors.json");
        assertEquals("{\"focus\":\"#e15055\",\"text\":\"#ffffff\"}\n",
                new String(Files.readAllBytes(colors.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aZipCutShortIsNotReportedUnpacked() throws Exception {
        byte[] served = Files.readAllBytes(new File(server.dataDir(), "files/theme_pack.zip").toPath());
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cut_pack.zip");
        Files.write(target.toPath(), Arrays.copyOf(served, served.length / 2));

        UnZipTask unzip = new UnZipTask();
        unzip.inputs(new FileTaskParams((String) null, target.getPath(), target.getPath()));
        assertFalse(unzip.doTask());
    }

    @Test
    public void aMissingFileIsNotRead() {
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.bin");
        ReadFileTask read = new ReadFileTask();
        read.inputs(new FileTaskParams((String) null, missing.getPath(), missing.getPath()));
        assertFalse(read.doTask());
    }

    @Test
    public void aReadOfOtherLengthThanAnnouncedFails() {
        NetDownloadTask read = new NetDownloadTask();
        read.inputs(new FileTaskParams("http://" + server.host() + "/files/theme_pack.zip", 3));
        assertFalse(read.doTask());
    }

    @Test
    public void aFileWhoseMd5DiffersIsRemoved() {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad.bin");
        FileWriteTask write = new FileWriteTask();
        write.inputs(new FileTaskParams("payload".getBytes(StandardCharsets.UTF_8), target.getPath(),
                "00000000000000000000000000000000"));

        assertFalse(write.doTask());
        assertFalse(target.exists());
    }
}
