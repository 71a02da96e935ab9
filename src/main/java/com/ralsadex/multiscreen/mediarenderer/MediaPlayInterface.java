/*
 * Declares what a media player must offer a renderer: playback control (prepare, play, stop,
 * pause, seek), position and duration, volume and mute, picture rotation and zoom, and state
 * queries. It also holds shared constants for the volume range, media type names and time
 * formatting. Implementations report progress through the PLAY_STATE and PLAY_STATUS values.
 */
package com.ralsadex.multiscreen.mediarenderer;

import java.util.List;

public interface MediaPlayInterface {
	/**
	 * Volume runs from 0 to 100 and starts at 20; setVolume and getVolume are expected to use this
	 * range.
	 */
	static final int PLAY_VOLUME_MIN_VALUE						= 0;
	static final int PLAY_VOLUME_DEFAULT_VALUE					= 20;
	static final int PLAY_VOLUME_MAX_VALUE						= 100;
	static final String MEDIA_TYPE_UNKNOW						= "Unknow";
	static final String MEDIA_TYPE_IMAGE						= "Image";
	static final String MEDIA_TYPE_VIDEO						= "Video";
	static final String MEDIA_TYPE_AUDIO						= "Audio";
	static final String MEDIA_TYPE_LIST							= "List";
	static final String MEDIA_TYPE_TCLVOD						= "Tclvod";
	/**
	 * A pattern and zone for formatting times as hours:minutes:seconds in GMT.
	 */
	static final String DEFAULT_TIME_FORMAT						= "HH:mm:ss";
	static final String DEFAULT_TIME_ZONE						= "GMT+0:00";
	/**
	 * A fixed string a player can return for an action it does not support.
	 */
	static final String UPNP_NOT_IMPLEMENTED					= "NOT_IMPLEMENTED";

	public enum PLAY_STATE {
		STOPPED,
		PLAYING,
		TRANSITIONING,
		PAUSED_PLAYBACK,
	}
	public enum PLAY_STATUS {
		OK,
		ERROR_OCCURRED,
		BUSYING,
	}

	abstract void preparePlay(String aMediaUrl);
	abstract void play(String aMediaUrl, int aMediaType);
	abstract void stop();
	/**
	 * Position and duration are plain longs, with the same unit that seek takes.
	 */
	abstract long getCurPlayPosition();
	abstract long getMediaDuration();
	abstract void seek(long aSeekTime);
	abstract void pause();
	abstract void setVolume(int aVolume);
	abstract int getVolume();
	abstract void setMute(boolean aMuteValue);
	abstract boolean getMute();
	abstract PLAY_STATE getPlayState();
	
	abstract void picRotateLeft();
	abstract void picRotateRight();
	abstract void picZoomIn();
	abstract void picZoomOut();
	abstract PLAY_STATUS getPlayStatus();
	abstract String getCurrentTransportActions();
	abstract List getSupportedMediaType();
}
