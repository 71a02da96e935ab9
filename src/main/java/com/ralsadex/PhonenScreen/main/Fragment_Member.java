package com.ralsadex.PhonenScreen.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tclmobile.R;
import com.ralsadex.PhonenScreen.PullToRefresh.ui.PullToRefreshBase;
import com.ralsadex.PhonenScreen.PullToRefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.ralsadex.PhonenScreen.PullToRefresh.ui.PullToRefreshWebView;
import com.ralsadex.PhonenScreen.Scanner.CaptureActivity;
import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.WebExpand.UploadImageOptionWindow;
import com.ralsadex.pay.sdk.SDK_PayJarActivity;
import com.ralsadex.pay.sdk.entity.PayResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Fragment_Member extends TCLFragment {
	public static final String TAG = "Fragment_Member";
	/**
	 * Set in onStart and cleared in onDestroy, so a non-null value means a started fragment whose
	 * views exist; ReloadSomeSpecUrl checks it before touching the WebView.
	 */
	public static Fragment_Member instance = null;
	
	public static final int FILECHOOSER_RESULTCODE = 99;
	public static final int CAMARACHOOSER_RESULTCODE = 100;
	/**
	 * Latest upload callback from the page; each openFileChooser call overwrites it before handing
	 * it to UploadImageOptionWindow.
	 */
	public static ValueCallback mUploadMessage;
	
	private static final int SHOWMENU = 0x10;
	private static final int SWITCHTAB = 0x11;
	/**
	 * Fixed user agent applied in startPageLoading in place of the device default.
	 */
	private final String useragent = "Mozilla/5.0 (Linux; U; Android 4.0.1; ja-jp; Galaxy Nexus Build/ITL41D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	
	RelativeLayout toplayout=null;
	
	public ImageView connect_tv_status_view;
	public ImageView connect_tv_status_return;
	
	private TextView topstatus_text_title;
	private TextView textview_jingxuan;
	private TextView textview_leibie;
	private RelativeLayout topstatus_layout1;
	private RelativeLayout topstatus_layout2;
	
	/**
	 * Page to load next, shared by all instances: setUrl writes it, startPageLoading and reloadurl
	 * read it, and onCreate seeds it with the member home page when it is still null.
	 */
	static String url=null;
	
	View mainView;
	Bundle bundle;
	
	/**
	 * Order number taken from the last payment link; it is static so handler2 can append it to the
	 * return page URL after the payment SDK answers.
	 */
	public static String out_trade_no=null;
	
	ProgressBar loadingPb;
    PullToRefreshWebView mPullWebView;
    
    public WebView webview;
    
    public UploadImageOptionWindow popwindow;
    
    /**
     * Month-day hour:minute pattern used for the pull-to-refresh "last updated" label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    
  //构造方法，不能删除
	public Fragment_Member(){
		
	}

    /*
     * 处理修改MainActivity顶部标题栏及返回键逻辑
     */
    final void UpdateMainActivityTop(String url){
    	// The title is the text after the last "title=" up to the next "&", URL-decoded: for
    	// "...?a=1&title=Order%20List&b=2" the substring is "Order%20List&b=2", the split gives
    	// "Order%20List", and the bar shows "Order List".
    	if(url!=null&&url.contains("title=")){
			String url_prefix = url.substring(url.lastIndexOf("title=")+"title=".length());
			String url_strict = url_prefix.split("&")[0];
			
			Log.i(TAG,"----title--->" + url_strict);
			
    		// The member home page overrides any title with a fixed label and shows the logo icon
    		// instead of the back arrow; every other titled page gets the back arrow.
    		if(url.contains("http://m.shop.example/tclcustomer/toIndex")){
    			url_strict="我的";
    			connect_tv_status_view.setVisibility(View.VISIBLE);
    			connect_tv_status_return.setVisibility(View.GONE);
    		}else{
        		connect_tv_status_view.setVisibility(View.GONE);
    			connect_tv_status_return.setVisibility(View.VISIBLE);
    		}
    		
    		topstatus_layout1.setVisibility(View.GONE);
    		topstatus_layout2.setVisibility(View.VISIBLE);
    		topstatus_text_title.setText(URLDecoder.decode(url_strict));
    	}else{
    		// Without a title parameter a fixed label is used, replaced for the community hosts
    		// and for the support host; the support check runs last, so it wins when a URL matches
    		// both.
    		String text_str="我的";
    		if(url.contains("http://community.example/")||url.contains("http://m.community.example/")){
    			text_str="铁粉社区";
    		}
    		if(url.contains("support.example")){
    			text_str="用户服务";
    		}
    		topstatus_text_title.setText(text_str);
    		if(url.contains("http://m.shop.example/tclcustomer/toIndex")){
    			connect_tv_status_view.setVisibility(View.VISIBLE);
    			connect_tv_status_return.setVisibility(View.GONE);
    		}else{
    			connect_tv_status_view.setVisibility(View.GONE);
    			connect_tv_status_return.setVisibility(View.VISIBLE);
    		}
    		// Both branches end the same way: the tab-style header is hidden and the single-title
    		// header is shown.
    		topstatus_layout1.setVisibility(View.GONE);
    		topstatus_layout2.setVisibility(View.VISIBLE);
    	}
	}
    
	/**
	 * Parses the payment fields carried after "#TCLPAY" and hands them to the payment SDK, which
	 * reports back to handler2.
	 */
	final void doInvokingPayWayp(String url){
		String channel_code=null;
		String bankTN=null;
		String flag=null;
		Log.e("dev1","doInvoking");
		if(url.contains("#TCLPAY")){
			//跳过标记后的分隔符
			String tmpurl = url.substring(url.lastIndexOf("#TCLPAY")+"#TCLPAY".length()+1);
			Log.i(TAG, "--支付链接 tmpurl-->"+tmpurl);
			// Fields are "name:value" pairs separated by ";", e.g.
			// "channel_code:A;bankTN:123;flag:1;out_trade_no:N9" fills all four values; only the
			// text up to a second colon is kept as the value, and unknown names are ignored.
			String[] fields = tmpurl.split(";");			
			for(int i=0;i<fields.length;i++){
				String[] fild = fields[i].split(":");
				if (fild.length < 2) continue; // 没有值的字段
			    switch (fild[0]) {
				case "channel_code":
					channel_code = fild[1];
					break;
				case "bankTN":
					bankTN = fild[1];
					break;
				case "flag":
					flag = fild[1];
					break;
				// Stored in the static field rather than a local so handler2 can build the return
				// URL later.
				case "out_trade_no":
					out_trade_no = fild[1];
					break;
				default:
					break;
				}
			}
			Log.i(TAG, "--channel_code->"+channel_code);
			Log.i(TAG, "--bankTN->"+bankTN);
			Log.i(TAG, "--flag->"+flag);
			Log.i(TAG, "-- out_trade_no-->"+out_trade_no);
			
			// The SDK is called if at least one of the three payment fields was found; an
			// out_trade_no alone is not enough.
			if((channel_code==null)&&(bankTN==null)&&(flag==null)){
				Toast.makeText(getActivity().getApplicationContext(), "服务器错误", 500).show();
			}else{
				SDK_PayJarActivity mSDK_PayJarActivity= new SDK_PayJarActivity();
				mSDK_PayJarActivity.doInbokeJar(getActivity(), channel_code, bankTN, flag,handler2);
			}
		}
	}
	
	/**
	 * A zero time gives an empty label; any other value is formatted with mDateFormat.
	 */
	private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        
        return mDateFormat.format(new Date(time));
	}
	
	/**
	 * Called after each finished page and after each in-place load from shouldOverrideUrlLoading.
	 */
	final void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);
	}
	
	/**
	 * Only doUpdateVisitedHistory, onPageStarted, onPageFinished and shouldOverrideUrlLoading add
	 * behaviour; the other overrides just call the superclass.
	 */
	class MyWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                boolean isReload) {
            Log.e("dev1","doupdatevisitedhistory----url ----" + url);
        	// Store listing URLs leave the title bar untouched, since shouldOverrideUrlLoading
        	// sends them to the store tab; the superclass is not called for them either.
        	if(!url.contains("front/productList/productChoiceness")){
            	Log.d(TAG, "doUpdateVisitedHistory ==> url == "+url);
                Log.d(TAG, "doUpdateVisitedHistory ==> isReload == "+isReload);
            	UpdateMainActivityTop(url);
            	super.doUpdateVisitedHistory(view, url, isReload);
        	}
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
        	
			// Pairs with the TimeOut_Toast call made in onPageStarted.
			TimeOut_Cancle();
			// Shop pages other than the member home hide the native top bar; the member home and
			// any other host show it.
			if(url.contains("m.shop.example/")&&!url.contains("tclcustomer/toIndex")){
				toplayout.setVisibility(View.GONE);
			}else{
				toplayout.setVisibility(View.VISIBLE);
			}

			// Ends the pull spinner whether or not the load came from a pull, so a normal
			// navigation also clears it.
			mPullWebView.onPullDownRefreshComplete();
			setLastUpdateTime();
			super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("dev1","start ----url ----" + url);
            
            // Updating the title as soon as loading begins keeps the bar in step before the page
            // finishes.
            UpdateMainActivityTop(url);
    		
			TimeOut_Toast();
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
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
            Log.e("dev1","should ----url ----" + url);
        	Log.d(TAG, "shouldOverrideUrlLoading ==> url == "+url);
        	// Every branch returns true, so the WebView never loads a navigation by itself; when
        	// offline the user only sees a toast and the current page stays.
        	if (!isNetworkAvailable(getActivity())){
        		Toast.makeText(getActivity(), "网络不给力,请稍后再试！", 100).show();
        	}else{
            	// A navigation to about:blank is swallowed and nothing loads.
            	if("about:blank".equals(url)){
            		
            	}else{
                	// Store listing links are handed to Fragment_Store, which reloads if it
                	// exists, and MainActivity is asked to switch to tab 1; this WebView stays on
                	// its page.
                	if(url.contains("front/productList/productChoiceness")){
                		Fragment_Store.setUrl(url);
                		if (Fragment_Store.instance != null) Fragment_Store.instance.reloadurl();
                		Message msg2= Message.obtain(); 
		    			msg2.what=SWITCHTAB;
		    			msg2.arg1=1;
		    			MainActivity.PopupSlidingmenuHandler.sendMessage(msg2);
                	}
                	else if(url.contains("#TCLPAY")){
                		doInvokingPayWayp(url);
                	}
                	else if(url.contains("m.shop.example/copyright.jsp")){
                		Log.i("devx3", "copyright.jsp");
                		Message msg = Message.obtain();
            			msg.what=SWITCHTAB;
            			msg.arg1=5;
            			MainActivity.PopupSlidingmenuHandler.sendMessage(msg);
                	}else if(url.contains("qrcode://a")){
                		Log.i("devx1", "runrcscan-qrcode://a");
                		Intent intent = new Intent();
                		Bundle bundle = new Bundle();
        				bundle.putBoolean("ShowUserServiceButton", true);
        				intent.putExtras(bundle);
        				intent.setClass(getActivity(), CaptureActivity.class);
        				startActivityForResult(intent, 10);
                	}else{
                    	  // Any other link loads in this WebView; the static url is not updated,
                    	  // so a later reloadurl returns to the last url set through setUrl.
                    	  UpdateMainActivityTop(url);
                          view.loadUrl(url);
                          Log.e("dev1","should load----url ----" + url);
						  setLastUpdateTime();
                	}
            	}
        	}
        	return true;
        }
    }
  	/**
  	 * Drives the loading bar and answers the page's file-upload requests with
  	 * UploadImageOptionWindow.
  	 */
  	class MyWebChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; below that it is shown again if needed and set to the
			// current percentage.
			if(newProgress == 100) {
				loadingPb.setVisibility(View.GONE);
			}else{
				if(loadingPb.getVisibility()==View.GONE){
					loadingPb.setVisibility(View.VISIBLE);
				}
				loadingPb.setProgress(newProgress);
			}
		    super.onProgressChanged(view, newProgress);
		}

		 // For Android < 3.0

	    public void openFileChooser(ValueCallback uploadMsg) { 
	    	// Every openFileChooser form does the same: store the callback, build a new option
	    	// window and show it at the bottom, anchored to the WebView.
	    	mUploadMessage = uploadMsg;
        	Log.v(TAG, "--openFileChooser andorid 3.0-- ");
        	popwindow=new UploadImageOptionWindow(getActivity(),mUploadMessage);
			//显示窗口
			popwindow.showAtLocation((View) mainView.findViewById(R.id.webview), Gravity.BOTTOM, 0, 0); 
        	return; 
	  }
	 // For Android > 3.0
	    public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
			mUploadMessage = uploadMsg; 
        	Log.v(TAG, "--openFileChooser andorid 3.0+ -- ");
        	popwindow=new UploadImageOptionWindow(getActivity(),mUploadMessage);
			//显示窗口
			popwindow.showAtLocation((View) mainView.findViewById(R.id.webview), Gravity.BOTTOM, 0, 0); 
	    }
	    // For Android 5.0+: the same window, its single Uri handed on as the array this form expects
	    @Override
	    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
	    	openFileChooser(new ValueCallback<Uri>() {
	    		public void onReceiveValue(Uri value) {
	    			// A null Uri is passed on as null, not as an empty array.
	    			filePathCallback.onReceiveValue(value == null ? null : new Uri[] {value});
	    		}
	    	});
	    	return true;
	    }
	    // For Android 4.1
	    public void openFileChooser( ValueCallback uploadMsg, String acceptType, String capture){
			mUploadMessage = uploadMsg;  
        	Log.v(TAG, "--openFileChooser andorid 4.1+ -- ");
        	popwindow=new UploadImageOptionWindow(getActivity(),mUploadMessage);
			//显示窗口
			popwindow.showAtLocation((View) mainView.findViewById(R.id.webview), Gravity.BOTTOM, 0, 0); 
	    }
    }

	/**
	 * Not an override; the caller gets true only when the back key was used to step back in the
	 * WebView history.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mresult=false;
		if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webview.goBack();
            mresult=true;
        }
		return mresult;
	}

	//设置当前页面url
	public static void setUrl(String Url){
		    // Only records the URL; nothing loads until reloadurl or startPageLoading runs.
		    url    = Url;
	        Log.i(TAG, "set url="+url);
	}

	public void reloadurl(){
		Log.i(TAG, "--reloadurl-->"+url);
		// Posted with no delay, so it runs on the calling thread's looper after the current
		// message finishes.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				// When a device is connected, the logo icon is swapped for the connected image.
				if(SearchDeviceService.GetDeviceConnectState()){
					connect_tv_status_view.setImageResource(R.drawable.home_page_logo_png);
				}
				// Pages other than the member home get the back arrow here; for the home page the
				// icons are left to UpdateMainActivityTop when the page starts.
				if(!url.contains("http://m.shop.example/tclcustomer/toIndex")){
	        		connect_tv_status_view.setVisibility(View.GONE);
					connect_tv_status_return.setVisibility(View.VISIBLE);
				}
				startPageLoading();
			}
		},0);//0秒延时
	}
	
	/**
	 * 实现tab切换时重新加载首页与登录页
	 */
	public void ReloadSomeSpecUrl(){
		// Only the member home and login pages are reloaded on a tab switch, after a 500 ms delay
		// and a network check; other pages keep their state.
		if((instance!=null)&&(webview.getUrl()!=null)){
			if(  webview.getUrl().equals("http://m.shop.example/tclcustomer/toIndex")
				|| webview.getUrl().contains("http://m.shop.example/tclcustomer/toLogin")){
				new Handler().postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	// 检测无线网络不可用
		        		if (!isNetworkAvailable(Fragment_Member.this.getActivity())){
		        			Toast.makeText(Fragment_Member.this.getActivity(), "网络不给力,请稍后再试！", 100).show();
		        		}else{
		        			webview.reload();
		        		}    
		            }
		        }, 500);
			}
		}
	}
	
	public String getUrl(){
		return url;
	}
	/*
	 * 启动页面加载
	 */
	public void startPageLoading(){
        // Each call fetches the WebView again and reapplies the listener, settings and a new
        // MyWebViewClient, so calls from reloadurl reset the configuration as well as loading url.
        webview=mPullWebView.getRefreshableView();
        mPullWebView.setOnRefreshListener(new OnRefreshListener<WebView>() {  
         	
        @Override  
       	public void onPullDownToRefresh(PullToRefreshBase<WebView> arg0) {  
        	// 检测无线网络不可用
        	if (!isNetworkAvailable(getActivity())) {
            	Toast.makeText(getActivity(), "网络不给力,请稍后再试！", 100).show();
            	mPullWebView.onPullDownRefreshComplete();
            	return;
            }
    		// A pull reloads the current page, or opens the member home when nothing has loaded
    		// yet.
    		if(webview.getUrl()!=null){
    			webview.reload();
    		}else{
        		webview.loadUrl("http://m.shop.example/tclcustomer/toIndex");
    		}
      	}

        @Override  
        public void onPullUpToRefresh(PullToRefreshBase<WebView> arg0) {  
        }  
        });
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.requestFocus();
        webSettings.setPluginState(PluginState.ON);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);/*增加多窗口设置*/
      	webSettings.setUserAgentString(useragent); 
      		
    	webSettings.setLoadWithOverviewMode(true);
      	webSettings.setSupportZoom(true);   /*增加webview的字体大小功能*/ 
      	webSettings.setBuiltInZoomControls(false);
      	webSettings.setDefaultTextEncodingName("utf-8");
      	webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
      	webview.setWebViewClient(new MyWebViewClient());
     	webSettings.setDomStorageEnabled(true);

      	webview.setWebChromeClient(myWebChromeClient);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);   /*将图片调整到适合webview的大小 */  
        
        //不缓存密码（WebView 会明文存放）
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);
        
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        
        // 检测无线网络不可用
        if (!isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不给力,请稍后再试！", 100).show();
            return;
        }
        // A null url shows a blank page instead of loading nothing.
        if(url == null){
  			webview.loadUrl("about:blank");
  		}else{
  			webview.loadUrl(url);
  		}
	}

	@Override
	public void onAttach(Activity activity) {
		Log.v(TAG, "--onAttach--");
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.v(TAG, "--onActivityCreated--");
		// Loading is posted so it runs after onActivityCreated returns; the analytics interface
		// below is therefore registered before the first page load.
		new Handler().postDelayed(new Runnable() {  
		  @Override  
		  public void run() { 
			  startPageLoading();
		  }
	    }, 0);
		//注册MobclickAgentJSInterface
		new MobclickAgentJSInterface(getActivity().getApplicationContext(), webview, myWebChromeClient);
	    super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		Log.v(TAG, "--onStart--");
		super.onStart();
		// Published here, after the views exist, for other fragments that call reloadurl or
		// ReloadSomeSpecUrl.
		instance = this;
		//根据设备连接状态显示相应图标
		if(SearchDeviceService.GetDeviceConnectState()){
			connect_tv_status_view.setImageResource(R.drawable.home_page_logo_png);
		}
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("member");//友盟统计
		super.onPause();
	}

	@Override
	public void onResume() {
		topstatus_layout1.setVisibility(View.GONE);
		
		// The back arrow returns to the member home when there is no history or the home page is
		// already shown; otherwise it steps back one page.
		connect_tv_status_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, " ---click back---- ");

				if(!webview.canGoBack()||webview.getUrl().equals("http://m.shop.example/tclcustomer/toIndex")){//默认直达我的页面
					setUrl("http://m.shop.example/tclcustomer/toIndex");
					reloadurl();
				}else{
					webview.goBack();
				}
			}
		});
		// The logo asks MainActivity to open the sliding menu.
		connect_tv_status_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
		    	msg.what = SHOWMENU;
		    	msg.arg1 = 1;
		    	MainActivity.PopupSlidingmenuHandler.sendMessage(msg);
			}
		});
		
		MobclickAgent.onPageStart("member");//友盟统计
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Seeds url only when it is still null; because it is static, a new instance keeps
		// whatever URL was set last.
		if(this.getUrl()==null){
			setUrl("http://m.shop.example/tclcustomer/toIndex");
		}
		// Created here so onActivityCreated and startPageLoading share the same client instance.
		myWebChromeClient = new MyWebChromeClient();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "--onCreateView--");
		// Inflated without a parent; the fragment framework attaches the returned view.
		mainView = inflater.inflate(R.layout.fragment_member, null);
		mPullWebView = (PullToRefreshWebView)mainView.findViewById(R.id.pull_refresh_webview);
		webview=mPullWebView.getRefreshableView();
		loadingPb = (ProgressBar) mainView.findViewById(R.id.loadingPb);
		topstatus_layout1 = (RelativeLayout) mainView.findViewById(R.id.topstatus_layout1);
		textview_jingxuan  = (TextView) mainView.findViewById(R.id.textview_jingxuan);
		textview_leibie  = (TextView) mainView.findViewById(R.id.textview_leibie);
		topstatus_layout2 = (RelativeLayout) mainView.findViewById(R.id.topstatus_layout2);
		topstatus_text_title  = (TextView) mainView.findViewById(R.id.topstatus_text_title);
		connect_tv_status_view = (ImageView)mainView.findViewById(R.id.connect_tv_status_view);
		connect_tv_status_return = (ImageView)mainView.findViewById(R.id.connect_tv_status_return);
		toplayout= (RelativeLayout) mainView.findViewById(R.id.nativetop);
		toplayout.setBackgroundResource(R.drawable.my_topnar_background);
		return mainView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/*
	 * webview自定义加载进度
	 */
	private MyWebChromeClient myWebChromeClient=null;
	/**
	 * Receives the payment SDK's result as message 7, whose obj is the raw result string parsed by
	 * PayResult.
	 */
	private final Handler handler2 = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 7: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// resultStatus 为“9000”代表支付成功
					String msgresult=null;
					// Success and failure both load the shop's return page with the type and
					// out_trade_no, e.g. type=success&out_trade_no=N9; the pending status only
					// shows a toast and keeps the current page.
					if (TextUtils.equals(resultStatus, "9000")) {
						msgresult="支付成功";
						String url="http://m.shop.example/pay/huiytAppPayReturn?type=success&out_trade_no="+out_trade_no;
						// setUrl is called as well, so a later reloadurl comes back to this result
						// page.
						setUrl(url);
						webview.loadUrl(url);
					} else {
						// “8000”代表支付结果确认中
						if (TextUtils.equals(resultStatus, "8000")) {
							msgresult="支付结果确认中";
							Toast.makeText(getActivity().getApplicationContext(), "支付结果确认中", 500).show();
						} else {
							msgresult="支付失败";
							String url="http://m.shop.example/pay/huiytAppPayReturn?type=fail&out_trade_no="+out_trade_no;
							setUrl(url);
							webview.loadUrl(url);
						}
					}
					Log.i(TAG, "----msgResult-->"+msgresult);
					break;
				}
				default:

					break;
				}
			}
		};
}
