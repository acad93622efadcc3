/*
 * Shows the logged-in user's server status page inside a WebView, with the page path chosen from
 * the user's type value. onCreate prepares the local database table, reads the stored login user,
 * configures the WebView and loads one page. onBackPressed walks back through the WebView's page
 * history before it leaves the activity.
 */
package projects.application.com.barcode;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import projects.application.com.libs.CommonUtilities;
import projects.application.com.libs.DatabaseHandler;
import projects.application.com.model.user;

public class StatusActivity extends AppCompatActivity {

    Context context;
    user loginUser;
    DatabaseHandler database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        database = new DatabaseHandler(context);
        database.createTable();
        loginUser = CommonUtilities.getLoginUser(context);
        setContentView(R.layout.activity_status);

        final int uid = loginUser.getTipe();
        WebView wv = (WebView) findViewById(R.id.webView);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls( false );
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URLs to an external browser.
        wv.setWebViewClient(new WebViewClient());
        // Types 2, 3 and 4 each get their own page and rule parameter, and any other value loads
        // nothing, so the WebView stays blank. For example, a user of type 3 with username X gets
        // SERVER_HOME_URL + "/store/indexver.php?npk=X&rule=3".
        if( uid == 2 ) {
            wv.loadUrl(CommonUtilities.SERVER_HOME_URL + "/store/index.php?npk=" + loginUser.getUsername() + "&rule=2");
        } else if( uid == 3 ) {
            wv.loadUrl(CommonUtilities.SERVER_HOME_URL + "/store/indexver.php?npk=" + loginUser.getUsername() + "&rule=3");
        } else if( uid == 4 ) {
            wv.loadUrl(CommonUtilities.SERVER_HOME_URL + "/store/indexkoor.php?npk=" + loginUser.getUsername() + "&rule=4");
        }
    }

    @Override
    public void onBackPressed() {
        WebView wv = (WebView) findViewById(R.id.webView);
        // Back goes to the previous page while history exists, so only a press on the first page
        // closes the screen.
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
