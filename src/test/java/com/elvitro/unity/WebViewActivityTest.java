/*
 * Robolectric tests for WebViewActivity. `start` builds the activity from the intent returned by
 * `newInstance` and runs it to the resumed state, and `webView` finds its WebView. The tests then
 * check what the page loaded, the window flags and WebView settings, the two buttons, the pause
 * behaviour and how links are routed. `follow` calls the activity's own WebViewClient directly and
 * returns whatever activity that started. `install` registers fake activities with the shadow
 * package manager, and these stay in place for the rest of the test, so the order of installs
 * decides which target resolves.
 */
package com.elvitro.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import com.elvitro.ukulele.tuner.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	static final String PAGE = "http://localhost/page.html";

	ActivityController<WebViewActivity> start(String url) {
		Intent intent = WebViewActivity.newInstance(RuntimeEnvironment.getApplication(), url);
		// `setup()` runs create, start, postCreate, resume and visible, so every test begins with
		// a fully shown activity.
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
	}

	WebView webView(WebViewActivity activity) {
		return activity.findViewById(R.id.web_view);
	}

	@Test
	public void opensThePageFullScreen() {
		WebViewActivity activity = start(PAGE).get();
		WebView view = webView(activity);
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		WebSettings settings = view.getSettings();
		assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getUseWideViewPort());
	}

	@Test
	public void emptyUrlLoadsNothing() {
		// A null last-loaded URL means `loadUrl` was never called for the empty string.
		assertNull(shadowOf(webView(start("").get())).getLastLoadedUrl());
	}

	@Test
	public void closeFinishesAndRefreshReloads() {
		WebViewActivity activity = start(PAGE).get();
		// The reload is checked before the left button finishes the activity, so both outcomes are
		// observed on the same live instance.
		activity.findViewById(R.id.fl_right).performClick();
		assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.fl_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumeAndPauseReportToUmengAndPauseKeepsThePage() throws InterruptedException {
		ActivityController<WebViewActivity> controller = start(PAGE);
		controller.pause();
		// A reload count of zero shows that pausing only pauses the WebView and does not refresh
		// the page.
		assertEquals(0, shadowOf(webView(controller.get())).getReloadInvocations());
		assertTrue(shadowOf(webView(controller.get())).wasOnPauseCalled());
		// Umeng records the page's time from onResume to onPause on its own thread
		SharedPreferences umeng = controller.get().getSharedPreferences("umeng_general_config", 0);
		// Polls at most 100 times at 50 ms, so the test waits up to about five seconds before the
		// assertion.
		for (int i = 0; i < 100 && !umeng.contains("activities"); i++) {
			Thread.sleep(50);
		}
		assertTrue(umeng.getString("activities", "").contains(WebViewActivity.class.getName()));
	}

	Intent follow(WebViewActivity activity, String url) {
		// Both kinds of URL must be intercepted; `getNextStartedActivity` removes the intent from
		// the queue, so each call sees only what this link started.
		assertTrue(activity.mWebViewClient.shouldOverrideUrlLoading(webView(activity), url));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void apkLinksGoToViewerOthersLoadInThePage() {
		WebViewActivity activity = start(PAGE).get();
		Intent apk = follow(activity, "http://localhost/app.apk");
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals("http://localhost/app.apk", apk.getDataString());
		assertNull(follow(activity, "http://localhost/other.html"));
		assertEquals("http://localhost/other.html", shadowOf(webView(activity)).getLastLoadedUrl());
	}

	void install(String pkg, String cls, String action, String scheme) {
		ComponentName component = new ComponentName(pkg, cls);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.addActivityIfNotPresent(component);
		packageManager.addIntentFilterForActivity(component, filter);
	}

	@Test
	public void itemOpensInTaobaoElseTmallElseBrowserChooser() {
		// With activity checking on, starting an unresolvable intent throws, so the chooser target
		// must be installed first.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		install("android", "ChooserActivity", Intent.ACTION_CHOOSER, null);
		WebViewActivity activity = start(PAGE).get();
		// With neither app installed, item id 42 is wrapped in a chooser whose inner intent views
		// an HTTP detail page with the same id.
		Intent chooser = follow(activity, "elvitro://item?id=42");
		Intent browser = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=42", browser.getDataString());

		// Installing a handler for the tmall scheme makes it win over the chooser for the same
		// link.
		install("com.tmall.wireless", "com.tmall.wireless.detail.ui.TMItemDetailsActivity", Intent.ACTION_VIEW, "tmall");
		Intent tmall = follow(activity, "elvitro://item?id=42");
		assertEquals("tmall://tmallclient/?{\"action\":\"item:id=42\"}", tmall.getDataString());

		// A taobao handler then wins over the tmall handler that is still installed, which shows
		// the order of preference.
		install("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity", Intent.ACTION_VIEW, "taobao");
		Intent taobao = follow(activity, "elvitro://item?id=42");
		assertEquals("taobao://item.taobao.com/item.htm?id=42", taobao.getDataString());
	}
}
