package com.dalnotra.alarm.utils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP calls of the services: GET, PUT with the values in the query, and POST of an object as
 * JSON. Each returns the body as text; a status that is not 2xx throws an IOException.
 */
public class HttpHelper {
    /**
     * An internet address that answers whenever the internet can be reached. Its path "/" is
     * written out: through a proxy the request line carries the address as written, and an
     * empty path finds no handler on some servers.
     */
    private static final String HIT_ADDRESS = "http://www.google.com/";
    private static final int TIMEOUT = 15000;

    public static String search(String url) throws IOException {
        return request(url, "GET", null);
    }

    public static String downloadUrl(String url) throws IOException {
        return search(url);
    }

    public static String update(String url) throws IOException {
        return request(url, "PUT", null);
    }

    public String insert(String url, Object object) throws IOException {
        return request(url, "POST", new Gson().toJson(object));
    }

    public static boolean canHit() throws IOException {
        request(HIT_ADDRESS, "GET", null);
        return true;
    }

    private static String request(String url, String method, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(encode(url)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Percent-encodes the spaces and non-ASCII letters the callers put in their queries unencoded,
     * as Android's own HttpURLConnection does; the JVM's would send them raw.
     */
    private static String encode(String url) throws IOException {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            out.append(b > ' ' && b < 127 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
        }
        return out.toString();
    }
}
