package com.mitaria.bubdub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FullScreenWebViewActivity extends AppCompatActivity {

    private WebView browser;
    /**
     * Its host is the only one shouldOverrideUrlLoading lets this WebView navigate to.
     */
    private Uri loginPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_web_view);

        browser = (WebView) findViewById(R.id.web_view);
        loginPage = Uri.parse("https://" + getResources().getString(R.string.m_connect_server_url));
        browser.loadUrl(loginPage.toString());

        WebSettings browserWebSettings = browser.getSettings();
        browserWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        browserWebSettings.setJavaScriptEnabled(true);

        browser.setWebViewClient(new MConnectLoginClient());
        // Exposed to page script as window.Bubdub. onLoginSuccess is the only method marked
        // @JavascriptInterface, so it is all that script can call.
        browser.addJavascriptInterface(new MConnectToBubdubJSInterface(this), "Bubdub");

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_full_screen_web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class MConnectLoginClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // only the login host, over https, may be shown: its pages alone reach the Bubdub bridge
            Uri page = Uri.parse(url);
            // Returning true cancels the navigation and the URL is not opened anywhere else. Any
            // other scheme or host is dropped without notice.
            return !("https".equals(page.getScheme()) && loginPage.getHost().equals(page.getHost()));
        }
    }

    private class MConnectToBubdubJSInterface {
        Context context;
        MConnectToBubdubJSInterface(Context c) {
            context = c;
        }

        /**
         * Called by page script on a WebView thread. The pcr string goes to login as the "pcrId"
         * extra. This activity then finishes, so Back does not return to the web login.
         */
        @JavascriptInterface
        public void onLoginSuccess(String pcr) {

            Log.d("BUB-DUB-DEBUG", "JS interface method called : param : " + pcr + "...");
            Intent loginWithPCR = new Intent(FullScreenWebViewActivity.this, login.class);
            Log.d("BUB-DUB-DEBUG", "Attaching pcrId to intent : " + pcr);
            loginWithPCR.putExtra("pcrId", pcr);
            startActivity(loginWithPCR);
            FullScreenWebViewActivity.this.finish();

        }
    }

}
