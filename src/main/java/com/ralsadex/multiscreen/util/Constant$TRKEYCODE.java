package com.ralsadex.multiscreen.util;

/**
 * Remote key codes. Both sides must declare them in the same order if ordinals are sent; new keys
 * go at the end.
 */
public enum Constant$TRKEYCODE
{
  TR_KEY_1,
  
  TR_KEY_2,
  
  TR_KEY_3,
  
  TR_KEY_4,
  
  TR_KEY_5,
  
  TR_KEY_6,
  
  TR_KEY_7,
  
  TR_KEY_8,
  
  TR_KEY_9,
  
  TR_KEY_0,
  
  TR_KEY_UP,
  
  TR_KEY_DOWN,
  
  TR_KEY_LEFT,
  
  TR_KEY_RIGHT,
  
  TR_KEY_OK,
  
  TR_KEY_BACK,
  
  TR_KEY_3D,
  
  TR_KEY_SUBMENU,
  
  TR_KEY_MAINMENU,
  
  TR_KEY_POWER,
  
  TR_KEY_VOL_UP,
  
  TR_KEY_VOL_DOWN,
  
  TR_KEY_MUTE,
  
  TR_KEY_EPG,
  
  TR_KEY_DISPLAY,
  
  TR_KEY_PLAYBACK,
  
  TR_KEY_CH_UP,
  
  TR_KEY_CH_DOWN,
  
  TR_KEY_SOURCE,
  
  TR_KEY_SCALE,
  
  TR_KEY_PICTURE,
  
  TR_KEY_FAVORITE,
  
  TR_KEY_SEARCH,
  
  TR_KEY_RED,
  
  TR_KEY_GREEN,
  
  TR_KEY_YELLOW,
  
  TR_KEY_BLUE,
  
  TR_KEY_BACKSPACE,
  
  TR_KEY_MOUSELEFT,
  
  TR_KEY_MOUSERIGHT,
  
  TR_KEY_INFOWINDOW,
  
  TR_KEY_VOICEINPUT,
  
  TR_KEY_VOICEREAD,
  
  TR_KEY_VOICESEARCH,
  
  TR_KEY_SMARTTV,
  
  TR_KEY_HOME,
  
  TR_KEY_EXIT,
  
  TR_KEY_USB,
  
  TR_KEY_ZOOM_UP,
  
  /**
   * The RE_ prefix is kept as spelled; TR_KEY_ZOOM_DOWN is a separate constant further down.
   */
  RE_KEY_ZOOM_DOWN,
  
  TR_KEY_PRE_CH,
  
  TR_KEY_LIST,
  
  TR_KEY_OPTION,
  
  TR_KEY_TV,
  
  TR_KEY_NETFLIX,
  
  TR_KEY_YOUTUBE,
  
  TR_KEY_LANG,
  
  TR_KEY_TEXT,
  
  TR_KEY_PREVIOUS,
  
  TR_KEY_NEXT,
  
  TR_KEY_SUSPEND,
  
  TR_KEY_PLAYPAUSE,
  
  TR_KEY_REW,
  
  TR_KEY_FF,
  
  TR_KEY_REC,
  
  TR_KEY_SUBTITLE,
  
  TR_KEY_ZOOM_DOWN,
  
  TR_KEY_MEDIA,
  
  TR_KEY_GUIDE,
  
  TR_KEY_ECO,
  
  TR_KEY_SOUND,
  
  TR_KEY_FREEZE,
  
  TR_KEY_MTS,
  
  TR_KEY_INPUT,
  
  TR_KEY_DOT,
  
  TR_KEY_AMAZON,
  
  TR_KEY_MGO,
  
  TR_KEY_HULU,
  
  TR_KEY_SLEEP_UP,
  
  TR_KEY_SLEEP_DOWN,
  
  TR_KEY_VUDU;
  
  private Constant$TRKEYCODE() {}
}
