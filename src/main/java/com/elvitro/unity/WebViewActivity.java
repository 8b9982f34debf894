/*
 * Shows a full-screen web page whose address comes from the "url" extra set by newInstance, with a
 * left view that closes the screen and a right view that reloads the page. Every link the page
 * follows passes through myWebViewClient. It sends item links to launchTaobao, tel: links to the
 * dialer and .apk links to a VIEW intent, and loads everything else in the same WebView.
 * launchTaobao falls back to launchTmall and then to launchWebBrowse when no app opens the item.
 * onResume and onPause forward lifecycle events to both the analytics agent and the WebView.
 */
package com.elvitro.unity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvitro.ukulele.tuner.R;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends Activity{
    WebView webView;
    myWebViewClient mWebViewClient;
    String webUrl;
    View left,right;
    
    View.OnClickListener closeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
    
	View.OnClickListener refreshListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			webView.reload();
		}
	};
	String prefix = "elvitro://item?id=";
	String telPf = "tel:";

    /**
     * Builds the intent that starts this screen; the "url" extra key must match the one read in
     * onCreate.
     */
    public static Intent newInstance(Context context, String url) {
    	Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Hides the status bar here, and the navigation bar through setHideVirtualKey.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setHideVirtualKey(getWindow());
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        left = findViewById(R.id.fl_left);
        right = findViewById(R.id.fl_right);

        // An absent or empty extra leaves the WebView blank instead of loading anything.
        webUrl=getIntent().getStringExtra("url");
        if(!TextUtils.isEmpty(webUrl)){
        	webView.loadUrl(webUrl);
        }
        mWebViewClient = new myWebViewClient();
        left.setOnClickListener(closeListener);
        right.setOnClickListener(refreshListener);
        // Installing the client routes every later link navigation through
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(mWebViewClient);

        // Pages are always fetched from the network rather than the HTTP cache, and JavaScript is
        // enabled for them.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(true);
      //支持网页本地缓存
        webView.getSettings().setAppCacheEnabled(true);
        // Wide viewport plus overview mode scale the page to fit the screen width.
        webView.getSettings().setBuiltInZoomControls(true);
    	webView.getSettings().setLoadWithOverviewMode(true);
    	webView.getSettings().setUseWideViewPort(true);
        
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// The analytics agent and the WebView are resumed and paused together with this activity,
    	// so their calls stay paired.
    	MobclickAgent.onResume(this);
    	webView.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    	webView.onPause();
    }
    
    /**
     * Decides for each link whether to leave the app or stay in the WebView; the checks run in
     * order, so an item link that ends in .apk still counts as an item link.
     */
    class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	if(url.startsWith(prefix)){
        		String itemId = url.substring(prefix.length());
                launchTaobao(itemId);       		
        	}else if(url.startsWith(telPf)){
        		try {
        			// Opens the dialer with the number filled in; no call is placed, and a device
        			// without a dialer only logs the error.
        			startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
        		} catch (ActivityNotFoundException e) {
        			e.printStackTrace();
        		}
        	}else if(url.endsWith(".apk")){
        		Uri uri = Uri.parse(url);
    			Intent intent = new Intent("android.intent.action.VIEW",uri);
    			startActivity(intent);       		
        	}else{
        		// Any other link is loaded explicitly, which is why the method returns true in
        		// every case: the WebView never handles a navigation on its own.
        		webView.loadUrl(url);
        	}
            //如果不需要其他对点击链接事件的处理返回true，否则返回false

        	return true;
        }
    }
    
    /**
     * Tries the native item page first, then launchTmall only when that activity is missing, then
     * a browser showing the web item page built here.
     */
    void launchTaobao(String itemId) {
    	// 淘宝wap 页面的。不是原生的页面。
    	String webViewUrl = "http://h5.m.taobao.com/awp/core/detail.htm?id="+itemId;
    	String schemeUrl = "taobao" + "://item.taobao.com/item.htm?id=" + itemId;
    	Intent i = new Intent();
    	i.setAction("android.intent.action.VIEW");
        Uri u = Uri.parse(schemeUrl);
    	i.setData(u);
    	try {
    		// 启动淘宝
    		i.setClassName("com.taobao.taobao",
    		"com.taobao.tao.detail.activity.DetailActivity");
    		// The explicit class makes startActivity throw ActivityNotFoundException when that app
    		// is not installed, which drives the fallback chain.
    		startActivity(i);
    	} catch (ActivityNotFoundException e) {
    		e.printStackTrace();
    		Log.e("", "TaobaoActivityNotFoundException_________");
    		if(!launchTmall(itemId)){
	    		launchWebBrowse(webViewUrl);    			
    		}
    	}
    }

    /**
     * Returns true only when the item activity started; the item id is embedded in a JSON-like
     * query after the scheme.
     */
    boolean launchTmall(String itemId){
    	String schemeUrl = "tmall" + "://tmallclient/?{\"action\":\"item:id="+itemId+"\"}";
    	Intent i = new Intent();
    	i.setAction("android.intent.action.VIEW");
        Uri u = Uri.parse(schemeUrl);
    	i.setData(u);
    	boolean opened = false;
    	try {
    		// 启动天猫
				i.setClassName("com.tmall.wireless",
				"com.tmall.wireless.detail.ui.TMItemDetailsActivity");
				startActivity(i);
				opened = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Log.e("", "TmallActivityNotFoundException_________");
			}
			return opened;
    }

    void launchWebBrowse(String url){
    	try {
			Intent it = new Intent();
			it.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			it.setData(content_url);
			// The chooser lets the user pick a browser each time; if nothing can open the link,
			// the failure is only logged.
			startActivity(Intent.createChooser(it, "请选择浏览器"));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Log.e("", "ActivityNotFoundException_________");
		}
    }
    
    /**
     * Combines layout flags that let content draw under the system bars with flags that hide those
     * bars.
     */
    public void setHideVirtualKey(Window window){   
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |  
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |  
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |  
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar  
                View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar  
          
        // On API 19 and up, sticky immersive mode lets the bars reappear briefly after a swipe and
        // then hide again; older versions only dim them with low profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //for new api versions.  
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
        } else {  
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;  
        }  
       window.getDecorView().setSystemUiVisibility(uiFlags);    
   }


}
