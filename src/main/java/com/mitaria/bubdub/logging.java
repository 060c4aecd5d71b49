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
            String rs = "1";
            String ph;
            BufferedReader reader = null;
            if ("".equals(params[0])) {
                ph = "logger.php";
            } else
                ph = params[0];
            Log.e("data in logging = ", params.toString());
            Log.d("PARAM", ph);
            Log.d("BUB-DUB-DEBUG", "Logging : url : http://coupon-service.example/"+ph);
            Log.d("BUB-DUB-DEBUG", "Logging :  data : "+params[1]);

            try {
                url = new URL("http://coupon-service.example/" + ph);
                URLConnection conn = url.openConnection();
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
                    sb.append(line + "\n");
                }
                rs = sb.toString();
                Log.d("BUB-DUB-DEBUG", "Response from server : \n"+rs);

            } catch (Exception e) {
                Log.d("Log error", String.valueOf(e));
            } finally {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            return rs.trim();
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }
}
