/*
 * Holds one snapshot of remote playback state as plain fields with getters and setters: two
 * booleans, five ints and five strings. A fresh object reads as not playing, sound disabled,
 * volume 50, all times and repeat mode 0, and every string empty.
 */
package com.zendavel.common.qtshttpapi.musicstation;

public class MusicRemotePlaybackStatus 
{
	private boolean playing=false;
	private String action="";
	/**
	 * volume starts at 50, and setVolume stores any int, including negatives or very large values,
	 * without clamping.
	 */
	private int volume=50;
	private String sourcePath="";
	private String filePath="";
	/**
	 * The three time fields are plain ints with no unit fixed here, and nothing keeps
	 * lastPlayedTime or lastPausedTime within totalTime.
	 */
	private int lastPlayedTime=0;
	private boolean soundEnabled=false;
	private String nextMusic="";
	/**
	 * repeatMode is a raw int, and this class defines no mapping from its values to modes.
	 */
	private int repeatMode=0;
	private int lastPausedTime=0;
	private int totalTime=0;
	/**
	 * errorCode stays "" until set, so an empty string is the only no-error reading this class
	 * itself produces.
	 */
	private String errorCode="";
	
	public boolean isPlaying() 
	{
		return playing;
	}
	public void setPlaying(boolean playing) 
	{
		this.playing = playing;
	}
	public String getAction() 
	{
		return action;
	}
	public void setAction(String action) 
	{
		this.action = action;
	}
	public int getVolume() 
	{
		return volume;
	}
	public void setVolume(int volume) 
	{
		this.volume = volume;
	}
	public String getSourcePath() 
	{
		return sourcePath;
	}
	public void setSourcePath(String sourcePath) 
	{
		this.sourcePath = sourcePath;
	}
	public String getFilePath() 
	{
		return filePath;
	}
	public void setFilePath(String filePath) 
	{
		this.filePath = filePath;
	}
	public int getLastPlayedTime() 
	{
		return lastPlayedTime;
	}
	public void setLastPlayedTime(int lastPlayedTime) 
	{
		this.lastPlayedTime = lastPlayedTime;
	}
	public boolean isSoundEnabled() 
	{
		return soundEnabled;
	}
	public void setSoundEnabled(boolean soundEnabled) 
	{
		this.soundEnabled = soundEnabled;
	}
	public String getNextMusic() 
	{
		return nextMusic;
	}
	public void setNextMusic(String nextMusic) 
	{
		this.nextMusic = nextMusic;
	}
	public int getRepeatMode() 
	{
		return repeatMode;
	}
	public void setRepeatMode(int repeatMode) 
	{
		this.repeatMode = repeatMode;
	}
	public int getLastPausedTime() 
	{
		return lastPausedTime;
	}
	public void setLastPausedTime(int lastPausedTime) 
	{
		this.lastPausedTime = lastPausedTime;
	}
	public int getTotalTime() 
	{
		return totalTime;
	}
	public void setTotalTime(int totalTime) 
	{
		this.totalTime = totalTime;
	}
	public String getErrorCode() 
	{
		return errorCode;
	}
	public void setErrorCode(String errorCode) 
	{
		this.errorCode = errorCode;
	}
}
