/*
 * Opens the address passed as the "authenticityQuery" intent extra in a WebView without a title
 * bar, with JavaScript, file access and built-in zoom enabled. The address is logged under the tag
 * "tester". initView must run before the settings are read because it finds the WebView.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.health_and_beauty.R;

public class AuthenticityQueryActivity extends Activity{
	WebView webView;
	String authenticityQuery;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticity_query);
		authenticityQuery = getIntent().getStringExtra("authenticityQuery");
		Log.d("tester", "authenticityQuery:"+authenticityQuery);
		initView();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webView.loadUrl(authenticityQuery);
	}
	private void initView(){
		webView = (WebView) findViewById(R.id.webView);
	}
}
