/*
 * Integer and string constants: error codes 1 through 8, three port numbers, entry and exit
 * values, encryption and signature flag bits, media type and playback state names, media and
 * remote-control command numbers, and key codes. The class holds only compile-time constants, so
 * Java copies their values into the code that uses them; a changed value takes effect there only
 * once that code is recompiled.
 */
package com.ralsadex.PhonenScreen.privateProtocol;

public class IpMessageConst {
	// 错误码
	public static final int IPMSG_IP_ERROR = 1;
	public static final int IPMSG_SOCKET_ERROR = 2;
	public static final int IPMSG_PORT_ERROR = 3;
	public static final int IPMSG_GET_LOCAL_IP_ERROR = 4;
	public static final int IPMSG_GET_UDP_DATA_ERROR = 5;
	public static final int IPMSG_DATA_IS_NULL_ERROR = 6;
	public static final int IPMSG_SEND_UDP_DATA_ERROR = 7;
	public static final int IPMSG_DECODE_ERROR = 8;

	public static final String ONLINE = "YES";

	public static final String TV = "TV";
	public static final String PHONE = "PHONE";

	/**
	 * 版本号
	 */
	public static final int VERSION = 1;

	/**
	 * 招手端口
	 */
	public static final int PORT = 6537;

	/**
	 * 0x9C is 156, the one free number between INPUTSTR (155) and VOICE_INPUT (157).
	 */
	public static final int AIWI_GAME = 0x9C;

	/**
	 * 招手命令
	 */
	// 位
	public static final int IPMSG_BR_ENTRY = 0x00000001;
	/**
	 * IPMSG_BR_ENTRY through IPMSG_BR_ABSENCE take the values 1–4, which fit in the three lowest
	 * bits and overlap none of the encryption bits below.
	 */
	public static final int IPMSG_BR_EXIT = 0x00000002;
	public static final int IPMSG_ANSENTRY = 0x00000003;
	public static final int IPMSG_BR_ABSENCE = 0x00000004;

	// 加密
	public static final int IPMSG_RC2_40 = 0x00001000;
	/**
	 * Each encryption constant is a single distinct bit (bits 12, 14, 15, 17 and 18), so several
	 * can be set in one int and tested with a bitwise AND.
	 */
	public static final int IPMSG_RC2_128 = 0x00004000;
	public static final int IPMSG_RC2_256 = 0x00008000;
	public static final int IPMSG_BLOWFISH_128 = 0x00020000;
	public static final int IPMSG_BLOWFISH_256 = 0x00040000;

	// 签名
	public static final int IPMSG_RSA_512 = 0x00000001;// 签名用rsa512
	/**
	 * The RSA sizes reuse the values 1, 2 and 4 that the entry and exit constants also hold, so a
	 * single int cannot carry both without ambiguity; IPMSG_SIGN_MD5 is bit 28.
	 */
	public static final int IPMSG_RSA_1024 = 0x00000002;// 签名用rsa1024
	public static final int IPMSG_RSA_2048 = 0x00000004;// 签名用rsa2048
	public static final int IPMSG_SIGN_MD5 = 0x10000000;// 对发送消息的MD5签名

	/**
	 * Media types, states and statuses are plain strings, so comparisons must match the exact case
	 * shown.
	 */
	public static final String MEDIA_TYPE_AUDIO = "Audio";				/* 声音 */
	public static final String MEDIA_TYPE_IMAGE = "Image";				/* 图片 */
	public static final String MEDIA_TYPE_VIDEO = "Video";				/* 视频 */

	public static final String MEDIA_STATE_PLAYING = "PLAYING";						/* 播放中 */
	public static final String MEDIA_STATE_STOPPED = "STOPPED";						/* 停止播放 */
	public static final String MEDIA_STATE_TRANSITIONING = "TRANSITIONING";			/* 正在准备播放 */
	public static final String MEDIA_STATE_PAUSED_PLAYBACK = "PAUSED_PLAYBACK";		/* 暂停播放 */
	public static final String MEDIA_STATE_PLAYER_EXIT = "PLAYER_EXIT";		    /* 播放器退出 */

