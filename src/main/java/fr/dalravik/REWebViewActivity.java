/*
 * Makes a new WebView the whole screen and loads the static strHTML into it as UTF-8 HTML with no
 * base URL, so the caller must set strHTML before starting it.
 */
package fr.dalravik;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the HTML that REBaseActivity.showWebpage left in strHTML.
 */
public class REWebViewActivity extends Activity {
	public static String strHTML;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadDataWithBaseURL(null, strHTML, "text/html", "UTF-8", null);
	}
}
