/*
 * Checks AssetServer over real HTTP: the content type follows the file suffix, and a missing asset
 * gives a 404. Paths with ".." segments, including ones encoded with backslashes, are refused
 * without any asset lookup.
 */
package com.braletor.pick.server;

import static com.braletor.TestApp.app;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AssetServerTest {
    private AssetServer server;

    /** The answer's code and type, and whether the assets were looked up for it. */
    private String get(String path) throws Exception {
        // Counts the server's log lines before and after the request. A new line means a failed
        // asset lookup, which the result marks as "missing".
        int lookups = ShadowLog.getLogsForTag(AssetServer.class.getName()).size();
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getListeningPort() + path).openConnection();
        int code = http.getResponseCode();
        // For a 404, getInputStream throws, so error bodies are read from getErrorStream.
        try (InputStream in = code == 200 ? http.getInputStream() : http.getErrorStream()) {
            String body = code == 200 ? "" : " " + new String(in.readAllBytes(), "UTF-8");
            boolean failedLookup = ShadowLog.getLogsForTag(AssetServer.class.getName()).size() > lookups;
            return code + " " + http.getContentType() + body + (failedLookup ? " missing" : "");
        }
    }

    @Test
    public void typesFollowTheSuffixAndDotDotSegmentsAreRefused() throws Exception {
        // Port 0 lets the server take any free port, which getListeningPort reports.
        server = new AssetServer(app(), 0);
        server.start();
        try {
            assertEquals("200 image/png", get("/images/clock_font.png"));
            assertEquals("200 text/plain", get("/geoid_map/README.md"));
            assertEquals("404 text/plain Not Found missing", get("/web-mobile/missing.js"));
            // "..." is an ordinary name rather than a parent step, so it is looked up and missed,
            // unlike the refused ".." cases below.
            assertEquals("404 text/plain Not Found missing", get("/images/.../clock_font.png"));
            assertEquals("404 text/plain Not Found", get("/images/../web-mobile/index.html"));
            assertEquals("404 text/plain Not Found", get("/images%5C..%5Cweb-mobile%5Cindex.html"));
            assertEquals("404 text/plain Not Found", get("/.."));
        } finally {
            server.stop();
        }
    }
}
