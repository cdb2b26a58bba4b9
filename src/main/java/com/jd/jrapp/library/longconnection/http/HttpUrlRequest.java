/*
 * Performs a blocking HTTP GET and returns the response body decoded as UTF-8, or null. sendGet
 * opens the connection through UrlConnectionHook.openConnection and sets 60-second timeouts. On a
 * 200 response it passes the input stream to readInputStream, which drains the stream in 1 KB
 * chunks and closes it. Any exception is printed and leaves the result null, and the connection is
 * disconnected in every case.
 */
package com.jd.jrapp.library.longconnection.http;

import com.jd.jrapp.library.sgm.network.urlconnection.UrlConnectionHook;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlRequest {
    /**
     * Returns null for a non-200 status, a malformed URL or any I/O error, so callers must treat
     * null as failure. It blocks the calling thread for up to 60 s to connect and 60 s per read.
     */
    public static String sendGet(String url) {
        String result = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) UrlConnectionHook.openConnection(new URL(url).openConnection());
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream inputStream = connection.getInputStream();
                byte[] bytes = readInputStream(inputStream);
                // If readInputStream returned null after a read error, this constructor throws and
                // the catch leaves result null.
                result = new String(bytes, "UTF-8");
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (connection != null){
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * result is assigned only after the loop ends, so a read error yields null rather than partial
     * data. Errors on close are swallowed.
     */
    private static byte[] readInputStream(InputStream inputStream) {
        byte[] result = null;
        ByteArrayOutputStream arrayOutputStream = null;
        try {
            arrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(bytes)) != -1){
                arrayOutputStream.write(bytes, 0, len);
            }
            result = arrayOutputStream.toByteArray();
        }catch (Throwable t){
            t.printStackTrace();
        }finally {
            try {
                if (arrayOutputStream != null){
                    arrayOutputStream.close();
                }
                if (inputStream != null){
                    inputStream.close();
                }
            }catch (Throwable t){}
        }
        return result;
    }
}
