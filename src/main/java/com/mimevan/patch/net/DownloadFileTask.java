package com.mimevan.patch.net;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous task to download a file from the internet. The task returns
 * a {@link File} object for the downloaded file. If the connection cannot
 * be opened or the download breaks off, this object will be null.
 */
public class DownloadFileTask extends AsyncTask<String, Integer, File> {

    /**
     * Downloads a file from the url specified in args[0] to the filename
     * specified in args[1].
     *
     * @return A File object for the downloaded file.
     */
    @Override
    protected File doInBackground(String... args) {
        InputStream in = null;
        FileOutputStream out = null;
        // args[0] is the url and args[1] the local path. Only IOException is caught. A malformed
        // url is one, and so is a 4xx/5xx status, since getInputStream throws for those.
        File file = null;

        try {
            URL url = new URL(args[0]);
            String filename = args[1];
            // Open a HTTP connection
            HttpURLConnection connection = (HttpURLConnection)
                    url.openConnection();
            // Use read mode
            connection.setDoInput(true);
            // Open the connection
            connection.connect();
            // Get a stream to read the file
            in = connection.getInputStream();

            // Now download the file
            byte data[] = new byte[1024];
            // Write only count bytes, because the last read may fill the buffer only partly. For
            // example, 2500 bytes arrive as 1024, 1024 and 452.
            int count;
            // Create input stream to read the file
            BufferedInputStream ini = new BufferedInputStream(in);
            // Create file object
            file = new File(filename);
            // Open file stream for writing local copy
            out = new FileOutputStream(file);

            // Write the file to local storage
            while ((count = ini.read(data)) != -1) {
                out.write(data, 0, count);
            }
            // close output file
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        finally {
            // Both streams are closed here, also when the copy fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) { e2.printStackTrace(); }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) { e2.printStackTrace(); }
            }
        }
        // A failure mid-copy returns null, like a connection that cannot be opened.
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
    }
}
