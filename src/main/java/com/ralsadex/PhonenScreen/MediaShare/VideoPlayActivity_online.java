/*
 * Plays a list of videos with an overlay of controls, and can hand the list over to a TV through a
 * bound service. onCreate reads the paths, names, start index and start time from the intent
 * extras, binds MainService, wires the buttons, seek bar, player listeners and gestures, then
 * loads the entry of AllFile at position. Once a video is prepared it seeks to the start time and
 * starts, and myHandler runs a 100 ms loop that redraws the seek bar and time labels; the same
 * handler hides the controls 5 s after an interaction and shows or closes the caching dialog. The
 * listeners share position, isnext, isPaused and isOnline: isnext records whether the last load
 * came from next or prev, so a load error keeps stepping the same way. The cast button sends the
 * list to the TV and finishes the activity.
 */
package com.ralsadex.PhonenScreen.MediaShare;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.ralsadex.tclmobile.R;
import com.ralsadex.PhonenScreen.Util.CustomDialog.Builder;
import com.ralsadex.PhonenScreen.Util.TclProgressDialog;
import com.ralsadex.PhonenScreen.Util.alert;
import com.ralsadex.PhonenScreen.main.IService;
import com.ralsadex.PhonenScreen.main.MainService;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.VideoView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class VideoPlayActivity_online extends Activity{

	private ImageView back_imageview;
	private ImageView prev_imageview;
	private ImageView next_imageview;
	ImageView play_imageview;
	TextView currenttime_text;
	TextView totaltime_text;
	ImageView tcast_imageview;
	/**
	 * Message codes that myHandler switches on; the alert dialogs are given myHandler together
	 * with two of these codes.
	 */
	private static final int BACK_TRUE=4;
	private static final int BACK_FALSE=5;
	private static final int Connect_TV=6;
	private static final int Connect_Net=7;
	private static final int SeekTo_Progress=1;
	private static final int PERFORMCLICK=10;
	/**
	 * Wake lock helper, acquired in onResume and released in onPause.
	 */
	private MyPowerManager myPowerManager = null;
	SeekBar seekBar = null;
	VideoView vv=null;
	RelativeLayout top_relativelayout;
	LinearLayout bottom_linearlayout;
	String videopath="";
	String videoname="";
    public static final int PLAY_ONLINE_VIDEO=1;
    public static IService iService;
    public final int PLAY_LOCAL_VIDEO=0;
    private static final int PROGRESS_CHANGED = 2;// 进度条改变
	private static final int HIDE_CONTROLER = 3;// 隐藏
	private static final int SCREEN_FULL= 0;
	private static final int SCREEN_DEFAULT = 1;
	/**
	 * Static, so shared by every instance; onCreate fills it and the one below from the default
	 * display before the first default sizing.
	 */
	private static int screenWidth = 0;
	private static final int SHOW_PROGRESSDIALOG=8;
	private static final int DISMISS_PROGRESSDIALOG=9;
	private static int screenHeight = 0;
	/**
	 * Index of the current video in AllFile, and of its name in AllName.
	 */
	int position=0;
	/**
	 * When true, the cast button sends videopath as it is instead of joining the whole list.
	 */
	boolean isDlna=false;
	/**
	 * 0 once a video has prepared, 1 after next, 2 after prev; the initial 3 matches no branch of
	 * onError.
	 */
	int isnext=3;
	/**
	 * Parallel raw lists from the intent: AllFile holds paths and AllName display names at the
	 * same indices.
	 */
	List AllFile,AllName;
	Context context;
	/**
	 * True only while the source came from the intent's data Uri; it decides whether the seek bar
	 * shows buffering progress.
	 */
	boolean isOnline=false;
	private int videotype;
	TclProgressDialog Progressshow;
	public static Context mContext;
	/**
	 * Set by the play button, long press and onPause; onResume restarts playback whenever it is
	 * true.
	 */
	boolean isPaused=false;
	/**
	 * Last position dragged by the user, in seek bar units of 100 ms.
	 */
	int draggedProgress=0;
	Vibrator vt;
	private GestureDetector mGestureDetector = null;
	/**
	 * Toggled by double tap and reset to false whenever a video is prepared.
	 */
	boolean isFullScreen = false;
	private Handler hdle = new Handler();
	/**
	 * 设置Dialog宽度
	 * 
	 * @param dialog
	 * @return
	 */
	final Dialog SetDialogWidth(Dialog dialog) {
		// The width is 87.5% of the shorter screen side, so the dialog fits in either orientation;
		// a 1080x1920 screen gives 945 px.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕分辨率
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		if (screenHeight < screenWidth) {
			lp.width = (int) (((float) screenHeight) * 0.875);
		} else {
			lp.width = (int) (((float) screenWidth) * 0.875);
		}
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * Called before each new hideControllerDelay so an older pending hide cannot close the
	 * controls early.
	 */
	final void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	final void hideController() {
		if (top_relativelayout.getVisibility() == VISIBLE) {
			top_relativelayout.setVisibility(GONE);
		}
		if (bottom_linearlayout.getVisibility() == VISIBLE) {
			bottom_linearlayout.setVisibility(GONE);
		}
	}
	final void hideControllerDelay() {
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, 5000);
	}
	/**
	 * Resizes the video view: SCREEN_FULL fills the display and sets the window fullscreen flag,
	 * SCREEN_DEFAULT fits the video's aspect ratio inside the stored screen size and clears the
	 * flag.
	 */
	@SuppressWarnings("deprecation")
	final void setVideoScale(int flag) {
		LayoutParams lp = vv.getLayoutParams();
		switch (flag) {
		case SCREEN_FULL: {
			//全屏
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Display disp = getWindowManager().getDefaultDisplay();
				int H = disp.getHeight();
				int W = disp.getWidth();
				Log.d("orient", "now the screen orient is landscape");
				vv.setVideoScale(W, H);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.d("orient", "now the screen orient is portrait");
				Display disp = getWindowManager().getDefaultDisplay();
				int W = disp.getWidth();
				// In portrait the full size is a square as wide as the display.
				vv.setVideoScale(W, W);
			} 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
			break;
		case SCREEN_DEFAULT: {
			//默认比例
			int videoWidth = vv.getVideoWidth();
			int videoHeight = vv.getVideoHeight();
			// The fitting box is the stored screen size less 25 px of height.
			int width = screenWidth;
			int height = screenHeight-25;
			if (videoWidth > 0 && videoHeight > 0) {
				// The comparison picks the limiting side: a 1920x1080 video on a 1080x1920 screen
				// gives a 1080x1895 box, 1920*1895 > 1080*1080, so height becomes 1080*1080/1920 =
				// 607.
				if (videoWidth * height > width * videoHeight) {
					height = width * videoHeight / videoWidth;
				} else if (videoWidth * height < width * videoHeight) {
					width = height * videoWidth / videoHeight;
				} else {
				}
			} else {
			}
			// When the video size is not known yet (0), the whole box is used.
			vv.setVideoScale(width, height);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
			break;
		}
	}


	/**
	 * Created on the main thread, so every message here runs on the UI thread and may touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// The seek bar counts in 100 ms steps: 95,000 ms gives a max of 950, and a
				// position of 12,345 ms gives progress 123.
				int mTotalTime = (int) vv.getDuration();
				seekBar.setMax(mTotalTime / 100);
				totaltime_text.setText(GetFomartTime(mTotalTime));

				int current = (int) vv.getCurrentPosition();
				seekBar.setProgress(current / 100);
				Log.e(VideoPlayActivity_online.class.getSimpleName(),"PROGRESS_CHANGED current_time "+current);
				if(isOnline)
				{
					int buffer_current=vv.getBufferPercentage();// 获取当前缓冲的百分比(0 -100)
					// The buffer percentage is scaled to the same units: 40% of a max of 950 gives
					// 380.
					int second_progress = (buffer_current* seekBar.getMax() / 100);// 设置第二进度条
					seekBar.setSecondaryProgress(second_progress);
				}
				else
				{
					seekBar.setSecondaryProgress(0);
				}

				currenttime_text.setText(GetFomartTime(current));
				// Reposts itself, so the loop keeps running until onDestroy removes
				// PROGRESS_CHANGED.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;
			case HIDE_CONTROLER:
				hideController();
				break;
		    case SHOW_PROGRESSDIALOG:
		    	// Showing only when not already visible keeps repeated requests from stacking.
		    	if(!Progressshow.isShowing())
		    	{
		    		Progressshow.setMessage(context.getString(R.string.tips_DataCaching));
		    		Progressshow.show();
		    	}
		    	break;
		    case DISMISS_PROGRESSDIALOG:
		    	Progressshow.dismiss();
		    	break;
			// Stops the player and closes the activity, e.g. after the last-video alert.
			case BACK_TRUE:
				vv.stopPlayback();
				vv.destroyDrawingCache();
				finish();
				break;
			// Opens the system Wi-Fi settings so the user can connect before casting.
			case Connect_Net:
				Intent intent1 = new Intent(Settings.ACTION_WIFI_SETTINGS);  
	        	startActivity(intent1); 
				break;
			case PERFORMCLICK:
				// Replays a tap on the cast button, with all of its checks.
				tcast_imageview.performClick();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Turns milliseconds into HH:MM:SS: 3,725,000 ms is 3725 s, 62 min, 1 h, giving "01:02:05";
	 * hours are not wrapped, so 100 h or more prints three digits.
	 */
	public String GetFomartTime(int time) {
		int hour = 0;
		int minute = 0;
		int second = 0;
		second = time / 1000;
		minute = second / 60;
		hour = minute / 60;
		second = second % 60;
		minute = minute % 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
	public boolean checkNetworkInfo()
	  {
	    ConnectivityManager conMan = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	    // Only Wi-Fi counts here, and a connection that is still being set up is accepted as well.
	    NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

	    if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
	    {
	      return true;
	    }
	    return false;
	  }

	/**
	 * Start offset in ms from the "currenttime" extra; onPrepared uses it once and zeroes it, so
	 * later videos start at the beginning.
	 */
	double starttime=0;
	 /**
	  * Finishes without stopping the player here; onDestroy stops it.
	  */
	 @Override
	 public void onBackPressed() {
		 finish();
	 }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v("zwh","land");
		// Reads the current resources configuration: landscape goes full screen, portrait goes
		// back to the fitted size.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v("zwh","land");
			setVideoScale(SCREEN_FULL);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v("zwh","port");
			setVideoScale(SCREEN_DEFAULT);
			
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

		// When the check fails, onCreate returns before any view or listener is set, leaving vv
		// null; onDestroy tests for that.
		if (!LibsChecker.checkVitamioLibs(this))
		return;
		setContentView(R.layout.activity_mediashare_video_play);
		 context=this;
	     mContext= this;
		// 请求与本地服务实例进行通信
	    Intent intentService = new Intent(VideoPlayActivity_online.this, MainService.class);
	    // iService is assigned later by conn, once the binding completes.
	    bindService(intentService, conn, Context.BIND_AUTO_CREATE);
	    vt = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);  
		 myPowerManager = new MyPowerManager(this);
		back_imageview = (ImageView) findViewById(R.id.back_up);
		tcast_imageview = (ImageView) findViewById(R.id.tcast);
		prev_imageview = (ImageView) findViewById(R.id.prev_video);
		play_imageview = (ImageView) findViewById(R.id.play_video);
		next_imageview = (ImageView) findViewById(R.id.next_video);

		currenttime_text = (TextView) findViewById(R.id.current_time);
		totaltime_text = (TextView) findViewById(R.id.total_time);

		seekBar = (SeekBar) findViewById(R.id.now_total_time_progress);
		vv = (VideoView) findViewById(R.id.surface);

		top_relativelayout = (RelativeLayout) findViewById(R.id.top_relativelayout);
		bottom_linearlayout = (LinearLayout) findViewById(R.id.bottom_linearlayout);
		Progressshow = new TclProgressDialog(VideoPlayActivity_online.this,
				R.style.tclProgressDialog);
		  // The intent must carry extras with the "alllist" and "allname" lists, since
		  // AllFile.size() is called below without a null check.
		  Bundle bundle= this.getIntent().getExtras();
		  videoname=bundle.getString("name");
		  videopath=bundle.getString("path");
		  Log.e(VideoPlayActivity_online.class.getSimpleName(),"oncreate videopath = "+videopath);
		  videotype=bundle.getInt("videotype");
		  AllFile=bundle.getStringArrayList("alllist");
		  AllName=bundle.getStringArrayList("allname");
		  position=bundle.getInt("index");
		  // A long stored in a double, cast back to int when seeking.
		  starttime=bundle.getLong("currenttime");
			isDlna=bundle.getBoolean("dlna", false);
		  Log.e(VideoPlayActivity_online.class.getSimpleName(),"position "+position);
		vv.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("videoplay","what>>>"+what);
				// An error on a video that had prepared, or on a list with no move pending, closes
				// the activity through a dialog that cannot be cancelled.
				if(isnext==0){
					vv.stopPlayback();
					isOnline=false;
					final Dialog dialog = new Builder(VideoPlayActivity_online.this)
							.setTitle(getString(R.string.playmode))
							.setMessage(getString(R.string.onvideoPrompt))
							.setPositiveButton(getString(R.string.onvideoOk),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											vv.stopPlayback();
											finish();
											dialog.dismiss();
										}
									}).create();
					dialog.setCancelable(false);
					SetDialogWidth(dialog).show();
				}else if(isnext==1){
					
					// Steps on from the position next already moved to: a failure at index 3 of 5
					// loads index 4, and past the end the last-video alert appears.
					int length=position+1;
					if(length<AllFile.size()){
						position=length;
						vv.setVideoPath((String) AllFile.get(length));
						videopath=(String) AllFile.get(length);
						cancelDelayHide();
						hideControllerDelay();
					}else{
						new alert(context,myHandler,getString(R.string.onvideoNext),getString(R.string.alert_LastVideo),BACK_TRUE,BACK_FALSE).show();
					}
				}else if(isnext==2){
					int length=position-1;
					if(length>=0){
						position=length;
						vv.setVideoPath((String) AllFile.get(length));
						videopath=(String) AllFile.get(length);
						cancelDelayHide();
						hideControllerDelay();
					}else{
						new alert(context,myHandler,getString(R.string.onvideoNext),getString(R.string.alert_FirstVideo),BACK_TRUE,BACK_FALSE).show();
					}
				}
				// Handled here, so the player does not also call the completion listener.
				return true;
			}
		});
		// A data Uri is streamed, which turns on buffering progress in the seek bar.
		Uri data=this.getIntent().getData();
		if(data!=null){
			vv.stopPlayback();
			vv.setVideoURI(data);
			isOnline=true;
			play_imageview.setImageResource(R.drawable.media_pause);
		}else{
			play_imageview.setImageResource(R.drawable.media_play);
		}

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				// draggedProgress is updated only by user drags, so a touch that never moves the thumb
				// seeks to the last dragged value. That value starts at 0.
				vv.seekTo(draggedProgress*100);
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, 5000);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser)
				{
					draggedProgress=progress;
				}
			}
		});

		// Casting needs Wi-Fi, then a TV connection reported by the service; the path list is
		// joined with "#END#" after each entry unless DLNA or a single file, e.g. ["a","b"] gives
		// "a#END#b#END#".
		tcast_imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!checkNetworkInfo())
				{
					new alert(context,myHandler,getString(R.string.alert_Prompt),getString(R.string.nonetwork),Connect_Net,BACK_FALSE).show();
				}
				else{
					boolean isok = false;
					try {
						// iService stays null until onServiceConnected has run; until then the TV
						// counts as not connected.
						isok = iService != null && iService.GetConnectState();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					if (!isok) {
						new alert(context,myHandler,getString(R.string.alert_Prompt),getString(R.string.noconnect_message),Connect_TV,BACK_FALSE).show();
					} else {
						if(AllFile.size()>1){
							if(isDlna){
							}else{
								
								videopath="";
								for(int i=0;i<AllFile.size();i++){
									videopath+=(String) AllFile.get(i)+ "#END#";
								}
							}
						}
						try {
							Log.e(VideoPlayActivity_online.class.getSimpleName(),
									"tcast_imageview onclick videopath = "+videopath);
							URL url = new URL(videopath);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						try {
							iService.getConnectionType();
						} catch (RemoteException e) {
							e.printStackTrace();
						}

						Log.e(VideoPlayActivity_online.class.getSimpleName(),
								"PLAY_ONLINE_VIDEO T_CAST PLAY");
						try {
							Log.v("fanhm","iService.sendVideo2TV---start");
							iService.sendStreamVideo2TV_online(videopath,videoname,AllFile,AllName);
							Log.v("fanhm","iService.sendVideo2TV");

						} catch (RemoteException e) {
							e.printStackTrace();
						}

						// Local playback is paused before the activity closes.
						if(!isPaused){
							vv.pause();
							play_imageview.setImageResource(R.drawable.media_play);
							isPaused=true;
						}
						finish();
					}
				}
			}
		});

		next_imageview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Recording the direction lets onError keep skipping forward when this load fails.
				isnext=1;
				int length=AllFile.size();
				// List entries are loaded as paths, so the buffering part of the seek bar is
				// zeroed from here on.
				isOnline=false;
				if(position+1<length){
					position=position+1;
					vv.setVideoPath((String) AllFile.get(position));
					videopath=(String) AllFile.get(position);
					videoname=(String)AllName.get(position);
					cancelDelayHide();
					hideControllerDelay();
				}else{
					new alert(context,myHandler,getString(R.string.onvideoNext),getString(R.string.alert_LastVideo),BACK_TRUE,BACK_FALSE).show();
				}
			}
		});

		play_imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pausing leaves the controls on screen, since no new hide is scheduled; resuming
				// schedules one.
				cancelDelayHide();
				// set the play or pause.
				if(isPaused){
					vv.start();
					play_imageview.setImageResource(R.drawable.media_pause);
					hideControllerDelay();
					isPaused=false;
				}else{
					vv.pause();
					play_imageview.setImageResource(R.drawable.media_play);
					isPaused=true;
				}
			}
		});

		prev_imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Recording the direction lets onError keep stepping back when this load fails.
				isnext=2;
				isOnline=false;
				if (position-1 >=0) {
					position=position-1;
					vv.setVideoPath((String) AllFile.get(position));
					videopath=(String) AllFile.get(position);
					videoname=(String)AllName.get(position);
					cancelDelayHide();
					hideControllerDelay();
				}else{
					new alert(context,myHandler,getString(R.string.onvideoNext),getString(R.string.alert_FirstVideo),BACK_TRUE,BACK_FALSE).show();
				}
			}
		});

		back_imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// At this point the video size is not known, so the default sizing uses the whole box.
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		setVideoScale(SCREEN_DEFAULT);
		vv.setOnPreparedListener(new OnPreparedListener() {
			//准备完毕
			public void onPrepared(MediaPlayer mp) {
			// Going through full and then default ends at the fitted size with the fullscreen flag
			// cleared.
			setVideoScale(SCREEN_FULL);
			setVideoScale(SCREEN_DEFAULT);
			isFullScreen=false;
			
			bottom_linearlayout.setVisibility(VISIBLE);
			top_relativelayout.setVisibility(VISIBLE);
			Log.v("video","starttime>>"+starttime);
				// Only the first prepared video uses the start offset; every other one seeks to 0.
				if(starttime>0){
					vv.seekTo((int)starttime);
					starttime=0;
				}else{
					starttime=0;
					vv.seekTo((int)starttime);
				}
				vv.start();
				// Marks a successful prepare, so a later error shows the closing dialog instead of
				// skipping.
				isnext=0;
				play_imageview.setImageResource(R.drawable.media_pause);
				hideControllerDelay();
				// Starts the progress loop described in myHandler.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				// The platform player need not report buffering start, so the caching dialog also closes here.
				myHandler.sendEmptyMessage(DISMISS_PROGRESSDIALOG);
			}
		});
		
		vv.setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				 Log.e(VideoPlayActivity_online.class.getSimpleName(), "what = "+what);
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					Log.e(VideoPlayActivity_online.class.getSimpleName(), "stop buffer...");
					 // Buffering end dismisses the caching dialog that onCreate showed.
					 Message msg=new Message();
					msg.what=DISMISS_PROGRESSDIALOG;
					myHandler.sendMessage(msg);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					Log.e(VideoPlayActivity_online.class.getSimpleName(), "start buffer...");
				} 
				return false;
			}
			});

		vv.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Moves to the next entry when a video ends; after the last one the player stops
				// and the activity closes.
				int length=AllFile.size();
				isOnline=false;
				position++;
				if(position<length){
					vv.setVideoPath((String) AllFile.get(position));
					videopath=(String) AllFile.get(position);
				}else{
					vv.stopPlayback();
					finish();
				}
			}
		});
		// An empty list shows a dialog whose button only stops the player; the activity stays
		// open.
		if(AllFile.size()>0){
			vv.setVideoPath((String) AllFile.get(position));
			cancelDelayHide();
			hideControllerDelay();
		}else{
			final Dialog dialog = new Builder(VideoPlayActivity_online.this)
			.setTitle(getString(R.string.playmode))
			.setMessage(getString(R.string.onVideoMessage))
			.setPositiveButton(getString(R.string.onvideoOk),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							vv.stopPlayback();
							dialog.dismiss();
						}
					}).create();
			dialog.setCancelable(false);
			SetDialogWidth(dialog).show();
		}
		// Fed from onTouchEvent; double tap toggles the video size, long press toggles play and
		// pause, and a single tap toggles the controls.
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					// 双击
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (isFullScreen)
							setVideoScale(SCREEN_DEFAULT);
						else
							setVideoScale(SCREEN_FULL);

						// Each toggle shows the controls again for another 5 s.
						isFullScreen = !isFullScreen;
						cancelDelayHide();
						bottom_linearlayout.setVisibility(VISIBLE);
						top_relativelayout.setVisibility(VISIBLE);
						hideControllerDelay();
						return true;
					}

					// 长按
					@Override
					public void onLongPress(MotionEvent e) {
						if(isPaused){
							vv.start();
							play_imageview.setImageResource(R.drawable.media_pause);
							cancelDelayHide();
							hideControllerDelay();
						}else{
							vv.pause();
							play_imageview.setImageResource(R.drawable.media_play);
							cancelDelayHide();
							bottom_linearlayout.setVisibility(VISIBLE);
							top_relativelayout.setVisibility(VISIBLE);
							hideControllerDelay();
						}
						// Flipped after the branch, so it always matches the player state the
						// branch just set.
						isPaused=!isPaused;
					}

					// 点击
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						Log.v("zwh","Clicked down");
						if (bottom_linearlayout.getVisibility() == VISIBLE) {
							cancelDelayHide();
							bottom_linearlayout.setVisibility(GONE);
							top_relativelayout.setVisibility(GONE);
						} else {
							cancelDelayHide();
							bottom_linearlayout.setVisibility(VISIBLE);
							top_relativelayout.setVisibility(VISIBLE);
							hideControllerDelay();
						}
						return true;
					}
				});
	
		boolean fromPlayControl = this.getIntent().getBooleanExtra(
				"fromPlayControl", false);
		// When started from play control, the cast button is clicked automatically after 1000 ms.
		// That click needs iService, which is assigned only when the binding completes. Otherwise
		// the caching dialog is shown, and it is dismissed when buffering ends or the video is prepared.
		if (fromPlayControl) {
			myHandler.removeMessages(PERFORMCLICK);
			Message message = myHandler.obtainMessage();
			message.what = PERFORMCLICK;
			myHandler.sendMessageDelayed(message, 1000);
		} else {
			Message msg=new Message();
			msg.what=SHOW_PROGRESSDIALOG;
			myHandler.sendMessage(msg);
		}
	}
	@Override
	protected void onDestroy() {
		if (vv != null) {
			if (vv.isPlaying()) {
				vv.stopPlayback();
			}
			// vv is set only after onCreate has bound the service.
			unbindService(conn);
		}
		// Stops the progress loop and pending hides so neither touches views after the activity is
		// gone.
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		if(vt!=null)
			vt.cancel();
		super.onDestroy();
		System.gc();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// Back is handled on key release by finishing, returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = false;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	/**
	 * Holds a video path and its display name.
	 */
	public class MovieInfo {

		String path;
		String displayName;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks playback paused so onResume restarts it; this also restarts a video the user had
		// paused.
		if(!isPaused){
			vv.pause();
			play_imageview.setImageResource(R.drawable.media_play);
			isPaused=true;
		}
		myPowerManager.releaseWakeLock();
		
	    
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(isPaused){
			vv.start();
			play_imageview.setImageResource(R.drawable.media_pause);
			hideControllerDelay();
			isPaused=false;
		}
		// Held only while the activity is in the foreground.
		myPowerManager.acquireWakeLock();

	}

	@Override
 	public boolean onTouchEvent(MotionEvent event) {
		// Gestures the detector consumes are not passed to the default handling.
		boolean ret=mGestureDetector.onTouchEvent(event);
		if (!ret) {
			ret = super.onTouchEvent(event);
			}		
		return ret;
	}

	/** 获取本地服务（LocalService）的实例代理对象 */
	private ServiceConnection conn = new ServiceConnection()
	{

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			// Set to null when the service disconnects; the cast button then counts the TV as not
			// connected.
			iService = null;
		}

		// asInterface wraps the binder in the IService proxy; iService is static, so every
		// instance sees the same one.
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1)
		{
			Log.v("fanhm","Service bind now");
			iService = IService.Stub.asInterface(arg1);
			Log.v("fanhm","Service bind ok");
		}
	};
}
