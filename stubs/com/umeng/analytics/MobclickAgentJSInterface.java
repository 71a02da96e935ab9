/*
 * Stand-in for the Umeng analytics SDK's JavaScript bridge, which no registry serves. Written from
 * the web fragments' calls (new MobclickAgentJSInterface(context, webView, chromeClient)); it adds
 * no bridge to the page and reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
	}
}