	public static final String MEDIA_STATUS_ERROR_OCCURRED = "ERROR_OCCURRED";						/* 播放出错*/
	public static final String MEDIA_STATUS_OK = "OK";						/* 播放正常*/
	public static final String CLIENTTYPE = "clienttype";
	/**
	 * Command numbers from 129 to 191 are all distinct, with 152–154 and 161–175 left unused, and
	 * MEDIA_tentplay sits apart at 222.
	 */
	public static final int KEY = 149;

	public static final int ISONLINE = 150;
	public static final int MOUSE = 151;
	public static final int INPUTSTR = 155;
	/**
	 * HTTPSERVER_PORT, Port_Command and PORT (6537) are three different numbers.
	 */
	public static final int HTTPSERVER_PORT = 7983;
	public static final int Port_Command = 6553;
	public static final int LOAD = 158;
	public static final int GET_CLIENTTYPE = 159;

	public static final int PERSONALTV_ACTIVE_CONN = 160;

	public static final int VOICE_INPUT = 157;
	/**
	 * MEDIA_getSupportedMediaType through MEDIA_getCurrentTransportActions take the consecutive
	 * numbers 137–143.
	 */
	public static final int MEDIA_getSupportedMediaType = 137;	
	public static final int MEDIA_getPlayStatus = 138;				//获得播放状态
	public static final int MEDIA_getPlayState = 139;				//获得播放是否停止，暂停，或正在播放
	public static final int MEDIA_getMute = 140;					//获得MUTE是否开启	
	public static final int MEDIA_getMediaDuration = 141;			//获得媒体的播放时间
	public static final int MEDIA_getCurPlayPosition = 142;			//根据播放时间百分比获得当前播放到的时间
	public static final int MEDIA_getCurrentTransportActions = 143;	//获取当前播放器的可操作命令，如播放，暂停，停止，等

	
	public static final int MEDIA_tentplay = 222;					//提前播放文件，为下次立即播放做准备
	public static final int MEDIA_preparePlay = 133;		//准备播放画面
	public static final int MEDIA_play = 134;				//开始播放
	public static final int MEDIA_stop = 129;				//停止播放
	public static final int MEDIA_pause = 135;				//暂停播放
	public static final int MEDIA_seek = 132;				//播放到指定时间
	public static final int MEDIA_setVolume = 130;			//设置音量
	public static final int MEDIA_getVolume = 136;
	public static final int MEDIA_setMute = 131;			//打开或关闭MUTE

	/**
	 * The MEDIA_set* queries for position, actions, duration, state and status fill 144–148,
	 * listed here out of numeric order.
	 */
	public static final int MEDIA_setCurPlayPosition = 147;			//根据播放时间百分比设置当前播放时间
	public static final int MEDIA_setCurrentTransportActions = 148;	//设置当前播放器的可操作命令，如播放，暂停，停止，等
	public static final int MEDIA_setMediaDuration = 146;			//设置媒体的播放时间
	public static final int MEDIA_setPlayState = 145;
	public static final int MEDIA_setPlayStatus = 144;
	/**
	 * Previous, next and their two no-file replies form the consecutive block 176–179.
	 */
	public static final int MEDIA_PLAY_PREVIOUS = 176;				//播放上一首命令
	public static final int MEDIA_PLAY_NEXT = 177;					//播放下一首命令
	public static final int MEDIA_PLAY_NO_PREVIOUS_FILE = 178;		//没有上一个文件命令
	public static final int MEDIA_PLAY_NO_NEXT_FILE = 179;			//没有下一个文件命令
	
	public static final int SEND_PLYAING_NAME = 185;
	
	public static final int GET_PLAYING_NAME = 186;
	public static final int PICTURE_PLAYER_EXIT = 187;				// 图片播放器退出
	public static final int PLAY_SEEKTO = 188;						//播放跳转时间
	public static final int SEND_PHONE_NAME = 189;	
	public static final int MEDIA_PICTURE_ZOOM = 190;				// 图片缩放
	public static final int PERSONALTV_SHAKE = 191;
	
