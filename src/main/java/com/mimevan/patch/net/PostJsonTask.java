/*
 * Sends a JSON body by HTTP POST on a background thread and returns the response text, with the
 * URL in args[0] and the JSON string in args[1]. A 200 or 201 reply yields its body, any other
 * status yields an empty string, and a thrown exception yields "EXCEPTION"; the connection is
 * disconnected in every case.
 */
package com.mimevan.patch.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostJsonTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... args) {
        HttpURLConnection connection = null;
        String result = "";
        try {
            URL url = new URL(args[0]);
            String jsonString = args[1];
            // Open connection
            connection = (HttpURLConnection) url.openConnection();
            // Set method
            connection.setRequestMethod("POST");
            // Set headers
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            // Set interaction status
            connection.setAllowUserInteraction(false);
            // A null JSON string skips the body and its length header, so the request goes out
            // with only the headers set above.
            if(null != jsonString) {
                connection.setRequestProperty("Content-length", jsonString.getBytes().length + "");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                OutputStream os = connection.getOutputStream();
                os.write(jsonString.getBytes("UTF-8"));
                os.close();
            }
            // getOutputStream has already connected when a body was written, so this call matters
            // only when there is no body.
            connection.connect();

            int code = connection.getResponseCode();
            switch(code) {
                case HttpURLConnection.HTTP_OK :
                case HttpURLConnection.HTTP_CREATED : {
                    // Read the complete result
                    BufferedReader reader = new BufferedReader(new
                            InputStreamReader(connection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line is re-terminated with a newline, so a reply of "a\r\nb" comes
                        // back as "a\nb\n".
                        stringBuilder.append(line + "\n");
                    }
                    reader.close();
                    return stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "EXCEPTION";
        } finally {
            if(null != connection) {
                try {
                    // This also runs after the return inside the switch, so a successful read
                    // still releases the connection.
                    connection.disconnect();
                } catch (Exception e) {
                    // no-op
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }
}
