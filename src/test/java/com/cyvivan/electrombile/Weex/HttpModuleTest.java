/*
 * Checks the page's "request" module against a local MockWebServer: GET parameters go into the
 * query, other methods send JSON bodies, headers and the User-Agent are passed on, downloads are
 * written only under external storage, and every failure reaches the failure callback as errorCode
 * "-1009".
 */
package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The page's HTTP requests and downloads. */
@RunWith(RobolectricTestRunner.class)
public class HttpModuleTest extends PageTest {
    /**
     * One server per test, shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Launches a page and calls the module; with no failure callback the success value is
     * returned, otherwise the failure value.
     */
    private Object request(String param, Callback failure) throws Exception {
        Callback success = new Callback();
        call(launch("file:///page/a.js", null), "request", "request", param, success, failure);
        return failure == null ? success.next() : failure.next();
    }

    private String download(String name) {
        // Builds a "download" request whose data.name is the file name under external storage.
        return "{\"url\":\"" + server.url("/map") + "\",\"method\":\"download\",\"data\":{\"name\":\"" + name + "\"}}";
    }

    @Test
    public void getSendsDataAsQueryWithHeadersAndUserAgent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"bikes\":2}"));
        // Data on a GET is added to the query already in the url, so "?city=1" becomes
        // "?city=1&imei=86".
        assertEquals("{\"bikes\":2}", request("{\"url\":\"" + server.url("/bikes?city=1")
                + "\",\"data\":{\"imei\":86},\"header\":{\"token\":\"t1\"}}", null));
        RecordedRequest sent = server.takeRequest();
        assertEquals("GET", sent.getMethod());
        assertEquals("/bikes?city=1&imei=86", sent.getPath());
        assertEquals("t1", sent.getHeader("token"));
        // A default User-Agent is sent when the page gives none.
        assertFalse(sent.getHeader("User-Agent").isEmpty());
    }

    @Test
    public void postPutAndDeleteSendJsonBodies() throws Exception {
        // The method is matched case-insensitively: "put" goes out as PUT.
        for (String method : new String[]{"POST", "put", "delete"}) {
            server.enqueue(new MockResponse().setBody("done"));
            assertEquals("done", request("{\"url\":\"" + server.url("/trip") + "\",\"method\":\"" + method
                    + "\",\"data\":{\"km\":3},\"header\":{\"User-Agent\":\"XC/1\"}}", null));
            RecordedRequest sent = server.takeRequest();
            assertEquals(method.toUpperCase(), sent.getMethod());
            // The data object is sent unchanged as the JSON body.
            assertEquals("{\"km\":3}", sent.getBody().readUtf8());
            assertTrue(sent.getHeader("Content-Type").startsWith("application/json"));
            // A User-Agent given by the page replaces the default one.
            assertEquals("XC/1", sent.getHeader("User-Agent"));
        }
        server.enqueue(new MockResponse().setBody("done"));
        assertEquals("done", request("{\"url\":\"" + server.url("/trip") + "\",\"method\":\"post\"}", null));
        // A request with no data sends an empty body.
        assertEquals(0, server.takeRequest().getBodySize());
    }

    @Test
    public void downloadStaysInExternalStorage() throws Exception {
        server.enqueue(new MockResponse().setBody("map data"));
        File root = Environment.getExternalStorageDirectory();
        // The success value is a JSON object holding the saved file's absolute path.
        assertEquals("{\"url\":\"" + root.getAbsolutePath() + "/map.bin\"}", request(download("map.bin"), null));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        // An HTTP 404 is reported as "-1009", and the file from the first download is left
        // unchanged.
        assertEquals("{\"errorCode\":\"-1009\"}", request(download("map.bin"), new Callback()));
        assertEquals("map data", new String(Files.readAllBytes(new File(root, "map.bin").toPath())));

        server.enqueue(new MockResponse().setBody("evil"));
        // A name that climbs out with "../" fails, and nothing is written above the storage root.
        assertEquals("{\"errorCode\":\"-1009\"}", request(download("../escape.bin"), new Callback()));
        assertFalse(new File(root.getParentFile(), "escape.bin").exists());
        server.enqueue(new MockResponse().setBody("map data"));
        // A name with a directory part also fails with "-1009".
        assertEquals("{\"errorCode\":\"-1009\"}", request(download("none/map.bin"), new Callback()));
    }

    @Test
    public void unreachableServerGivesErrorCode1009() throws Exception {
        // Starting and then stopping the server gives a url on a port where nothing is listening,
        // so the connection itself fails and is reported with the same "-1009".
        server.start();
        String url = server.url("/bikes").toString();
        server.shutdown();
        assertEquals("{\"errorCode\":\"-1009\"}", request("{\"url\":\"" + url + "\"}", new Callback()));
    }
}
