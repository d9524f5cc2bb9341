package com.mimevan.patch.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import com.mimevan.patch.security.ssl.TlsSocketFactory;

/**
 * Asynchronous task to read a text file from the internet. The task returns
 * the contents of the file in a String.
 */
public class FetchTextTask extends AsyncTask<String, Integer, String> {
    /**
     * Returns the body on 200 or 201, "" on any other status, and "EXCEPTION" if anything throws.
     */
    @Override
    protected String doInBackground(String... args) {
        HttpsURLConnection connection = null;
        try {
            // Open a connection to the given url
            URL url = new URL(args[0]);
            // A non-https url fails this cast, so it ends in "EXCEPTION".
            connection = (HttpsURLConnection) url.openConnection();
            // Use the app's own TLS socket factory
            connection.setSSLSocketFactory(new TlsSocketFactory());
            // Use read mode
            connection.setDoInput(true);
            // Connect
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
                        // Every line gets a trailing "\n", even the last one. A body of
                        // "EXCEPTION" comes back as "EXCEPTION\n", so it is not mistaken for the
                        // error value.
                        stringBuilder.append(line + "\n");
                    }
                    reader.close();
                    return stringBuilder.toString();
                }
            }
        }
        catch (Exception ex) {
            return "EXCEPTION";
        }
        finally {
            if (null != connection) {
                try {
                    // This runs even after the return inside the switch.
                    connection.disconnect();
                }
                catch (Exception e) {
                    // no-op
                }
            }
        }
        // Reached only for statuses other than 200 and 201.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }
}
