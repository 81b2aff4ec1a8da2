/*
 * Holds one page of an audio listing: the entries on that page with the total count, current page
 * number and page size, all set from outside through setters.
 */
package com.zendavel.common.structobject;

import java.util.ArrayList;

public class AudioListInfo {
	
	private int                         totalCounts   = 0;
	private int                         curPage       = 0;
	private int                         pageSize      = 0;
	private ArrayList<AudioEntry>  audioEntryList = null;
	
	
	public AudioListInfo(){}


	public int getTotalCounts() {
		return totalCounts;
	}


	public void setTotalCounts(int total) {
		this.totalCounts = total;
	}


	public int getCurPage() {
		return curPage;
	}


	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}


	public int getPageSize() {
		return pageSize;
	}


	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}


	public ArrayList<AudioEntry> getAudioEntryList() {
		return audioEntryList;
	}


	public void setAudioEntryList(ArrayList<AudioEntry> audioEntryList) {
		this.audioEntryList = audioEntryList;
	}
	
	
	/**
	 * Returns to the constructed state; the list is dropped, not emptied, so getAudioEntryList
	 * returns null until a new list is set.
	 */
	public void clear(){
		
		totalCounts   = 0;
		curPage       = 0;
		pageSize      = 0;
		audioEntryList = null;
		
	}
}
