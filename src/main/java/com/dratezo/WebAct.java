/*
 * Shows a web page in a WebView for a Banner passed in the starting intent. init reads the banner,
 * puts its title in the header and loads its details_url with JavaScript enabled. A progress bar
 * follows the page load and hides at completion, and the back key steps back through the page
 * history before leaving the screen.
 */
package com.dratezo;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratezo.bean.Banner;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_web)
public class WebAct extends BaseAct {
	@ViewById(R.id.webView) WebView webView;
	@ViewById(R.id.tv_title) TextView tv_title;
	@Click(R.id.iv_back) void back(){finish();}
	@ViewById(R.id.index_progressBar) ProgressBar progressBar;
	@ViewById(R.id.iv_pre_buy)ImageView iv_pre_buy;

	@AfterViews void init(){
		DrateZoApp.getInstance().addActivity(this);
		// The intent must carry a Banner under "KEY_BANNER"; without it the cast yields null and
		// reading its title throws.
		Banner banner = (Banner)getIntent().getSerializableExtra("KEY_BANNER");
		tv_title.setText(banner.title);
		initWebView(banner.details_url);
	}

	private void initWebView(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// Both clients are set after loadUrl is called; the empty WebViewClient keeps link
		// navigation inside this WebView instead of handing it to another app.
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
	}

	class MyWebViewClient extends WebViewClient{
	}

	class MyWebChromeClient extends WebChromeClient{
		@Override
	    public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100; at 100 the bar is hidden for good, and nothing shows it
			// again on later loads.
			progressBar.setProgress(newProgress);
	    	if(newProgress >= 100){
		    	progressBar.setVisibility(View.GONE);
		    }
			super.onProgressChanged(view, newProgress);
	    }
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Back goes to the previous page while the WebView has history; only when none is left
        // does the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { 
        	webView.goBack();
            return true; 
        } 
        return super.onKeyDown(keyCode, event);
    } 

}
