/*
 * Embedded NanoHTTPD server that answers requests by streaming files from the app's assets folder.
 * serve drops the leading slash from the request path, refuses any path with a ".." segment, opens
 * the asset, and picks a MIME type from the URI suffix. Unknown suffixes fall back to text/plain.
 * Refused paths, missing assets and any other exception fall through to NanoHTTPD's default serve
 * response.
 */
package com.braletor.pick.server;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;

/**
 * 封装的一个Web服务器拦截类 - 加载assets下的html页面
 */

public class AssetServer extends NanoHTTPD {

    /**
     * 文本类型
     */
    public static final String TYPE_TEXT_PLAIN = "text/plain";
    /**
     * HTML文件
     */
    public static final String TYPE_TEXT_HTML = "text/html";
    /**
     * Js的文件
     */
    public static final String TYPE_APPLICATION_JS = "application/javascript";
    /**
     * CSS的文件
     */
    public static final String TYPE_TEXT_CSS = "text/css";
    /**
     * PNG文件
     */
    public static final String TYPE_IMAGE_PNG = "image/png";
    /**
     * MP3文件
     */
    public static final String TYPE_OCTET_STREAM = "application/octet-stream";
    /**
     * XML文件
     */
    public static final String TYPE_TEXT_XML = "text/xml";
    /**
     * JSON文件
     */
    public static final String TYPE_APPLICATION_JSON = "application/json";
    /**
     * SVG
     */
    public static final String TYPE_IMAGE_SVG = "image/svg+xml";
    /**
     * GIF
     */
    public static final String TYPE_IMAGE_GIF = "image/gif";
    /**
     * JPG
     */
    public static final String TYPE_IMAGE_JPEG = "image/jpeg";

    private static final String TAG = AssetServer.class.getName();

    public Context mContext;
    /**
     * Captured once in the constructor and used for every request.
     */
    private AssetManager mAssetManager;

    public AssetServer(Context context, int port) {
        super(port);
        mContext = context;
        mAssetManager = context.getAssets();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            // "/web/index.html" becomes "web/index.html", the relative form that AssetManager.open
            // takes.
            String path = uri.substring(1);
            // "a/../b" splits into a, .., b and is refused. "a\..\b" is refused too, because
            // backslashes also split.
            if (!isInsideAssets(path)) {
                return super.serve(session);
            }
            //判断文件类型
            InputStream stream = mAssetManager.open(path);
            // Suffix checks are case-sensitive, so "page.HTML" is served as text/plain. "x.json"
            // does not end in ".js", so the order of the checks does not mix up those two.
            if (uri.endsWith(".html")) {
                return newChunkedResponse(Response.Status.OK, TYPE_TEXT_HTML, stream);
            } else if (uri.endsWith(".gif")) {
                return newChunkedResponse(Response.Status.OK, TYPE_IMAGE_GIF, stream);
            } else if (uri.endsWith(".png")) {
                return newChunkedResponse(Response.Status.OK, TYPE_IMAGE_PNG, stream);
            } else if (uri.endsWith(".jpg")) {
                return newChunkedResponse(Response.Status.OK, TYPE_IMAGE_JPEG, stream);
            } else if (uri.endsWith(".js")) {
                return newChunkedResponse(Response.Status.OK, TYPE_APPLICATION_JS, stream);
            } else if (uri.endsWith(".json")) {
                return newChunkedResponse(Response.Status.OK, TYPE_APPLICATION_JSON, stream);
            } else if (uri.endsWith(".css")) {
                return newChunkedResponse(Response.Status.OK, TYPE_TEXT_CSS, stream);
            } else if (uri.endsWith(".mp3") || uri.endsWith(".ogg")) {
                // Both mp3 and ogg are labelled as generic binary, not as an audio type.
                return newChunkedResponse(Response.Status.OK, TYPE_OCTET_STREAM, stream);
            } else if (uri.endsWith(".xml")) {
                return newChunkedResponse(Response.Status.OK, TYPE_TEXT_XML, stream);
            } else if (uri.endsWith(".svg")) {
                return newChunkedResponse(Response.Status.OK, TYPE_IMAGE_SVG, stream);
            } else {
                // Any other suffix, including no suffix, is labelled text/plain.
                return newChunkedResponse(Response.Status.OK, TYPE_TEXT_PLAIN, stream);
            }
        } catch (Exception e) {
            //如果捕获到异常，就交给父类处理
            Log.d(TAG, e.getMessage());
        }
        // Reached only after an exception. NanoHTTPD's base serve supplies the response.
        return super.serve(session);
    }

    /**
     * Returns false only when a segment split on / or \ is exactly "..". An empty path passes, and
     * segments such as "..." or "..a" are allowed.
     */
    private static boolean isInsideAssets(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

}
