/*
 * Posts the text in params[1] to a page on the coupon server and returns the trimmed reply.
 * params[0] names the page, and an empty name means logger.php.
 */
package com.mitaria.bubdub;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class logging extends AsyncTask<String, Void, String> {
    private Exception exception;

    @Override
    protected String doInBackground(String[] params) {
        try {
            URL url;
            // Stays "1" when the request fails, because that failure is caught below.
            String response = "1";
            String page;
            BufferedReader reader = null;
            if ("".equals(params[0])) {
                page = "logger.php";
            } else
                page = params[0];
            Log.e("data in logging = ", params.toString());
            Log.d("PARAM", page);
            Log.d("BUB-DUB-DEBUG", "Logging : url : http://coupon-service.example/"+page);
            Log.d("BUB-DUB-DEBUG", "Logging :  data : "+params[1]);

            try {
                url = new URL("http://coupon-service.example/" + page);
                URLConnection conn = url.openConnection();
                // With doOutput set, the write below goes out as the request body, which makes an
                // HTTP request a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(params[1]);
                Log.e("Param 2 = ", params[1]);
                wr.flush();
                wr.close();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with newlines; the trim() at the end removes the last
                    // one.
                    sb.append(line + "\n");
                }
                response = sb.toString();
                Log.d("BUB-DUB-DEBUG", "Response from server : \n"+response);

            } catch (Exception e) {
                Log.d("Log error", String.valueOf(e));
            } finally {
                // reader is still null if the request failed before the reply was opened; the
                // resulting exception is ignored.
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            return response.trim();
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }
}
