/*
 * A request URL becomes a response string in three steps. pointAtServer swaps the scheme and host
 * when the property is set, encode percent-escapes every byte outside the allowed set, and
 * getResponse makes a blocking GET and reads the whole body. A non-200 status and an IO failure
 * both give null, so callers must check for null and can't tell the two apart. The call blocks, so
 * it belongs off the main thread.
 */
package com.aldalix.webservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the GET requests of the request classes. The system property "aldalix.api" (for example
 * http://127.0.0.1:8080) replaces the scheme and host of every URL, keeping its path and query;
 * unset, the URL is called as written. Characters that can't stand in a URL are percent-encoded,
 * and existing %XX escapes are kept.
 */
public class ApiClient {

    /**
     * ASCII letters and digits plus these characters pass through unchanged. '%' is kept so that
     * existing escapes survive, and '+' so that form-encoded spaces stay as they are. A space or
     * '#' is escaped, for example "a b" becomes "a%20b".
     */
    private static final String URL_CHARACTERS = "-._~:/?&=%+,;!*()@$'";

    /**
     * @return the response body, or null when the call fails
     */
    public String getResponse(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(encode(pointAtServer(url))).openConnection();
            // A timeout throws SocketTimeoutException, which is an IOException, so it ends as
            // null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // getResponseCode sends the request. Any status but 200, including other 2xx codes,
            // returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = input.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String pointAtServer(String url) {
        String server = System.getProperty("aldalix.api");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    private static String encode(String url) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Each UTF-8 byte is masked to 0–255, so a non-ASCII character is escaped one byte at
            // a time, for example "é" (C3 A9) becomes "%C3%A9".
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || URL_CHARACTERS.indexOf(c) >= 0) {
                encoded.append(c);
            } else {
                encoded.append(String.format("%%%02X", b & 0xff));
            }
        }
        return encoded.toString();
    }
}
