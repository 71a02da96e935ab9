/*
 * Hosts the shop's mobile site in a pull-to-refresh WebView and adapts the fragment's own top bar
 * to whichever page is loading. Every page load goes through a custom WebViewClient. It keeps
 * navigation inside the WebView, rewrites the bar through UpdateMainActivityTop, and diverts links
 * carrying the #TCLPAY marker to doInvokingPayWayp. That method hands the parsed fields to the pay
 * SDK, and the SDK reports back through handler2, which loads a success or failure return page.
 * The current address lives in the static url field, so the tab buttons, the back button,
 * pull-to-refresh and reloadurl all steer loading by rewriting it before calling startPageLoading.
 */
package com.ralsadex.PhonenScreen.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tclmobile.R;
import com.ralsadex.PhonenScreen.PullToRefresh.ui.PullToRefreshBase;
import com.ralsadex.PhonenScreen.PullToRefresh.ui.PullToRefreshWebView;
import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.pay.sdk.SDK_PayJarActivity;
import com.ralsadex.pay.sdk.entity.PayResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class Fragment_Store extends TCLFragment {
	private View mainView;
	public static final String TAG = "Fragment_Store";
	private static final int SHOWMENU = 0x10; //显示侧边栏
	public ImageView connect_tv_status_view;
	public ImageView connect_tv_status_return;
	private RelativeLayout topstatus_layout1;
	private RelativeLayout topstatus_layout2;
	private TextView topstatus_text_title;
	TextView textview_jingxuan,textview_leibie;
	public WebView webview;
	/**
	 * Set to the live fragment in onStart and cleared in onDestroy, so outside code can reach the
	 * current store page while it is started.
	 */
	public static Fragment_Store instance = null;
	/**
	 * Static, so the last address survives the fragment being recreated; onCreate only falls back
	 * to the home page when it is still null.
	 */
	static String url=null;
	/**
	 * Filled from the payment link and read later by handler2 to build the return page address, so
	 * it must outlive the single call that parsed it.
	 */
	public static String out_trade_no=null;
	PullToRefreshWebView mPullWebView;
	ProgressBar loadingPb;
	private final String useragent = "Mozilla/5.0 (Linux; U; Android 4.0.1; ja-jp; Galaxy Nexus Build/ITL41D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	/**
	 * Month-day and hour-minute only, for example 03-07 14:05, shown as the pull header's
	 * last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private RelativeLayout toplayout = null;
	private MyWebChromeClient myWebChromeClient=null;

	/**
	 * Drives the thin loading bar: it stays hidden at 100, and any lower value shows it again and
	 * moves it, so a new navigation re-reveals a bar a previous page had hidden.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				loadingPb.setVisibility(View.GONE);// 加载完网页进度条消失
			} else {
				if (loadingPb.getVisibility() == View.GONE) {
					loadingPb.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
				}
				loadingPb.setProgress(newProgress);// 设置进度值
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	/**
	 * Called from page start, history update and link interception, so the bar may be set several
	 * times for one navigation. A title= parameter selects the second bar with that title;
	 * otherwise the first bar with the two tab labels is shown.
	 */
	final void UpdateMainActivityTop(String url){//更新Mainactivity的top状态栏样式
		Log.d(TAG, "---- url-->"+url);
		//带title参数的网页显示标题栏
		if (url != null && url.contains("title=")) {
			// lastIndexOf takes the final title= occurrence, and the split keeps text up to the
			// next &. For example ...?title=My%20Page&id=3 gives My%20Page, which is decoded to My
			// Page.
			String tmpurl = url.substring(url.lastIndexOf("title=") + "title=".length());
			String[] tmparray = tmpurl.split("&");
			String title = tmparray[0];
			Log.i(TAG, "----title--->" + title);
            // On a pay return page the menu icon replaces the back arrow even in titled mode,
            // because there is no store page to go back to.
            if(url.contains("huiytAppPayReturn")){
			    connect_tv_status_view.setVisibility(View.VISIBLE);
			    connect_tv_status_return.setVisibility(View.GONE);
            }else{
            	connect_tv_status_view.setVisibility(View.GONE);
			    connect_tv_status_return.setVisibility(View.VISIBLE);
            }
			topstatus_layout1.setVisibility(View.GONE);
			topstatus_layout2.setVisibility(View.VISIBLE);
			topstatus_text_title.setText(URLDecoder.decode(title));
		}else{
			// The else branch calls url.equals directly, so url must not be null when it has no
			// title.
			topstatus_text_title.setText("  ");//不显示也用空格占位，避免top太平
			// The home page, index.jsp, category list and pay return pages count as roots, where
			// the menu icon is shown; any other page gets the back arrow.
			if(url.equals("http://m.shop.example/")||url.equals("http://m.shop.example/front/productList/category")||url.contains("huiytAppPayReturn")||url.equals("http://m.shop.example/index.jsp")){
				connect_tv_status_view.setVisibility(View.VISIBLE);
				connect_tv_status_return.setVisibility(View.GONE);
			}else{
				connect_tv_status_view.setVisibility(View.GONE);
				connect_tv_status_return.setVisibility(View.VISIBLE);
			}
			topstatus_layout1.setVisibility(View.VISIBLE);
			topstatus_layout2.setVisibility(View.GONE);
			// Only the two tab roots move the tab highlight; other pages leave whichever tab was
			// last selected.
			if(url.equals("http://m.shop.example/")||url.equals("http://m.shop.example/index.jsp")){
		 		textview_jingxuan.setBackgroundResource(R.drawable.main_activity_top_middletext_selected);
				textview_leibie.setBackgroundResource(R.drawable.main_activity_top_middletext_nomal);
		 	}else if(url.equals("http://m.shop.example/front/productList/category")){
		 		textview_jingxuan.setBackgroundResource(R.drawable.main_activity_top_middletext_nomal);
				textview_leibie.setBackgroundResource(R.drawable.main_activity_top_middletext_selected);
		 	}
			
		}

	}

	
	/**
	 * Nothing happens unless the link carries the payment marker. Everything after the last marker
	 * is read as semicolon-separated name:value pairs, for example
	 * #TCLPAYout_trade_no:A1;channel_code:c2;flag:1.
	 */
	final void doInvokingPayWayp(final String url){
		String channel_code=null;
		String bankTN=null;
		String flag = null;
		if(!url.contains("#TCLPAY")){
			return;
		}
		String tmpurl = url.substring(url.lastIndexOf("#TCLPAY") + "#TCLPAY".length());
		Log.i(TAG, "--支付链接 tmpurl-->" + tmpurl);
		String[] tmparray = tmpurl.split(";");
		
		for (int i = 0; i < tmparray.length; i++) {
			// Splitting on a colon keeps only the text up to a second colon as the value, and a
			// pair such as flag: with nothing after it is skipped.
			String[] j = tmparray[i].split(":");
			if (j.length < 2) continue; // 没有值的字段
			String name=j[0];
			// Unknown names are ignored, and a repeated name overwrites the earlier value.
			switch(name){
				//支付数据集
				case "out_trade_no":
					out_trade_no=j[1];
					break;
				case "channel_code":
					channel_code=j[1];
					break;
				case "bankTN":
					bankTN=j[1];
					break;
				case "flag":
					flag=j[1];
					break;
			}
		}
		Log.i(TAG, "--channel_code->"+channel_code);
		Log.i(TAG, "--bankTN->"+bankTN);
		Log.i(TAG, "--flag->"+flag);
		Log.i(TAG, "-- out_trade_no-->"+this.out_trade_no);
		// The SDK is reached as long as at least one of the three fields came through, and missing
		// ones are passed as null.
		if(channel_code==null&&bankTN==null&&flag==null){
			Toast.makeText(this.getActivity().getApplicationContext(), "服务器错误", 500).show();
			return;
		}
		SDK_PayJarActivity pay=new SDK_PayJarActivity();
		// handler2 is given as the callback, so the result comes back as a message with what 7.
		pay.doInbokeJar(this.getActivity(), channel_code, bankTN, flag ,handler2);
	}
	/**
	 * Zero maps to an empty label, and any other value is formatted by mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	final void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);

	}

	public static void setUrl(String s){
		url = s;
		Log.i(TAG, "set url="+url);
	}
	/**
	 * Walks every address of every interface and overwrites the result each time, so the last
	 * non-loopback address seen wins. It returns an empty string when there is none or when the
	 * interface list cannot be read.
	 */
	public  String getLocalIpAddress() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()) {
						ipaddress = ip.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return ipaddress;
	}
	
	public String getUrl() {
		return url;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.v(TAG, "--onActivityCreated--");
		// A zero-delay post still defers startPageLoading until this callback has returned, and
		// the views from onCreateView already exist by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startPageLoading();
			}
		}, 0);

		// Uses the WebView from onCreateView and the chrome client from onCreate, so it depends on
		// both having run first.
		new MobclickAgentJSInterface(getActivity().getApplicationContext(), webview, myWebChromeClient);
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 17:
			// Only result code 17 is handled, and it shows the returned Intent's text.
			Toast.makeText(getActivity(), data.toString(), 100).show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		Log.v(TAG, "--onAttach--");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The home page is the default only on first use, so a url set earlier through setUrl is
		// kept.
		if (getUrl() == null) {
			setUrl("http://m.shop.example/");
		}

		myWebChromeClient=new MyWebChromeClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "--onCreateView--");
		mainView = inflater.inflate(R.layout.fragment_store, null);
		mPullWebView = (PullToRefreshWebView) mainView.findViewById(R.id.webView1);
		// 得到内部的WebView
		webview = mPullWebView.getRefreshableView();
		loadingPb = (ProgressBar) mainView.findViewById(R.id.progressBar);
		
		topstatus_layout1 = (RelativeLayout) mainView.findViewById(R.id.topstatus_layout1);
		textview_jingxuan = (TextView) mainView.findViewById(R.id.textView_jingxuan);
		textview_leibie = (TextView) mainView.findViewById(R.id.textView_leibie);
		topstatus_layout2 = (RelativeLayout) mainView.findViewById(R.id.topstatus_layout2);
		topstatus_text_title = (TextView) mainView.findViewById(R.id.topstatus_text_title);
		connect_tv_status_view = (ImageView) mainView.findViewById(R.id.connect_tv_status_view);
		connect_tv_status_return = (ImageView) mainView.findViewById(R.id.connect_tv_status_return);
		
		toplayout = (RelativeLayout) mainView
				.findViewById(R.id.top_layout);
		toplayout.setBackgroundResource(R.color.tcl_white);
		
		return mainView;
	}

	@Override
	public void onDestroy() {
		instance = null;
		// clearCache(true) also removes the WebView's disk cache files, not just memory.
		webview.clearCache(true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when the key was consumed by stepping back in page history, leaving
		// every other key and a back press on the first page to the caller.
		boolean returnFlag = false;
		if (webview.canGoBack()==true&&keyCode == KeyEvent.KEYCODE_BACK) {
			webview.goBack();
			returnFlag = true;
		}
		return returnFlag;
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("store");
		super.onPause();
	}

	@Override
	public void onResume() {
		// The listeners are reattached on every resume; each tab clears history and then loads its
		// root, so back never returns into the other tab.
		textview_jingxuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webview.clearHistory();
				textview_jingxuan.setBackgroundResource(R.drawable.main_activity_top_middletext_selected);
				textview_leibie.setBackgroundResource(R.drawable.main_activity_top_middletext_nomal);
				setUrl("http://m.shop.example/");
				reloadurl();
			}
		});
		
		
		textview_leibie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webview.clearHistory();
				textview_jingxuan.setBackgroundResource(R.drawable.main_activity_top_middletext_nomal);
				textview_leibie.setBackgroundResource(R.drawable.main_activity_top_middletext_selected);
				setUrl("http://m.shop.example/front/productList/category");
				reloadurl();
			}
		});
		connect_tv_status_return.setOnClickListener(new View.OnClickListener() {
 	        @Override 	        
 	        public void onClick(View v) { 	        	
 	        	Log.i(TAG, " ---click back---- ");
 	        	// Inside the site it walks history, but on a tab root or with no history it resets
 	        	// to the home tab instead.
 	        	if(webview.canGoBack()==true&&webview.getUrl().equals("http://m.shop.example/")!=true&&webview.getUrl().equals("http://m.shop.example/front/productList/category")!=true){
                    webview.goBack();
                    return;
                    }
                setUrl("http://m.shop.example/");
 	            textview_jingxuan.setBackgroundResource(R.drawable.main_activity_top_middletext_selected);
				textview_leibie.setBackgroundResource(R.drawable.main_activity_top_middletext_nomal);
				reloadurl();
 	        	}
 	        });
    
		connect_tv_status_view.setOnClickListener(new View.OnClickListener() {  
	        @Override 	        
	        public void onClick(View v) { 	        	
	        	// The open-menu request is handed to MainActivity's handler as a message rather
	        	// than a direct call.
	        	Message message = Message.obtain();    
				message.what =SHOWMENU;
				message.arg1 = 1;
				MainActivity.PopupSlidingmenuHandler.sendMessage(message);	        	
	        	}
	        });
		MobclickAgent.onPageStart("store");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.v(TAG, "--onStart--");
		super.onStart();
		// Sets the connected icon once on start, and reloadurl refreshes it again before each
		// load.
		instance = this;
		if (SearchDeviceService.GetDeviceConnectState()) {
			connect_tv_status_view.setImageResource(R.drawable.link_icon);
		}
	}

	/**
	 * Callers set url first through setUrl; the deferred runnable picks the bar icon for that
	 * address and then rebuilds the WebView settings and loads it through startPageLoading.
	 */
	public void reloadurl(){
		  Log.i(TAG, "--reloadurl-->"+url);
           
          new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                               if (SearchDeviceService.GetDeviceConnectState()) {
                                         connect_tv_status_view.setImageResource(R.drawable.link_icon);
                                         }
                               if(url.equals("http://m.shop.example/")||url.equals("http://m.shop.example/front/productList/category")||url.contains("huiytAppPayReturn")||url.equals("http://m.shop.example/index.jsp")){
                                         connect_tv_status_view.setVisibility(View.VISIBLE);
                                         connect_tv_status_return.setVisibility(View.GONE);
                                         }else{
                                         connect_tv_status_view.setVisibility(View.GONE);
                                         connect_tv_status_return.setVisibility(View.VISIBLE);
                                         }
                               startPageLoading();
                               }
                    }, 0);	
	}
	/**
	 * Created on the thread that constructs the fragment, which is where pay SDK results are
	 * delivered and where the WebView is touched.
	 */
	private Handler handler2 = new Handler() {
	    public void handleMessage(Message msg) {
		
	        switch (msg.what) {
	            //支付结果回调
	        
		        case 7: {
			
			        // The message payload must be the SDK's result string; its status string
			        // decides between success, pending and failure.
			        PayResult payResult = new PayResult((String) msg.obj);

			        payResult.getResult();

			        String resultStatus = payResult.getResultStatus();
			        // resultStatus 为“9000”代表支付成功
			        if (TextUtils.equals(resultStatus, "9000")) {
				        // The result page is loaded through setUrl and loadUrl, so a later reload
				        // or refresh returns here, and UpdateMainActivityTop marks it as a root
				        // page.
				        String url="http://m.shop.example/pay/huiytAppPayReturn"+"?type=success&out_trade_no="+out_trade_no;
				        setUrl(url);
				        webview.loadUrl(url);//支付成功后跳转
			        } else {
				        // "8000"代表支付结果还在等待确认
				        if (TextUtils.equals(resultStatus, "8000")) {
					        // While the payment is still pending the WebView stays where it was,
					        // and only a toast is shown.
					        Toast.makeText(getActivity().getApplicationContext(), "支付结果确认中", 500).show();
				        
				        } else {
					        // 其他值判断为支付失败
					        String url="http://m.shop.example/pay/huiytAppPayReturn"+"?type=fail&out_trade_no="+out_trade_no;
						    setUrl(url);
					        webview.loadUrl(url);//支付失败后跳转
				        }
			        }
			        break;
	            }
		
	            default:
		            break;
	        }
	    };

	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Keeps all navigation inside this WebView and drives the top bar, the pull header and the
	 * page timeout from load events.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			Log.v(TAG, "doUpdateVisitedHistory ==> url == " + url);
			Log.v(TAG, "doUpdateVisitedHistory ==> isReload == " + isReload);
			Log.e("fan1", "doUpdateVisitedHistory--------- "+url);
			UpdateMainActivityTop(url);//头部更新
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			super.onFormResubmission(view, dontResend, resend);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Pairs with TimeOut_Toast in onPageStarted, ends the refresh spinner and stamps the
			// last-updated label.
			TimeOut_Cancle();
			mPullWebView.onPullDownRefreshComplete();
			setLastUpdateTime();
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("fan1", "pagestarted--------- "+url);			
			UpdateMainActivityTop(url);//头部更新

			// Each page start arms the timeout that onPageFinished cancels.
			TimeOut_Toast();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.i(TAG, "-MyWebViewClient->onReceivedError()--\n errorCode="
					+ errorCode + " \ndescription=" + description
					+ " \nfailingUrl=" + failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onReceivedLoginRequest(WebView view, String realm,
				String account, String args) {
			super.onReceivedLoginRequest(view, realm, account, args);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg,
				Message continueMsg) {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v(TAG, "shouldOverrideUrlLoading ==> url == " + url);
			Log.e("fan1", "shouldOverrideUrlLoading--------- "+url);

			// Offline, the link is dropped with a toast, and returning true below still stops the
			// WebView from loading it.
			if (isNetworkAvailable(getActivity())!=true) {
				Toast.makeText(getActivity(), "网络不给力,请稍后再试！", 100).show();
			}else{
				UpdateMainActivityTop(url);//头部更新
                // about:blank is never loaded here; payment links go to the SDK instead of the
                // WebView.
                if (!"about:blank".equals(url)) {
                	if(url.contains("#TCLPAY")){
                		doInvokingPayWayp(url);//内部的支付链接 转入支付功能
                	}else{
				        view.loadUrl(url);//内部的方式插入WebView,不再打开第三方程序.
				        setLastUpdateTime();
                	}
		        }				
			}
			// Always true, so the WebView never opens a link by itself and never hands one to
			// another app.
			return true;
		}
	}

	/**
	 * Safe to call again: it rebinds the refresh listener, reapplies every setting and replaces
	 * both clients each time before loading the static url.
	 */
	public void startPageLoading() {

		webview = mPullWebView.getRefreshableView();
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				if (isNetworkAvailable(getActivity())!=true) {
					Toast.makeText(getActivity(), "网络不给力,请稍后再试！", 100).show();
					// Offline, the pull is ended at once so the header does not stay in its
					// refreshing state.
					mPullWebView.onPullDownRefreshComplete();
				}else{
					// A page already shown is reloaded; if nothing loaded yet, the stored address
					// is tried instead.
					if(webview.getUrl() != null)
					    webview.reload();
					else
						webview.loadUrl(url);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});

		webview.requestFocus();
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setSupportMultipleWindows(true);
		// 模拟浏览器请求
		webview.getSettings()
				.setUserAgentString(useragent);
		webview.getSettings().setLoadWithOverviewMode(true);//设置在载入网页资源的同时缩放比例适合屏幕
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(false);//是否可以缩放 
		
		// The later call wins, so multiple windows end up off.
		webview.getSettings().setSupportMultipleWindows(false);

		webview.getSettings().setDefaultTextEncodingName("utf-8"); // 设置utf-8字符编码 
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置浏览器的缓存模式 
		webview.getSettings().setDomStorageEnabled(true);             // 设置 DOM Storager存储机制 

		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(myWebChromeClient);
		
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 屏幕自适应网页,如果网页为普通的,自适应屏幕
		webview.getSettings().setUseWideViewPort(true);
		// 不保存密码（WebView 会明文存放）
		webview.getSettings().setSavePassword(false);
		// 保存表单数据
		webview.getSettings().setSaveFormData(true);
		// 设置滚动条属性
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		// Offline, nothing is loaded and the previous page, if any, stays on screen; a null url
		// shows a blank page.
		if (isNetworkAvailable(getActivity())!=true) {
			Toast.makeText(getActivity(), "网络不给力,请稍后再试！", 100).show();
		}else{
			if(url == null)
				webview.loadUrl("about:blank");
			else
			    webview.loadUrl(url);
		}
	}

}
