/*
 * Sends a map of parameters to a URL as an HTTP POST body of URL-encoded key=value pairs joined by
 * &, and gives back the response text. sendPostRequestForImage opens the connection, writes the
 * body that getPostDataString builds, and reads the reply only on status 200.
 */
package com.mimenia.gimsigorta;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class JSONParser {

    public String sendPostRequestForImage(String requestURL, HashMap<String, String> postDataParams) throws IOException {

        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        // Closing the writer flushes the body before getResponseCode below asks for the status,
        // which waits up to the 15-second read timeout.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
        writer.write(getPostDataString(postDataParams));
        writer.close();

        StringBuilder response = new StringBuilder();
        // Any status other than 200 yields an empty string, not an exception; readLine drops line
        // breaks, so a two-line reply comes back joined.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
        }
        conn.disconnect();
        return response.toString();
    }

    /**
     * Pair order follows HashMap iteration; URLEncoder turns spaces into +, so {name: "a b"} gives
     * name=a+b.
     */
    private String getPostDataString(HashMap<String, String> params) throws IOException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
