/*
 * Runs the app's main screen: a bottom tab bar swaps fragments in one container, and a left
 * sliding menu lists the devices MainService has found, with a CircleView radar above the list. A
 * BroadcastReceiver reacts to device connect and disconnect, manual search completion, Wi-Fi
 * changes and URL hand-offs by refreshing the list, the circle and the fragments' connection
 * icons. onCreate wires views and handlers, starts MainService and ConnectInfoService, registers
 * the receiver, opens tab 0, reads a view intent and starts a thread comparing the installed
 * version with an XML version feed. Static fields such as ct, width, height, mDialog and
 * PopupSlidingmenuHandler are set during onCreate and hold nothing useful before it runs.
 */
package com.ralsadex.PhonenScreen.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bangcle.ahsdk.AHUtil;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.CanvasTransformer;
import com.ralsadex.PhonenScreen.Remote.FloatRemoteControlManager;
import com.ralsadex.PhonenScreen.Service.ConnectInfoService;
import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.Util.TclProgressDialog;
import com.ralsadex.PhonenScreen.Util.alert;
import com.ralsadex.PhonenScreen.WebExpand.UploadImageOptionWindow;
import com.ralsadex.PhonenScreen.connectsetup.ConnectInfo;
import com.ralsadex.PhonenScreen.privateProtocol.IpMessageConst;
import com.ralsadex.PhonenScreen.upgrade.UpdataInfo;
import com.ralsadex.PhonenScreen.upgrade.UpgradeActivity;
import com.ralsadex.PhonenScreen.view.CircleView;
import com.ralsadex.tclmobile.R;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能: 主页面activity
 * 
 * @package com.ralsadex.PhonenScreen.main
 * 
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = "MainActivity";
	/***************************************************************************
	 * <br>
	 * 功能简述: 系统相关变量 <br>
	 * 功能详细描述: <br>
	 * 注意:系统宽高、上下文、电影websites、更新提示、显示碎片的id
	 **************************************************************************/
	public static Context ct;
	/**
	 * Screen size in pixels, read in onCreate before initSlidingMenu, which sizes the menu from
	 * width; both stay 0 until then.
	 */
	public static int width = 0, height = 0;
	/**
	 * Index last passed to setTabSelection; onActivityResult reads it to pick whether a payment
	 * result reloads the store page (1) or the member page (4).
	 */
	private static int pagerId = 0;
	/**
	 * Created in initSlidingMenu, shown when a manual scan starts and dismissed by the receiver
	 * when MANUAL_DEVICE_SEARCH_FINISH arrives.
	 */
	public static TclProgressDialog mDialog = null;
	/**
	 * 更新版本要用到的相关变量
	 */
	private static int mHttpTimeOut = 5 * 1000;
	/**
	 * Set from the parsed upgrade XML, then set again from the application's stored UpdataInfo
	 * just before UpgradeActivity is launched.
	 */
	static String mApkUrl = "";
	static String mUpgradeTips = "";
	static String mUpgVersion = "";
	/**
	 * Replaced by each successful parse in try_get_upgrade_version.
	 */
	private static UpdataInfo mUpgradeInfo = new UpdataInfo();
	/**
	 * Version text from the server feed, or the sentinel "downxmlerr" when the download or parse
	 * failed.
	 */
	static String serv_ver = "";
	/**
	 * Feed address read only by the upgrade thread started in onCreate.
	 */
	static String mXmlURL = "https://upgrade.example/v1/app/mobile.xml";
	/***************************************************************************
	 * <br>
	 * 功能简述: 消息更新用到的变量 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 **************************************************************************/
	private static final int TIP_INVISIBLE = 4;
	/**
	 * Message codes for mHandler; its handler also has a literal case 3 that opens the Wi-Fi
	 * settings, so a new code must not reuse 3.
	 */
	private static final int TIP_VISIBLE = 5;
	private static final int IMAGE_VISIBLE = 11;
	private static final int IMAGE_INVISIBLE = 12;
	private static final int REFRESH = 13;
	private static final int QRLOGIN = 14;
	private static final int FINISH = 15;
	private static final int SHOWMENU = 16;
	private static final int SWITCHTAB = 17;
	
	/**
	 * Public codes for PopupSlidingmenuHandler, sharing its number space with SHOWMENU (16) and
	 * SWITCHTAB (17), so they must stay distinct from those.
	 */
	public static final int FINISH_BACKGOUND=18;
	public static final int SHOWTOAST=19;
	public static final int SHOW_UNCONNECT_TOAST=20;
	/**
	 * Built in findViewById during onCreate; onResume calls removeMessages on it, so it relies on
	 * onCreate having run first.
	 */
	public static Handler PopupSlidingmenuHandler = null;
	/**
	 * 界面相关变量
	 **/
	SlidingMenu menu;
	private View movieLayout;
	private View storeLayout;
	private View searchLayout;
	private View memberLayout;
	private TextView scanButton;
	private ImageView movieImage;
	private TextView movieText;
	private ImageView storeImage;
	private TextView storeText;
	private ImageView searchImage;
	private TextView searchText;
	private ImageView memberImage;
	private TextView memberText;
	private FragmentManager fragmentManager;
	private LinearLayout mytabHost;
	private Fragment_Movie movieFragment;
	private Fragment_Store storeFragment;
	private Fragment_Search searchFragment;
	Fragment_Member memberFragment;
	private Fragment_About aboutFragment;
	private Fragment_About_Update aboutUpdateFragment;
	/**
	 * The fragment shown last; onKeyDown lets it consume key events before the activity handles
	 * them.
	 */
	private TCLFragment currentFragment;
	/**
	 * 菜单界面使用的变量
	 ***/
	private TextView connectTip;
	TextView rightMenuWifiNameTv;
	private ListView rightMenuDeviceListLv;
	View connectTips;
	/**
	 * 其他对象
	 ***/
	CircleView mCircleView = null;
	// back press flag
	boolean mFirstBackPressed = true;
	/**
	 * Adapter for the menu's device list; its progress index -1 means no row shows a spinner.
	 */
	DeviceListAdapter mDeviceListAdapter = null;
	/**
	 * Taken from MainService.getDeviceList in initSlidingMenu and handed to the adapter;
	 * updateDeviceList refills it in place with clear and addAll instead of reassigning it.
	 */
	ArrayList mDeviceList = null;
	/**
	 * Display names kept in the same order as mDeviceList; connectToDevice reads both with one
	 * index, so they must always be rebuilt together.
	 */
	ArrayList deviceNameList = new ArrayList();
	/**
	 * Persists the last connected device's name, IP and type; updateConnectedUI and
	 * showConnectInfoToast read them back.
	 */
	ConnectInfo connectInfo = new ConnectInfo(MainActivity.this);
	private ImageView refreshTv = null;
	/**
	 * True between onStop and onStart; while set, a finished manual search shows no toast.
	 */
	boolean isStoped = false;

	/**
	 * Text of the most recent search-result toast, built in showConnectInfoToast.
	 */
	private String toastContent = "";
	/**
	 * SSID recorded by checkNetworkInfo; stays empty if Wi-Fi was not connected, and is handed to
	 * SearchDeviceService on each connect.
	 */
	private String wifiName = "";
	/**
	 * The ip query parameter of a view intent; it is only checked for presence before a QR login
	 * is scheduled.
	 */
	private String ip = null;
	/**
	 * Last URL from the com.ralsadex.PhonenScreen.url broadcast, kept in a field so the runnable
	 * posted later can read it.
	 */
	String url;

	/**
	 * 功能: 检查当前网络状态
	 * */
	private void CheckNetState() {
		// 提醒用户检查网络连接
		if (checkNetworkInfo() == false) {
			// The alert gets mHandler so it can post back; mHandler's literal case 3 opens the
			// system Wi-Fi settings screen.
			alert mAlert = new alert(MainActivity.this, mHandler,
					getString(R.string.alert_checknet_title),
					getString(R.string.alert_checknet_text), 3, 2);
			mAlert.show();
		}
	}

	/**
	 * Counts only the Wi-Fi connection: mobile data alone returns false. On true it also stores
	 * the SSID in wifiName, which connectToDevice later passes to SearchDeviceService.
	 */
	public boolean checkNetworkInfo() {
		boolean b = false;
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifionnet = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		if (wifionnet == NetworkInfo.State.CONNECTED) {
			b = true;
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			// Taken as WifiInfo reports it, which may include surrounding quotes; unlike
			// getCurrentLanName, nothing is stripped here.
			wifiName = info.getSSID();
		}
		return b;

	}

	/**
	 * 功能: 设置dialog的宽度
	 * 
	 * @param dialog
	 * @return
	 */
	private Dialog SetDialogWidth(Dialog dialog) {
		// 根据屏幕宽高设定警告框宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// Uses the shorter screen side so the dialog fits either way: 1080x1920 portrait gives
		// 1080*0.875 = 945 px, and 1920x1080 landscape also gives 945 px.
		if (screenWidth > screenHeight) {
			params.width = (int) (screenHeight * 0.875);
		} else {
			params.width = (int) (screenWidth * 0.875);
		}
		// The changed attributes take effect only once they are written back to the window.
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * 功能: 更新视频和应用图标的状态
	 * 
	 **/
	public static void UpdateConnectStatus() {

		// Static so the receiver and other code can call it without an activity reference; it
		// reaches each fragment through its static instance field and skips those not yet created,
		// Fragment_App included, which setTabSelection never creates.
		if (SearchDeviceService.GetDeviceConnectState()) {
			if (Fragment_Movie.instance != null)
				Fragment_Movie.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_normal);
			if (Fragment_Store.instance != null)
				Fragment_Store.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_normal);
			if (Fragment_Search.instance != null)
				Fragment_Search.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_normal);
			if (Fragment_Member.instance != null)
				Fragment_Member.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_normal);
			if (Fragment_App.instance != null)
				Fragment_App.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_normal);
		} else {
			if (Fragment_Movie.instance != null)
				Fragment_Movie.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_off);
			if (Fragment_Store.instance != null)
				Fragment_Store.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_off);
			if (Fragment_Search.instance != null)
				Fragment_Search.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_off);
			if (Fragment_Member.instance != null)
				Fragment_Member.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_off);
			if (Fragment_App.instance != null)
				Fragment_App.instance.connect_tv_status_view
						.setImageResource(R.drawable.btn_tv_favorite_off);
		}
	}

	/**
	 * 功能: IP地址转换成名称
	 * 
	 * @param deviceIp
	 * @return
	 */
	private String changeIpToDeviceName(String deviceIp) {
		String name = "TV-"
				+ deviceIp
						.substring(deviceIp.lastIndexOf(".") + 1,
								deviceIp.length());
		Log.v("DeviceUI", "ChangeIpToDeviceName>>>" + name);
		return name;
	}

	/**
	 * 功能: 重置底部view样式
	 * 
	 **/
	private void clearSelection() {
		// Puts all four tabs in the unselected look before setTabSelection highlights one; the
		// store tab uses menu_store_icon here and the _selected drawable when chosen, the reverse
		// of the other three tabs.
		movieImage.setImageResource(R.drawable.menu_movie_icon_selected);
		movieText.setTextColor(getResources().getColor(R.color.text_selected));
		storeImage.setImageResource(R.drawable.menu_store_icon);
		storeText.setTextColor(getResources().getColor(R.color.text_selected));
		searchImage.setImageResource(R.drawable.menu_search_icon_selected);
		searchText.setTextColor(getResources().getColor(R.color.text_selected));
		memberImage.setImageResource(R.drawable.menu_member_icon_selected);
		memberText.setTextColor(getResources().getColor(R.color.text_selected));
	}

	/***************************************************************************
	 * <br>
	 * 功能简述: 连接到选中的设备 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 **************************************************************************/
	final void connectToDevice(final int index, final boolean notifyTv) {
		// index must be valid in both mDeviceList and deviceNameList. The choice is written into
		// SearchDeviceService's static state, with the connect flag set true directly, and into
		// the connectInfo file, so the UI treats the device as connected at once.
		SearchDeviceService.SetWifiName(wifiName);
		String name = (String) deviceNameList.get(index);
		SearchDeviceService.SetDeviceName(name);
		SearchDeviceService.SetDeviceIP(((MyDeviceInfo) mDeviceList.get(index))
				.getIp());
		int deviceType = ((MyDeviceInfo) mDeviceList.get(index))
				.getDeviceType();
		SearchDeviceService.setDeviceType(deviceType);
		SearchDeviceService
				.setFunctionCode(((MyDeviceInfo) mDeviceList.get(index))
						.getFunctionCode()); // 功能码
		SearchDeviceService.SetDeviceConnectState(true);
		// Cleared on every new connection, just as onDestroy clears it.
		SearchDeviceService.tvVersionInfo = "";
		saveConnectInfoToFile(name, //
				((MyDeviceInfo) mDeviceList.get(index)).getIp(), deviceType);

		// The chosen row shows a spinner for 1500 ms; the delayed runnable then sends the connect
		// broadcasts, selects the row and hides the spinner with -1.
		mDeviceListAdapter.setProgressShowIndex(index);
		mHandler.postDelayed(new Runnable() {

			public void run() {
				sendBroadcast(new Intent("ConnectToTVOutofSerivce"));
				sendBroadcast(new Intent("TCLDevConnect"));
				mDeviceListAdapter.setSelectedItem(index);
				mDeviceListAdapter.setProgressShowIndex(-1);
				// The list may be refilled during the delay, so the index is checked again before
				// reading the name; the broadcasts and the selection above run either way.
				if (index < mDeviceList.size()) {
					Toast.makeText(
							MainActivity.this,
							deviceNameList.get(index)
									+ getString(R.string.connect_succuss),
							Toast.LENGTH_SHORT).show();
				}
			}

		}, 1500);

		// need notify tv server that should loggin
		if (notifyTv) {
			// With notifyTv set, the TV receives the phone's IMEI and name joined by ">>", e.g.
			// "imei>>name".
			Log.i("ConnectCmd", "send personaltv_active_con msg!");
			NScreenApplication app = (NScreenApplication) getApplicationContext();
			MainService.sendCommand(
					IpMessageConst.PERSONALTV_ACTIVE_CONN,
					app.getPhone_imei() + ">>" + app.getPhone_name());
		}
		Log.v("DeviceUI",
				"Connectyinfo:" + connectInfo.getConnectDeviceNameFromFile()
						+ "DeviceType:" + deviceType);
	}

	/**
	 * A tap on a list row always connects with notifyTv set to true.
	 */
	private AdapterView.OnItemClickListener deviceListItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			connectToDevice(position, true);
		}
	};

	/**
	 * 功能: 绑定组件
	 * 
	 * */
	private void findViewById() {
		// Takes no arguments, so it overloads rather than overrides the Activity method; the calls
		// inside go to the framework's int version.
		mytabHost = (LinearLayout) findViewById(R.id.mytabhost);
		movieLayout = findViewById(R.id.movie_layout);
		storeLayout = findViewById(R.id.store_layout);
		searchLayout = findViewById(R.id.search_layout);
		memberLayout = findViewById(R.id.member_layout);
		movieImage = (ImageView) findViewById(R.id.movie_image);
		storeImage = (ImageView) findViewById(R.id.store_image);
		searchImage = (ImageView) findViewById(R.id.search_image);
		memberImage = (ImageView) findViewById(R.id.member_image);
		movieText = (TextView) findViewById(R.id.movie_text);
		storeText = (TextView) findViewById(R.id.store_text);
		searchText = (TextView) findViewById(R.id.search_text);
		memberText = (TextView) findViewById(R.id.member_text);
		movieLayout.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		fragmentManager = getSupportFragmentManager();
		// Built here on the main thread during onCreate, so its messages run on the UI thread;
		// being public static, code outside this activity can post to it.
		PopupSlidingmenuHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOWMENU:
					menu.showMenu();
					break;
				case SWITCHTAB:
					// This local shadows the static pagerId; setTabSelection updates the static
					// one itself.
					int pagerId = msg.arg1;
					setTabSelection(pagerId);
					break;
				// Same shutdown as a second back press: the activity finishes and MainService is
				// stopped.
				case FINISH_BACKGOUND:
					MainActivity.this.finish();
					stopService(new Intent(MainActivity.this,
							MainService.class));
					break;
				case SHOWTOAST:
					Toast.makeText(ct, getString(R.string.showtoasttip), Toast.LENGTH_SHORT).show();
					break;
				case SHOW_UNCONNECT_TOAST:
					Toast.makeText(ct, getString(R.string.loginfirsterrtip), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 功能: 显示段设置
	 * 
	 * @param index
	 *            选中的序号
	 */
	public void setTabSelection(int index) {
		// Tabs use indices 0, 1, 3 and 4; 5 and 6 open the about screens and light the member tab.
		// Any other value still records pagerId and resets the highlights, but hides every
		// fragment and shows none.
		pagerId = index;
		clearSelection();
		// Each fragment is created once and afterwards only shown or hidden, so its state, such as
		// a loaded page, survives tab switches.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		switch (index) {
		case 0:
			// Connection icons are refreshed each time one of the four main tabs is shown; the
			// about screens skip this.
			UpdateConnectStatus();
			mytabHost.setBackgroundResource(R.color.menu_movie_icon_background);
			movieImage.setImageResource(R.drawable.menu_movie_icon);
			movieText.setTextColor(getResources()
					.getColor(R.color.text_normal));
			if (movieFragment == null) {
				movieFragment = new Fragment_Movie();
				transaction.add(R.id.fragment_view, movieFragment);
			} else {
				transaction.show(movieFragment);
			}
			currentFragment = movieFragment;
			break;
		case 1:
			UpdateConnectStatus();
			mytabHost.setBackgroundResource(R.color.menu_others_icon_background);
			storeImage.setImageResource(R.drawable.menu_store_icon_selected);
			storeText.setTextColor(getResources()
					.getColor(R.color.text_normal));
			if (storeFragment == null) {
				storeFragment = new Fragment_Store();
				transaction.add(R.id.fragment_view, storeFragment);
			} else {
				transaction.show(storeFragment);
			}
			currentFragment = storeFragment;
			break;
		case 3:
			UpdateConnectStatus();
			mytabHost.setBackgroundResource(R.color.menu_others_icon_background);
			searchImage.setImageResource(R.drawable.menu_search_icon);
			searchText.setTextColor(getResources()
					.getColor(R.color.text_normal));
			if (searchFragment == null) {
				searchFragment = new Fragment_Search();
				transaction.add(R.id.fragment_view, searchFragment);
			} else {
				transaction.show(searchFragment);
			}
			currentFragment = searchFragment;
			break;
		case 4:
			UpdateConnectStatus();
			mytabHost.setBackgroundResource(R.color.menu_others_icon_background);
			memberImage.setImageResource(R.drawable.menu_member_icon);
			memberText.setTextColor(getResources()
					.getColor(R.color.text_normal));
			if (memberFragment == null) {
				memberFragment = new Fragment_Member();
				transaction.add(R.id.fragment_view, memberFragment);
			} else {
				transaction.show(memberFragment);
				// A member fragment that already exists reloads some of its pages when shown
				// again; a new one loads from scratch.
				memberFragment.ReloadSomeSpecUrl();
			}
			currentFragment = memberFragment;
			break;
		case 5:
			mytabHost.setBackgroundResource(R.color.menu_others_icon_background);
			memberImage.setImageResource(R.drawable.menu_member_icon);
			memberText.setTextColor(getResources()
					.getColor(R.color.text_normal));
			if (aboutFragment == null) {
				aboutFragment = new Fragment_About();
				transaction.add(R.id.fragment_view, aboutFragment);
			} else {
				transaction.show(aboutFragment);
			}
			currentFragment = aboutFragment;
			break;
		case 6:
			mytabHost.setBackgroundResource(R.color.menu_others_icon_background);
			memberImage.setImageResource(R.drawable.menu_member_icon);
			memberText.setTextColor(getResources()
					.getColor(R.color.text_normal));
			if (aboutUpdateFragment == null) {
				aboutUpdateFragment = new Fragment_About_Update();
				transaction.add(R.id.fragment_view, aboutUpdateFragment);
			} else {
				transaction.show(aboutUpdateFragment);
			}
			currentFragment = aboutUpdateFragment;
			break;
		default:
			break;
		}

		// Allowing state loss lets this run from a handler or receiver after the activity saved
		// its state, at the cost of the change being lost if the activity is rebuilt.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 功能: 隐藏碎片
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Hides every fragment created so far, so only the one chosen after this is visible.
		if (movieFragment != null) {
			transaction.hide(movieFragment);
		}
		if (storeFragment != null) {
			transaction.hide(storeFragment);
		}
		if (searchFragment != null) {
			transaction.hide(searchFragment);
		}
		if (memberFragment != null) {
			transaction.hide(memberFragment);
		}
		if (aboutFragment != null) {
			transaction.hide(aboutFragment);
		}
		if (aboutUpdateFragment != null) {
			transaction.hide(aboutUpdateFragment);
		}
	}

	private void initCircle() {
		mCircleView = (CircleView) findViewById(R.id.circleview);
		// The after-draw hook is registered but does nothing.
		mCircleView.setAfterDrawListener(new CircleView.Listener() {

			public void afterDraw(float f) {
			}
		});

		mCircleView
				.setOnProgressFinishListener(new CircleView.ProgressFinishListener() {

					// When the circle's progress completes, clearing startRadar ends
					// ReFreshThread's loop. One second later the circle shows state 2 if the list
					// has any entry, otherwise state 0.
					public void onProgressFinish() {
						startRadar = false;
						mCircleView.stopProgress();
						mHandler.postDelayed(new Runnable() {
							public void run() {
								if (mDeviceList.size() > 0) {
									renderCircleState(2);
								} else {
									renderCircleState(0);
								}
							}
						}, 1000);
					}
				});
		// At startup the idle state is drawn only when no scan is already running.
		if (startRadar == false) {
			renderCircleState(0);
		}
	}

	/***************************************************************************
	 * <br>
	 * 功能简述: 启动服务 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 **************************************************************************/
	private void startCustomService() {
		// MainService 基础服务
		Intent it = new Intent();
		// MainService gets OPERATION_SHOW as its start operation.
		it.setClass(MainActivity.this, MainService.class);
		it.putExtra(MainService.OPERATION, MainService.OPERATION_SHOW);
		MainActivity.this.startService(it);

	}

	/**
	 * 功能: 启动连接信息服务
	 */
	private void startConnectInfoService() {
		Intent it = new Intent();
		it.setClass(MainActivity.this, ConnectInfoService.class);
		MainActivity.this.startService(it);
	}

	/***************************************************************************
	 * <br>
	 * 功能简述: 注册广播接收器 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 **************************************************************************/
	private void initService() {
		IntentFilter intentFilter = new IntentFilter();
		// Some of these actions are sent by this activity itself: connectToDevice sends
		// TCLDevConnect and onResume sends different_clienttype. onDestroy unregisters br.
		intentFilter.addAction("TCLDevDisconnect");
		intentFilter.addAction("TCLDevConnect");
		intentFilter.addAction("different_clienttype");
		intentFilter.addAction("MANUAL_DEVICE_SEARCH_FINISH");
		// 增加wifi变化监听
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Both Wi-Fi broadcasts only refresh the SSID label in the menu.
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// 添加从网页传回来的url，用于改变成员中心
		intentFilter.addAction("com.ralsadex.PhonenScreen.url");
		// the manifest's signature permission: only the system's and this app's broadcasts are heard
		registerReceiver(br, intentFilter, "com.ralsadex.tclmobile.permission.APP_BROADCAST", null);
	}

	/***************************************************************************
	 * <br>
	 * 功能简述: 初始化滑动菜单 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 **************************************************************************/
	private void initSlidingMenu() {
		// The dialog is built before the menu so the scan buttons wired below can show it.
		mDialog = new TclProgressDialog(this, R.style.Theme_Translucent);
		mDialog.setMessage(getString(R.string.progress_dialog_content));
		// 使用配置跟activity为标准创建菜单menu
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT); // 左侧滑块
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 可以滑动出来的范围设置，这里设置边缘可以滑动
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
		// The menu is six sevenths of the screen width: 1080 px wide gives 6480/7 = 925 px with
		// integer division. width must already be set by onCreate.
		menu.setBehindWidth((width * 6) / 7);// 设置右边菜单留几个像素点
		// A later setFadeDegree call sets 0.25, and that value is the one in effect.
		menu.setFadeDegree(0.35f);
		// 将MENU附加到activity
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// 设置menu的xml布局文件
		menu.setMenu(R.layout.menu_frame);
		// menu滑出时后方窗口的背景颜色
		menu.setBackgroundImage(R.drawable.popbackground);
		// 设置从右边菜单到左边activity的偏移
		menu.setBehindOffsetRes(R.dimen.shadow_width);
		// 开启渐变式滑动
		menu.setFadeEnabled(true);
		menu.setBehindScrollScale(0.25f);
		// 设置菜单滑动渐变范围
		menu.setFadeDegree(0.25f);
		menu.setBackgroundImage(R.drawable.popbackground);
		menu.setBehindCanvasTransformer(new CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu behind grows from 75% to full size as it opens: percentOpen 0 gives
				// 0.75, 0.5 gives 0.875 and 1 gives 1.0, pivoting left of the canvas at half
				// height.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});
		menu.setAboveCanvasTransformer(new CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The content shrinks in step: 1.0 closed, 0.875 half open, 0.75 fully open,
				// pivoting on its left edge at half height.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});
		// 手动扫描
		scanButton = (TextView) findViewById(R.id.btn_manual_scan);
		// A manual scan asks the service to search, switches the circle to scanning, which starts
		// ReFreshThread, and keeps the dialog up until MANUAL_DEVICE_SEARCH_FINISH arrives.
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendBroadcast(new Intent("START_MANUAL_SEARCH"));
				renderCircleState(1);
				mDialog.show();
			}
		});

		connectTip = (TextView) findViewById(R.id.connect_tip_text);
		rightMenuWifiNameTv = (TextView) findViewById(R.id.wifi_name);
		refreshTv = (ImageView) findViewById(R.id.refresh_btn);
		connectTips = findViewById(R.id.connect_tips);
		// The refresh image starts the same manual scan as the scan button.
		refreshTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendBroadcast(new Intent("START_MANUAL_SEARCH"));
				renderCircleState(1);
				mDialog.show();

			}
		});
		rightMenuDeviceListLv = (ListView) findViewById(R.id.menu_device_list);
		mDeviceList = MainService.getDeviceList();
		// The adapter's found and not-found callbacks become TIP_INVISIBLE and TIP_VISIBLE
		// messages, so the tip view is changed through mHandler.
		DeviceListAdapter.DeviceCountCallBack countListenCallback = new DeviceListAdapter.DeviceCountCallBack() {

			public void onDeviceFound() {
				Message msg = mHandler.obtainMessage();
				msg.what = TIP_INVISIBLE;
				mHandler.sendMessage(msg);
			}

			public void onDeviceNotFound() {
				Message msg = mHandler.obtainMessage();
				msg.what = TIP_VISIBLE;
				mHandler.sendMessage(msg);
			}
		};
		mDeviceListAdapter = new DeviceListAdapter(this, mDeviceList,
				countListenCallback);
		// Builds names in list order: "Phone_abc" shows as "abc" because substring(6) drops the
		// six-character prefix, and any other entry is named from its IP, e.g. "TV-37".
		for (Iterator it = mDeviceList.iterator(); it.hasNext();) {
			MyDeviceInfo info = (MyDeviceInfo) it.next();
			String name = info.getName();
			Log.e("DeviceList", "deviceName=" + name);
			// 手机端名称去掉 "Phone_" 前缀
			if (name.startsWith("Phone_")) {
				name = name.substring(6);
			} else {
				name = changeIpToDeviceName(info.getIp());
			}
			deviceNameList.add(name);
		}
		rightMenuDeviceListLv.setAdapter(mDeviceListAdapter);
		rightMenuDeviceListLv.setOnItemClickListener(deviceListItemClickListener);

		// The ListView shows this view instead of rows while the adapter is empty.
		View emptyTv = findViewById(R.id.menu_device_list_empty);
		rightMenuDeviceListLv.setEmptyView(emptyTv);

		String s = connectInfo.getConnectDeviceNameFromFile();
		if (s == null || s.equals("")) {
			s = getString(R.string.menu_first_txt);
		}
		// The menu label shows the current SSID or the not-connected text.
		rightMenuWifiNameTv.setText(getCurrentLanName());
	}

	/**
	 * True while a scan animation runs: set by renderCircleState(1) and cleared when the circle's
	 * progress finishes. The receiver and onResume redraw the circle only while it is false, so a
	 * running scan is left alone.
	 */
	boolean startRadar = false;

	/***************************************************************************
	 * <br>
	 * 功能简述: 圆圈渲染菜单状态 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 **************************************************************************/
	final void renderCircleState(int state) {
		// State 0 is idle, 1 is scanning and 2 is the found or connected look. States 0 and 2 send
		// one REFRESH for a single redraw, 1 starts ReFreshThread for constant redraws, and other
		// values do nothing.
		switch (state) {
		case 2: // Configed already
			connectTip.setText(R.string.connect_succuss);
			scanButton.setText(R.string.btn_arc_scan);
			mCircleView.startProgress();
			mCircleView.setStateflag(CircleView.RADAR_FINSH);
			mHandler.sendEmptyMessage(REFRESH);

			break;
		case 0: // Never configed
			connectTip.setText(R.string.connect_config_content);
			scanButton.setText(R.string.btn_arc_scan);
			mCircleView.startProgress();
			mCircleView.setStateflag(CircleView.RADAR_DEFAULT);
			mHandler.sendEmptyMessage(REFRESH);
			break;
		case 1: // Radar scan
			connectTip.setText(R.string.connet_config_content);
			scanButton.setText(R.string.stop_config);
			mCircleView.startProgress();
			mCircleView.setStateflag(CircleView.RADAR_REFRESH);
			startRadar = true;
			new ReFreshThread().start();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts REFRESH every 20 ms, about 50 redraws a second, so the circle animates; the loop ends
	 * once startRadar is false.
	 */
	class ReFreshThread extends Thread {

		@Override
		public void run() {
			while (startRadar) {
				if (!Thread.currentThread().isInterrupted()) {
					mHandler.sendEmptyMessage(REFRESH);
					try {
						sleep(20);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}

			}
		}

	}

	/**
	 * Reloads the list from MainService, clears any row spinner, rebuilds names by the same rule
	 * as initSlidingMenu, then marks the connected row.
	 */
	final void updateDeviceList() {
		ArrayList tmpList = MainService.getDeviceList();
		mDeviceList.clear();
		mDeviceList.addAll(tmpList);
		mDeviceListAdapter.setProgressShowIndex(-1);
		mDeviceListAdapter.notifyDataSetChanged();
		deviceNameList.clear();
		for (Iterator it = mDeviceList.iterator(); it.hasNext();) {
			MyDeviceInfo info = (MyDeviceInfo) it.next();
			String name = info.getName();
			if (name.startsWith("Phone_")) {
				name = name.substring(6);
			} else {
				name = changeIpToDeviceName(info.getIp());
			}
			deviceNameList.add(name);
		}
		updateConnectedUI();
	}

	// handler
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIP_INVISIBLE:
				connectTips.setVisibility(View.INVISIBLE);
				break;
			case TIP_VISIBLE:
				connectTips.setVisibility(View.VISIBLE);
				break;
			case REFRESH:
				mCircleView.invalidate();
				break;
			// Opens the member tab at login_url. If Fragment_Member.instance is not set yet, as
			// when the fragment was only just added, it drops any pending retry and tries again a
			// second later, until the instance exists.
			case QRLOGIN:
				Fragment_Member.setUrl(login_url);
				setTabSelection(4);
				if (Fragment_Member.instance != null) {
					Fragment_Member.instance.reloadurl();
				} else {
					mHandler.removeMessages(QRLOGIN);
					Message msg1 = mHandler.obtainMessage();
					msg1.what = QRLOGIN;
					msg1.arg1 = 0;
					mHandler.sendMessageDelayed(msg1, 1000);
				}
				break;
			// Sent five seconds after a failed key check in parseSignature: shows a centred long
			// toast, finishes the activity and stops MainService.
			case FINISH:
				Toast toast = Toast.makeText(MainActivity.this,
						R.string.finish_motianyin, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				MainActivity.this.finish();
				stopService(new Intent(MainActivity.this, MainService.class));
				break;
			// Literal code for opening the system Wi-Fi settings screen.
			case 3:
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Returns this package's versionName; on NameNotFoundException the upgrade thread keeps its
	 * "getpkgstrerr" sentinel.
	 */
	final String try_get_pkgver() throws PackageManager.NameNotFoundException {
		PackageManager mpm = getPackageManager();
		String mpkgName = this.getPackageName();
		PackageInfo packageInfo = mpm.getPackageInfo(mpkgName, 0);
		String mpkgver = packageInfo.versionName;
		Log.e("包的版本号", ">>>" + mpkgver);
		return mpkgver;

	}

	/**
	 * * 
	 * 获取升级信息
	 * 
	 * @param xmlUrl
	 */
	final String try_get_upgrade_version(String xmlUrl) {
		// Called from the upgrade thread, since Android forbids network access on the main thread.
		// Any failure, such as a bad URL, timeout, HTTP error or parse error, returns
		// "downxmlerr". On success the parsed info is also stored in the application, where
		// start_upgradeservice reads it back.
		String versionInfo = "";
		try {
			URL url = new URL(xmlUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(mHttpTimeOut);
			mUpgradeInfo = getUpdataInfo(conn.getInputStream());
			((NScreenApplication) getApplicationContext())
					.setUpgVer(mUpgradeInfo);
			versionInfo = mUpgradeInfo.getVersion();
			mApkUrl = mUpgradeInfo.getUrl();
			mUpgradeTips = mUpgradeInfo.getDescription();
		} catch (Exception e) {
			versionInfo = "downxmlerr";
			e.printStackTrace();
			Log.v(TAG, "GET UPDATEINFO ERROR!");
		}
		return versionInfo;
	}

	/**
	 * 用pull解析器解析服务器返回的xml文件 xml封装了版本号
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static UpdataInfo getUpdataInfo(InputStream is) throws IOException, XmlPullParserException {
		// Walks the pull events and fills fields from the text of version, url, release_time,
		// apk_size and release_note tags wherever they sit. Other tags are ignored, and a repeated
		// tag overwrites the earlier value.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8"); // 设置解析的数据源
		int type = parser.getEventType();
		UpdataInfo info = new UpdataInfo();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("version".equals(parser.getName())) {
					info.setVersion(parser.nextText()); // 获取版本号
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText()); // 获取要升级的APK文件
				} else if ("release_time".equals(parser.getName())) {
					info.setTime(parser.nextText()); // 获取发布时间
				} else if ("apk_size".equals(parser.getName())) {
					info.setSize(parser.nextText()); // 获取APK文件大小
				} else if ("release_note".equals(parser.getName())) {
					// Each backslash followed by n in the release note becomes a real line break,
					// so "Fixes\nSpeed", written with a literal backslash, shows on two lines.
					info.setDescription(parser.nextText().replace("\\n", "\n")); // 获取该文件的信息
				}
				break;
			}
			type = parser.next();
		}
		return info;
	}

	/**
	 * 把版本号存入到sharepreference中 key versioncode
	 * 
	 * @param vcode
	 * @return
	 */
	public boolean SaveVersionInfoToFile(int vcode) {
		// Stores the dot-stripped server version number in the "versioninfo" preferences; commit
		// writes synchronously, and the method returns true whatever the outcome.
		SharedPreferences preferences = getSharedPreferences("versioninfo",
				MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("versioncode", vcode);
		editor.commit();
		return true;
	}

	/**
	 * Returns the stored number, or defaultValue_ver when none was ever saved.
	 */
	public int GetVersionInfoFromFile(int defaultValue_ver) {
		SharedPreferences preferences = getSharedPreferences("versioninfo",
				MODE_PRIVATE);
		return preferences.getInt("versioncode", defaultValue_ver);

	}

	/**
	 * Reads the first signing certificate of the named package on a background thread and hands
	 * its bytes to parseSignature; any exception is only logged.
	 */
	private void start_checkapkthread() {
		Log.i("CheckApk", "checkapk");
		new Thread(new Runnable() {
			public void run() {
				try {
					Log.i("CheckApk", "checkapkthread");
					PackageManager pm = getPackageManager();
					PackageInfo pi;
					pi = pm.getPackageInfo("com.ralsadex.tclmobile",
							PackageManager.GET_SIGNATURES);
					Signature[] ss = pi.signatures;
					Signature s;
					s = ss[0];
					parseSignature(s.toByteArray());
				} catch (Exception e) {
					Log.i("CheckApk", "checkapkthread exception");
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Parses the bytes as an X.509 certificate and checks that the text form of its public key
	 * contains the expected key string. If not, FINISH is scheduled five seconds later, replacing
	 * any pending one. A CertificateException is only logged, and then nothing is scheduled.
	 */
	public void parseSignature(byte[] signature) {
		try {
			Log.i("CheckApk", "parseSignature");
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey = cert.getPublicKey().toString();
			Log.i("CheckApk", "pubKey=" + pubKey);
			String signNumber = cert.getSerialNumber().toString();
			// 公钥与预期不符时延迟退出
			if (!pubKey.contains("a27426ad7692f96293dbd9ab03d9c1ec0b2fb071586d88cf2d47aad71f170d9b08f2118419782ad79548e93e7da26027eea2663fc94fff1992943fcc762b17b70b7456fa7ad8930bd5a20d819a425d862b09802fd3b064a88551e767b3dbeec4648992bfe84598309fa1033f1504dfa12ced904ffbaba6827da03b85af84eb1ec5b3f31602217109f7ff1fd13e0e67870498a6326f90125e832e0ceaea2e84f73958d25dcca4ab1a35f2b239371040ae27ca30428364f0a48f5d86263decfbb21e52c89d16bdcb6816799d1741cdd699023af03cfeb9d287e444d697cce821d560a1c87bbf9c3732ab9a1bb96335d97738ccb9f9e354602cfa2667403e73cb2d")) {
				mHandler.removeMessages(FINISH);
				Message msg = mHandler.obtainMessage();
				msg.what = FINISH;
				msg.arg1 = 0;
				mHandler.sendMessageDelayed(msg, 5000);
			}

		} catch (CertificateException e) {
			Log.i("CheckApk", "parseSignature exception");
			e.printStackTrace();
		}
	}

	private void start_upgradeservice() {

		new Thread(new Runnable() {
			public void run() {
				// Sentinel kept when the installed version cannot be read; the comparison below
				// skips on it.
				String try_get_pkgver = "getpkgstrerr";
				try {
					try_get_pkgver = try_get_pkgver();
				} catch (Exception e) {
				}
				Log.d("Upgrade", "this apk version = " + try_get_pkgver);
				NScreenApplication app = (NScreenApplication) getApplicationContext();
				// The installed version is stored in the application before the network call, so
				// it is there even when the feed fails.
				app.setcurVer(try_get_pkgver);
				serv_ver = try_get_upgrade_version(mXmlURL);
				Log.d("Upgrade", "server xml version = " + serv_ver);
				// Versions are compared by removing the dots and reading the rest as one integer:
				// "2.1.3" gives 213 and "2.2.0" gives 220, so 213 < 220 means a newer version
				// exists.
				String v1 = "";
				String v2 = "";
				if (try_get_pkgver != null && serv_ver != null) {
					String[] str = try_get_pkgver.split("\\.");
					for (int i = 0; i < str.length; i++) {
						v1 += str[i];
					}
					String[] str1 = serv_ver.split("\\.");
					for (int i = 0; i < str1.length; i++) {
						v2 += str1[i];
					}
					Log.d("Upgrade", v1);
					Log.d("Upgrade", v2);
					// Either sentinel ends the check without comparing anything.
					if ((serv_ver.equals("downxmlerr"))
							|| (try_get_pkgver.equals("getpkgstrerr"))) {
						Log.d("Upgrade", "upgrade service err,quit...");
					} else {

						// Both strings must contain only digits and dots; otherwise
						// Integer.valueOf throws NumberFormatException, and nothing on this thread
						// catches it.
						int vv1 = Integer.valueOf(v1);
						int vv2 = Integer.valueOf(v2);
						if (vv1 < vv2) {
							Log.d("Upgrade", "find new apk versiong = "
									+ serv_ver);
							app.setHasUpdate(true);

							// The upgrade screen opens only for a server version above the last
							// one recorded. With 213 installed and nothing stored, the default 213
							// is used, so 220 opens it. Once 220 is saved below, later runs skip
							// the screen but still set hasUpdate.
							if (vv2 > GetVersionInfoFromFile(vv1)) {
								UpdataInfo info = app.getUpgVer();
								mUpgVersion = info.getVersion();
								mUpgradeTips = info.getDescription();
								mApkUrl = info.getUrl();
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(MainActivity.this,
										UpgradeActivity.class);
								Bundle bundle = new Bundle();
								// UpgradeActivity receives the version, APK URL and notes under
								// these keys, with isfirstload set to true.
								bundle.putString("newver", mUpgVersion);
								bundle.putString("apkurl", mApkUrl);
								bundle.putString("uptips", mUpgradeTips);
								bundle.putBoolean("isfirstload", true);
								intent.putExtras(bundle);
								startActivity(intent);
							}
							// Saved whenever the server is newer, shown or not, so each server
							// version opens the upgrade screen once.
							SaveVersionInfoToFile(vv2);
							Message msg = mHandler.obtainMessage();
							msg.what = IMAGE_VISIBLE;
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = IMAGE_INVISIBLE;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Stores the first-load flag in the "firstload" preferences; it returns true whatever the
	 * outcome.
	 */
	public boolean SaveLoadInfoToFile(boolean load) {
		SharedPreferences preferences = getSharedPreferences("firstload",
				MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("isfirstload", load);
		editor.commit();
		return true;
	}

	/**
	 * Reads true until onResume first saves false.
	 */
	public boolean GetLoadInfoFromFile() {
		SharedPreferences preferences = getSharedPreferences("firstload",
				MODE_PRIVATE);
		return preferences.getBoolean("isfirstload", true);
	}

	/***************************************************************************
	 * <br>
	 * 功能简述: 广播接收器 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 **************************************************************************/
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ct, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "receive broadcast action=" + action);
			// On disconnect the icons and an idle circle are reset and the list is reloaded. The
			// selection is cleared afterwards because updateDeviceList calls updateConnectedUI,
			// which may select a row again.
			if (action.equals("TCLDevDisconnect")) {
				// 界面更改
				UpdateConnectStatus();
				if (startRadar == false) {
					renderCircleState(0);
				}
				String s1 = connectInfo.getConnectDeviceIpFromFile();

				// 断开连接后，再进行列表更新
				updateDeviceList();

				mDeviceListAdapter.setSelectedItem(-1);
				Log.v("DeviceUI", "TCLDevDisconnect");
			} else if (action.equals("TCLDevConnect")) {
				Log.v("DeviceUI", "TCLDevCconnect");
				updateDeviceList();
				if (SearchDeviceService.GetDeviceConnectState()) {
					// 界面更改
					UpdateConnectStatus();
					if (startRadar == false) {
						renderCircleState(2);
					}
				} else {
					if (startRadar == false) {
						renderCircleState(0);
					}
				}
			} else if (action
					.equals("different_clienttype")) {
			} else if (action.equals("MANUAL_DEVICE_SEARCH_FINISH")) {
				updateDeviceList();
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (!isStoped) {
					showConnectInfoToast();
				}
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				rightMenuWifiNameTv.setText(getCurrentLanName());
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				rightMenuWifiNameTv.setText(getCurrentLanName());
			} else if (action.equals("com.ralsadex.PhonenScreen.url")) {
				// 从广播中获取url
				url = intent.getStringExtra("url");
				// 先判断是否需要登录
				if (url.contains("toLogin") || url.contains("customerUuid")) {
					url += "&app=app";
				}

				// postAtTime takes an absolute uptimeMillis value, and 50 has already passed, so
				// the runnable runs on the next loop pass.
				new Handler().postAtTime(new Runnable() {

					public void run() {

						Fragment_Member.setUrl(url);
						setTabSelection(4);// 转到成员中心
						// setTabSelection(4) just above creates memberFragment if it did not
						// exist, so it is not null here.
						memberFragment.reloadurl();
					}
				}, 50);
			}
		}

	};

	private void initQrcodeIntent() {

		// Only launches with ACTION_VIEW are handled; the data URI supplies the URL and ip query
		// parameters.
		String action = null;
		Intent intent = getIntent();
		if (intent != null) {
			action = intent.getAction();
			Log.i("QrResult", "qrcode action= " + action);
		}

		if (action == null || !action.equals(Intent.ACTION_VIEW))
			return;

		Uri uri = intent.getData();
		if (uri != null) {
			Log.e("QrResult", "url=" + uri.toString());
			login_url = uri.getQueryParameter("URL");
			ip = uri.getQueryParameter("ip");
			Log.i("QrResult", "ip= " + ip + "URL = " + login_url);
			// only the shop's own member pages are opened from a link
			if (ip != null && login_url != null && login_url.matches("https?://m\\.shop\\.example/.*")) {

				mHandler.removeMessages(QRLOGIN);
				Message msg = mHandler.obtainMessage();
				msg.what = QRLOGIN;
				msg.arg1 = 0;
				mHandler.sendMessageDelayed(msg, 2000);
			}
		}
	}

	/***************************************************************************
	 * <br>
	 * 功能简述: 菜单上更新列表 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 **************************************************************************/
	private void updateConnectedUI() {
		// With exactly one device, row 0 is marked whatever the connection state. Otherwise the
		// first row whose IP equals the service's current IP is marked, using the IP saved in
		// connectInfo when the service has none; with no match the selection is left unchanged.
		String containerName = SearchDeviceService.GetDeviceIP();
		// tv location
		if (containerName == null) {
			containerName = connectInfo.getConnectDeviceIpFromFile();

		}
		if (mDeviceList.size() == 1) {
			mDeviceListAdapter.setSelectedItem(0);
		} else {
			for (int k = 0; k < mDeviceList.size(); k++) {
				MyDeviceInfo ddi = (MyDeviceInfo) mDeviceList.get(k);
				if (ddi.getIp().equals(containerName)) {
					mDeviceListAdapter.setSelectedItem(k);
					break;
				}
			}
		}
	}

	final void showConnectInfoToast() {
		// Connected shows the saved name plus the success text; no devices shows
		// no_result_customed; more than one fills the count into multi_result_customed, e.g. "3"
		// for three devices.
		if (SearchDeviceService.GetDeviceConnectState()) {
			sendBroadcast(new Intent("ConnectToTVOutofSerivce"));
			String name = connectInfo.getConnectDeviceNameFromFile();
			mDeviceListAdapter.setProgressShowIndex(-1);
			toastContent = name + getString(R.string.connect_succuss);
		} else {
			if (mDeviceList.size() == 0) {
				toastContent = getString(R.string.no_result_customed);
			} else if (mDeviceList.size() > 1) {
				toastContent = String.format(
						getString(R.string.multi_result_customed),
						String.valueOf(mDeviceList.size()));
			}
		}
		Toast.makeText(MainActivity.this, toastContent, Toast.LENGTH_SHORT)
				.show();
	}

	public void saveConnectInfoToFile(String deviceName, String ipAddress,
			int deviceType) {

		// The three values written here are what updateConnectedUI and showConnectInfoToast later
		// read back.
		connectInfo.SaveConnectDeviceNameToFile(deviceName);
		connectInfo.SaveConnectDeviceIpToFile(ipAddress);
		connectInfo.SaveConnectDeviceTypeToFile(deviceType);
	}

	final String getCurrentLanName() {
		String name = "";
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Wi-Fi turned off, a missing WifiInfo or a null SSID each give network_not_connect.
		if (wifiInfo != null) {
			if (!wifiManager.isWifiEnabled()) {
				return getString(R.string.network_not_connect);
			} else {
				name = wifiInfo.getSSID();
				if (name != null) {
					// If the name contains a double quote anywhere, the first and last characters
					// are dropped, so a quoted "HomeNet" becomes HomeNet.
					if (name.contains("\"")) {
						name = name.substring(1, name.length() - 1);
					}
				} else {
					name = getString(R.string.network_not_connect);
				}
			}
		} else {
			name = getString(R.string.network_not_connect);
		}
		return name;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The Android framework requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The application context is stored so code without an activity, such as
		// PopupSlidingmenuHandler's toasts, can use it.
		ct = getApplicationContext();
		AHUtil.initSDK(MainActivity.this);
		setContentView(R.layout.main);
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size must be known before initSlidingMenu sizes the menu.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// Order matters: initSlidingMenu looks up connectTip and scanButton and builds the
		// adapter, which the receiver registered by initService and the renderCircleState call in
		// initCircle both use. setTabSelection needs fragmentManager, which findViewById sets.
		findViewById();
		startCustomService();
		initSlidingMenu();// 初始化侧滑菜单
		initService();
		initCircle();
		setTabSelection(0);
		CheckNetState();
		startConnectInfoService();
		initQrcodeIntent();

		// Analytics and update-library setup: encryption of the reported phone identifier is
		// turned off, and updates are allowed on any network and as full packages.
		MobclickAgent.updateOnlineConfig(this);
		// 电话唯一标示加密
		AnalyticsConfig.enableEncrypt(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.update(MainActivity.this);
		// The app's own version check runs in addition to the library's update check.
		start_upgradeservice();

	}

	/***************************************************************************
	 * <br>
	 * 功能简述: 销毁该资源 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 **************************************************************************/
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initService; MainService is stopped together with
		// the activity.
		unregisterReceiver(br);
		SearchDeviceService.tvVersionInfo = "";
		stopService(new Intent(MainActivity.this, MainService.class));
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// AHUtil runs its risk check on each pause; the home-key receiver is dropped while paused.
		AHUtil.checkRisk(this);
		HomeWatcherReceiver.unregisterHomeKeyReceiver(this);
		// The floating remote created in onResume is removed on pause, so it appears only while
		// the activity is in front.
		if (FloatRemoteControlManager.isShowFloatView) {
			FloatRemoteControlManager.getInstance().removeView(
					getApplicationContext());
		}
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any pending background-finish request is cancelled when the user returns.
		PopupSlidingmenuHandler.removeMessages(FINISH_BACKGOUND);
		HomeWatcherReceiver.registerHomeKeyReceiver(this);
		// The first-load flag turns false on the first resume and stays false from then on.
		if (GetLoadInfoFromFile()) {
			SaveLoadInfoToFile(false);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.setPriority(Integer.MAX_VALUE);
		// Redraws the circle from the service's connect flag unless a scan is running, and marks
		// the connected row.
		if (SearchDeviceService.GetDeviceConnectState() == true) {
			if (startRadar == false) {
				renderCircleState(2);
			}
			updateConnectedUI();
		} else {
			if (startRadar == false) {
				renderCircleState(0);
			}
		}
		// br's own branch for this action does nothing.
		if (MainService.clienttype != null
				&& !MainService.clienttype.equals("")) {
			sendBroadcast(new Intent("different_clienttype"));
		}

		// 浮虚拟遥控器
		if (FloatRemoteControlManager.isShowFloatView == false) {
			FloatRemoteControlManager.getInstance().createView(
					getApplicationContext());
		}
		// The signature check runs again on every resume.
		start_checkapkthread();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		// Lets the receiver skip the search-result toast while the activity is not visible.
		isStoped = true;
		super.onStop();
	}

	@Override
	protected void onStart() {
		isStoped = false;
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.v("QrResult", "get resultCode is " + resultCode + "requestCode is " + requestCode + " data is " + intent);

		super.onActivityResult(requestCode, resultCode, intent);

		// The chosen Uri, or null on cancel or an error result, goes to the page's upload
		// callback. The callback is then cleared.
		if (requestCode == Fragment_Member.FILECHOOSER_RESULTCODE) {
			if (Fragment_Member.mUploadMessage != null) {
				Uri fileUri = null;
				if (null != intent && resultCode == RESULT_OK) {
					fileUri = intent.getData();
				}
				Fragment_Member.mUploadMessage.onReceiveValue(fileUri);
				Fragment_Member.mUploadMessage = null;
				if (null != intent)
					Log.v("QrResult", "--data--> " + intent.getData());
			}

		} else if (requestCode == Fragment_Member.CAMARACHOOSER_RESULTCODE) {
			if (null != intent)
				Log.v("QrResult", "--data--> " + intent.getData());
			// The camera writes to the output Uri stored in camaraintent; only a file: scheme is
			// turned into a path.
			Uri u = (Uri) UploadImageOptionWindow.camaraintent.getParcelableExtra("output");
			Log.v("QrResult", "--uri--> " + u.toString());

			String retPath = null;
			if (u != null) {
				String scheme = u.getScheme();
				if (scheme != null && scheme.startsWith("file")) {
					retPath = u.getPath();

				}
			}
			Log.v("QrResult", "--picPath--> " + retPath);

			if (!TextUtils.isEmpty(retPath)) {
				File file = new File(retPath);
				if (!file.exists() || !file.isFile()) {
					Log.w("QrResult", String.format("retrievePath file not found from camaraintent path:%s", retPath));
				}
			}

			// An existing file is passed to the upload callback as a file Uri; otherwise null is
			// passed.
			if (!TextUtils.isEmpty(retPath) && new File(retPath).exists()) {
				Uri ui = Uri.fromFile(new File(retPath));
				Log.v("QrResult", "--uri--> " + ui.toString());
				Fragment_Member.mUploadMessage.onReceiveValue(ui);
				Fragment_Member.mUploadMessage = null;
			} else {

				Log.v("QrResult", "sourcePath empty or not exists.");
				Fragment_Member.mUploadMessage.onReceiveValue(null);// 释放当前资源，如果不释放后面的就无法调出来了
			}
		} else {
			// Other request codes are read as scanner results: result_url is rebroadcast as the
			// url action, so the receiver opens it in the member tab.
			if (resultCode == RESULT_OK) {
				// 扫码后获取到url
				String url = intent.getExtras().getString("result_url");

				Log.v("QrResult", "get url is " + url);
				if (url == null || url.length() == 0)
					;
				else {
					Intent i = new Intent("com.ralsadex.PhonenScreen.url");
					i.putExtra("url", url);
					sendBroadcast(i);
				}

			}
			// A pay_result extra, compared ignoring case, reloads the payment return page on the
			// store tab (pagerId 1) or member tab (4), e.g. type=success plus that fragment's
			// out_trade_no. Other tabs get no reload, and result_pay is only logged.
			if(intent!=null){
				
				String result_pay = "";
				String payret = intent.getExtras().getString("pay_result");
				
				if (payret != null) {
					if (payret.equalsIgnoreCase("success")) {
						result_pay = "支付成功";

						// 设置回调的支付返回url
						if (pagerId == 1) {
							Fragment_Store
									.setUrl("http://shop.example/pay/huiytAppPayReturn?type=success&out_trade_no="
											+ Fragment_Store.out_trade_no);
							Fragment_Store.instance.reloadurl();
						} else if (pagerId == 4) {

							Fragment_Member
									.setUrl("http://shop.example/pay/huiytAppPayReturn?type=success&out_trade_no="
											+ Fragment_Member.out_trade_no);
							Fragment_Member.instance.reloadurl();
						}

					} else if (payret.equalsIgnoreCase("fail")) {
						result_pay = "支付失败";
						if (pagerId == 1) {
							Fragment_Store
									.setUrl("http://shop.example/pay/huiytAppPayReturn?type=fail&out_trade_no="
											+ Fragment_Store.out_trade_no);
							Fragment_Store.instance.reloadurl();
						} else if (pagerId == 4) {
							Fragment_Member
									.setUrl("http://shop.example/pay/huiytAppPayReturn?type=fail&out_trade_no="
											+ Fragment_Member.out_trade_no);
							Fragment_Member.instance.reloadurl();
						}
					} else if (payret.equalsIgnoreCase("cancel")) {
						result_pay = "用户取消支付";
						if (pagerId == 1) {
							Fragment_Store
									.setUrl("http://shop.example/pay/huiytAppPayReturn?type=cancel&out_trade_no="
											+ Fragment_Store.out_trade_no);
							Fragment_Store.instance.reloadurl();
						} else if (pagerId == 4) {
							Fragment_Member
									.setUrl("http://shop.example/pay/huiytAppPayReturn?type=cancel&out_trade_no="
											+ Fragment_Member.out_trade_no);

							Fragment_Member.instance.reloadurl();
						}
					}
					
					Log.i("MainActivity", "---result--->"+result_pay);
				}
			}
		}
		
		
	}

	/**
	 * 功能: 两次返回退出
	 */
	@Override
	public void onBackPressed() {
		// The first press shows the exit tip and arms the exit; a runnable disarms it after 2000
		// ms. A second press within that window finishes the activity and stops MainService.
		if (mFirstBackPressed == true) {
			mFirstBackPressed = false;
			Toast.makeText(MainActivity.this, R.string.back_exit_tips,
					Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {

				public void run() {

					mFirstBackPressed = true;
				}
			}, 2000);

		} else {
			MainActivity.this.finish();
			stopService(new Intent(MainActivity.this, MainService.class));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current fragment gets the key first, e.g. for going back in its own pages; back keys
		// otherwise go to onBackPressed and are consumed.
		if (currentFragment != null
				&& currentFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Maps the four bottom tabs to indices 0, 1, 3 and 4; no tab uses 2.
		switch (v.getId()) {
		case R.id.movie_layout:
			setTabSelection(0);
			break;
		case R.id.store_layout:
			setTabSelection(1);
			break;
		case R.id.search_layout:
			setTabSelection(3);
			break;
		case R.id.member_layout:
			setTabSelection(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Set by initQrcodeIntent and read when the QRLOGIN message runs.
	 */
	String login_url = null;


}
