/*
 * Checks, under Robolectric, how JsFileManager chooses among bundle files in the app's jsFile
 * folder and how checkUpdates fetches newer ones. For each name, init keeps the file with the
 * highest trailing number, deletes older copies and logs each deletion under the EventLogger tag.
 * checkUpdates asks the version server about a key and downloads the bundle when the reported
 * timeStamp is newer. A MockWebServer acts as the version server: each test points
 * ServerConfig.versionServer at it, and stopServer restores the saved address. Downloads finish
 * after checkUpdates returns, so the tests poll getFilePath and read the shadowed log.
 */
package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvivan.electrombile.config.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The newest JS bundles, and their updates from the version server. */
@RunWith(RobolectricTestRunner.class)
public class JsFileManagerTest {
    /**
     * The default page's name plus "$$1.0" serves as the bundle key, both in file names of the
     * form XC_<key>_<number>.js and in the path of the version request.
     */
    static final String KEY = WXBaseActivity.defaultPage + "$$1.0";
    private final Application app = RuntimeEnvironment.getApplication();
    private final JsFileManager files = JsFileManager.getInstance();
    private final MockWebServer server = new MockWebServer();
    /**
     * Saved at construction so stopServer can put the static address back after a test changes it;
     * without this, later tests would call a server that has already been shut down.
     */
    private final String versionServer = ServerConfig.versionServer;

    @After
    public void stopServer() throws Exception {
        ServerConfig.versionServer = versionServer;
        server.shutdown();
    }

    /**
     * Writes a one-line script into filesDir/jsFile, creating the folder first, and returns the
     * file; the content only repeats the file's name.
     */
    private File bundle(String name) throws Exception {
        File file = new File(app.getFilesDir(), "jsFile/" + name);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("// " + name);
        }
        return file;
    }

    /**
     * Joins every message logged under the EventLogger tag, one per line, so a test can search for
     * the delete, download and failure entries.
     */
    private static String logged() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void newestBundleWinsAndOlderCopiesAreDeleted() throws Exception {
        File older = bundle("XC_trip_3.js");
        File newer = bundle("XC_trip_5.js");
        // A bundle numbered 0 for KEY; the last assertion shows that getFilePath(KEY) never
        // returns this _0 file.
        bundle("XC_" + KEY + "_0.js");
        files.init(app);
        assertEquals("file://" + newer.getPath(), files.getFilePath("trip"));
        assertFalse(older.exists());
        assertTrue(logged().contains("XC_JSFile_Success_Delete XC_trip_3.js"));
        assertFalse(files.getFilePath(KEY).endsWith("_0.js"));
    }

    @Test
    public void checkUpdatesDownloadsANewerBundle() throws Exception {
        ServerConfig.versionServer = server.url("/v1/jsFiles/").toString();
        String url = server.url("/bundles/XC_" + KEY + "_1765000000000.js").toString();
        // The responses are queued in the order they are used: first the version answer, with code
        // 0 and a jsFile whose timeStamp is the number the stored file is named after, then the
        // bundle body that is fetched from url.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"jsFile\":{\"timeStamp\":1765000000000,\"url\":\"" + url + "\"}}"));
        server.enqueue(new MockResponse().setBody("// version 1765000000000"));
        files.checkUpdates(app);
        // The version request path is the configured prefix followed directly by the key.
        assertEquals("/v1/jsFiles/" + KEY, server.takeRequest().getPath());
        // Polls up to 100 times at 100 ms, about ten seconds, until the download is stored; if it
        // never arrives, the assertion below fails and shows the path actually returned.
        for (int i = 0; i < 100 && !files.getFilePath(KEY).endsWith("_1765000000000.js"); i++) {
            Thread.sleep(100);
        }
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/jsFile/XC_" + KEY + "_1765000000000.js", files.getFilePath(KEY));
        assertTrue(logged().contains("XC_JSFile_Success_DownLoad XC_" + KEY + "_1765000000000.js"));
    }

    @Test
    public void noNewerBundleOrAFailingServerChangesNothing() throws Exception {
        ServerConfig.versionServer = server.url("/v1/jsFiles/").toString();
        String before = files.getFilePath(KEY);
        // Three checks use four responses in this order: a timeStamp of 1 is not newer, so no
        // download follows; a 500 fails the second check; the third check reports 9000000000000,
        // but its download gets a 404.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"jsFile\":{\"timeStamp\":1,\"url\":\"" + server.url("/b") + "\"}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        String missing = "XC_" + KEY + "_9000000000000.js";
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"jsFile\":{\"timeStamp\":9000000000000,\"url\":\"" + server.url("/" + missing) + "\"}}"));
        server.enqueue(new MockResponse().setResponseCode(404));
        for (int i = 0; i < 3; i++) {
            files.checkUpdates(app);
        }
        // Waits for all four requests, then sleeps so any late handling can finish; a fifth
        // request or a changed path would mean an unwanted download.
        for (int i = 0; i < 4; i++) {
            server.takeRequest();
        }
        Thread.sleep(500);
        assertEquals(4, server.getRequestCount());
        assertEquals(before, files.getFilePath(KEY));
        // A failed download leaves no file behind and is logged as a failure under the file's
        // name.
        assertFalse(new File(app.getFilesDir(), "jsFile/" + missing).exists());
        assertTrue(logged().contains("XC_JSFile_Fail_DownLoad " + missing));
    }
}