	public static final int MEDIA_SET_MUSIC_PLAY_MODE = 182;		//设置音乐播放模式
	
	public static final int SET_SYSTEM_VOLUME = 184;				//从手机端设置设备音量大小
	public static final int GET_SYSTEM_VOLUME = 183;
	public static final int MEDIA_PICTURE_ROTATE = 180;				//从手机端旋转图片
	public static final int MEDIA_SET_PICTURE_SLIDE_SHOW = 181;		//设置图片播放样式
	/*
	 * ***************keycode define**********************
	 */

	public static final int TR_KEY_1 = 1;		/* 1 */
	public static final int TR_KEY_2 = 2;		/* 2 */
	public static final int TR_KEY_3 = 3;		/* 3 */
	public static final int TR_KEY_4 = 4;		/* 4 */
	public static final int TR_KEY_5 = 5;		/* 5 */
	public static final int TR_KEY_6 = 6;		/* 6 */
	public static final int TR_KEY_7 = 7;		/* 7 */
	public static final int TR_KEY_8 = 8;		/* 8 */
	public static final int TR_KEY_9 = 9;		/* 9 */
	/**
	 * Keys 1–9 equal their digits but the 0 key is 10, so a digit cannot be turned into its key
	 * code by value alone.
	 */
	public static final int TR_KEY_0 = 10;		/* 0 */
	/**
	 * 3D is 17, filling the gap after BACK (16) so that the key codes from 1 to 41 run without a
	 * hole.
	 */
	public static final int TR_KEY_3D = 17;		/* 3D */
	public static final int TR_KEY_UP = 11;		/* 上 */
	public static final int TR_KEY_DOWN = 12;	/* 下 */
	public static final int TR_KEY_LEFT = 13;	/* 左 */
	public static final int TR_KEY_RIGHT = 14;	/* 右 */
	public static final int TR_KEY_OK = 15;		/* OK */
	public static final int TR_KEY_BACK = 16;	/* BACK */
	public static final int TR_KEY_SUBMENU = 18;
	public static final int TR_KEY_MAINMENU = 19;
	public static final int TR_KEY_POWER = 20; 	/* 电源 */
	public static final int TR_KEY_VOL_UP = 21;	/* 音量+ */
	public static final int TR_KEY_VOL_DOWN = 22; /* 音量- */
	public static final int TR_KEY_MUTE = 23;	/* 静音 */
	public static final int TR_KEY_EPG = 24;	/* 节目单 */
	public static final int TR_KEY_DISPLAY = 25;
	public static final int TR_KEY_PLAYBACK = 26;
	public static final int TR_KEY_CH_UP = 27;	/* 频道+ */
	public static final int TR_KEY_CH_DOWN = 28; /* 频道- */
	public static final int TR_KEY_SOURCE = 29;	/* 信号源 */
	public static final int TR_KEY_SCALE = 30;
	public static final int TR_KEY_PICTURE = 31; 	/* 图片 */
	public static final int TR_KEY_FAVORITE = 32;

	public static final int TR_KEY_SEARCH = 33;	/* 搜索 */
	public static final int TR_KEY_RED = 34;	/* 红色 */
	public static final int TR_KEY_GREEN = 35;	/* 绿色 */
	public static final int TR_KEY_YELLOW = 36;	/* 黄色 */
	public static final int TR_KEY_BLUE = 37;	/* 蓝色 */
	public static final int TR_KEY_BACKSPACE = 38;
	public static final int TR_KEY_MOUSELEFT = 39;
	public static final int TR_KEY_MOUSERIGHT = 40;
	public static final int TR_KEY_INFOWINDOW = 41;
                                    
	/**
	 * DOT stands alone at 75, well past the 1–41 block.
	 */
	public static final int TR_KEY_DOT = 75;

}
