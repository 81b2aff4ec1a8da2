/*
 * Holds the descriptive data for one file or folder entry: paths, timestamps, media tags, video
 * properties and transfer state. Most of it is kept as strings, and the entry can be passed
 * through Android parcels. writeToParcel and fileItem(Parcel) stream the fields in one fixed
 * order, and fileItem(FileItem) copies the same set, so all three must change together when a
 * field is added. The static factories build items from local File objects, taking a media type
 * from the extension tables in FileListDefineValue. Video transcoding availability is a string map
 * that is flattened to text for the parcel and parsed back on read.
 */
package com.zendavel.common.structobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class FileItem implements Parcelable {
	/**
	 * Every string field starts as "", so an unset field reads back as "" rather than null;
	 * constructors and setters can still store null, and a null string survives a parcel round
	 * trip as null.
	 */
	protected String type = "", extention = "", path = "", time = "", name = "", image = "", searchPath = "", destName = "", album = "", artist = "", title = "", trackNumber = "", did = "", audioPlaytime = "", size = "", convertStatus = "", length = "", description = "", 
					 duration = "", bitrate = "", videoCodec = "", audioCodec = "", rotate = "", folderPath = "", genre = "", linkID = "", year = "", albumArtist = "", discNumber = "";
	protected String insertTime = "";
	protected String completeTime = "";
	protected String originalPath = "", targetPath = "", downloadDestPath = "", airplayPath = "";
	/**
	 * Booleans default to false and ints to 0 until set; in the parcel each boolean travels as 1
	 * or 0.
	 */
	protected boolean hasSubFolder, convertFileExist, videoSupport, isAlbumReady, isReady, isLocalFile;
	protected int height, width, listType, transferStatus;
	protected String httpPath = "";
	protected String webDavPath = "";
	
	/**
	 * Null means no transcoding info at all, which the transcoding getters below report as "".
	 */
	protected HashMap<String, String> videoSupportInfo = null;
	
	public FileItem() {
	}

	/**
	 * Sets type directly from the caller and leaves size as "".
	 */
	public FileItem(String name, String extention, String image, String path, String time, boolean hasSubFolder, String type){
		this.name = name;
		this.extention = extention;
		this.image = image;
		this.path = path;
		this.time = time;
		this.hasSubFolder = hasSubFolder;
		this.type = type;
	}

	/**
	 * Sets size but not type, which stays "" because nothing here derives it from the extension.
	 */
	public FileItem(String name, String extention, String path, String time, boolean hasSubFolder, String size) {
		this.name = name;
		this.extention = extention;
		this.path = path;
		this.time = time;
		this.hasSubFolder = hasSubFolder;
		this.size = size;
	}
	
	/**
	 * Called through CREATOR; the read order is fixed by fileItem(Parcel).
	 */
	public FileItem(Parcel in)
	{
		fileItem(in);
	}

	/**
	 * Strings are shared with the source since they are immutable, while the video info map is
	 * duplicated by fileItem(FileItem).
	 */
	public FileItem(FileItem fileItem)
	{
		fileItem(fileItem);
	}
	
	/**
	 * The only constructor that marks the item local; both static factories use it and pass the
	 * parent directory as originalPath.
	 */
	public FileItem(String name, String extension, String type, String path, String originalPath)
	{
		this.name = name;
		this.extention = extension;
		this.type = type;
		this.path = path;
		this.originalPath = originalPath;
		isLocalFile = true;
	}

	@Override
	public int describeContents() 
	{
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		  // The sequence of writes is the wire format: fileItem(Parcel) reads the same fields in
		  // the same order, so adding, removing or reordering one write without the matching read
		  // shifts every later value into the wrong field.
		  dest.writeString(name);
		  dest.writeString(extention);
		  dest.writeString(image);
		  dest.writeString(path);
		  dest.writeString(webDavPath);
		  dest.writeString(httpPath);
		  dest.writeString(time);
		  dest.writeString(insertTime);
		  dest.writeString(completeTime);
		  dest.writeString(type);
		  dest.writeString(searchPath);
		  dest.writeString(destName);
		  dest.writeString(album);
		  dest.writeString(artist);
		  dest.writeString(title);
		  dest.writeString(trackNumber);
		  dest.writeString(did);
		  dest.writeString(audioPlaytime);
		  dest.writeString(size);
		  dest.writeString(convertStatus);
		  dest.writeString(length);
		  dest.writeString(description);
		  dest.writeString(originalPath);
		  dest.writeString(targetPath);
		  dest.writeString(downloadDestPath);
		  dest.writeString(airplayPath);
		  
		  dest.writeString(duration);
		  dest.writeString(bitrate);
		  dest.writeString(videoCodec);
		  dest.writeString(audioCodec);
		  dest.writeString(rotate);
		  dest.writeString(folderPath);
		  dest.writeString(genre);
		  
		  dest.writeString(linkID);
		  dest.writeString(year);
		  dest.writeString(albumArtist);
		  dest.writeString(discNumber);
		  
		  // Booleans go out as ints 1 or 0; the reader treats only 1 as true.
		  dest.writeInt(hasSubFolder ? 1:0);
		  dest.writeInt(convertFileExist ? 1:0);
		  dest.writeInt(videoSupport ? 1:0);
		  dest.writeInt(isAlbumReady ? 1:0);
		  dest.writeInt(isReady ? 1:0);
		  dest.writeInt(isLocalFile ? 1:0);
		  
		  dest.writeInt(height);
		  dest.writeInt(width);
		  
		  dest.writeInt(listType);
		  dest.writeInt(transferStatus);

		  // Written last as flattened text; a null map becomes "" and is read back as an empty
		  // map, not null.
		  dest.writeString(ConverHashMapToString(videoSupportInfo));
	}

	/**
	 * Android looks up this static field by name to rebuild single items and arrays from a parcel.
	 */
	public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {

		@Override
		public FileItem createFromParcel(Parcel in) {
			return new FileItem(in);
		}

		@Override
		public FileItem[] newArray(int size) {
			return new FileItem[size];
		}
		
	};
	
	/**
	 * Field-by-field copy used by the copy constructor; it must list the same fields as
	 * writeToParcel to keep copies complete.
	 */
	protected void fileItem(FileItem fileItem){
		this.name = fileItem.name;
		this.extention = fileItem.extention;
		this.image = fileItem.image;
		this.path = fileItem.path;
		this.webDavPath = fileItem.webDavPath;
		this.httpPath = fileItem.httpPath;
		this.time = fileItem.time;
		this.insertTime = fileItem.insertTime;
		this.completeTime = fileItem.completeTime;
		this.type = fileItem.type;
		this.searchPath = fileItem.searchPath;
		this.destName = fileItem.destName;
		this.album = fileItem.album;
		this.artist = fileItem.artist;
		this.title = fileItem.title;
		this.trackNumber = fileItem.trackNumber;
		this.did = fileItem.did;
		this.audioPlaytime = fileItem.audioPlaytime;
		this.size = fileItem.size;
		this.convertStatus = fileItem.convertStatus;
		this.length = fileItem.length;
		this.description = fileItem.description;
		this.originalPath = fileItem.originalPath;
		this.targetPath = fileItem.targetPath;
		this.downloadDestPath = fileItem.downloadDestPath;
		this.airplayPath = fileItem.airplayPath;
		this.duration = fileItem.duration;
		this.bitrate = fileItem.bitrate;
		this.videoCodec = fileItem.videoCodec;
		this.audioCodec = fileItem.audioCodec;
		this.rotate = fileItem.rotate;
		this.folderPath = fileItem.folderPath;
		this.genre = fileItem.genre;
		this.linkID = fileItem.linkID;
		this.year = fileItem.year;
		this.albumArtist = fileItem.albumArtist;
		this.discNumber = fileItem.discNumber;
		
		this.hasSubFolder = fileItem.hasSubFolder;
		this.convertFileExist = fileItem.convertFileExist;
		this.videoSupport = fileItem.videoSupport;
		this.isAlbumReady = fileItem.isAlbumReady;
		this.isReady = fileItem.isReady;
		this.isLocalFile = fileItem.isLocalFile;
		
		this.height = fileItem.height;
		this.width = fileItem.width;
		this.listType = fileItem.listType;
		this.transferStatus = fileItem.transferStatus;
		
		// A fresh map keeps later edits to either item's map from showing in the other; when the
		// source has no map, this item's current map is kept.
		if(fileItem.videoSupportInfo != null)
		{
			videoSupportInfo = new HashMap<String, String>();
			videoSupportInfo.putAll(fileItem.videoSupportInfo);
		}
	}
	
	/**
	 * Mirror of writeToParcel: each read must match the write at the same position, strings first,
	 * then the six booleans, then the four ints, then the map text.
	 */
	protected void fileItem(Parcel in){
		this.name = in.readString();
		this.extention = in.readString();
		this.image = in.readString();
		this.path = in.readString();
		this.webDavPath = in.readString();
		this.httpPath = in.readString();
		this.time = in.readString();
		this.insertTime = in.readString();
		this.completeTime = in.readString();
		this.type = in.readString();
		this.searchPath = in.readString();
		this.destName = in.readString();
		this.album = in.readString();
		this.artist = in.readString();
		this.title = in.readString();
		this.trackNumber = in.readString();
		this.did = in.readString();
		this.audioPlaytime = in.readString();
		this.size = in.readString();
		this.convertStatus = in.readString();
		this.length = in.readString();
		this.description = in.readString();
		this.originalPath = in.readString();
		this.targetPath = in.readString();
		this.downloadDestPath = in.readString();
		this.airplayPath = in.readString();
		this.duration = in.readString();
		this.bitrate = in.readString();
		this.videoCodec = in.readString();
		this.audioCodec = in.readString();
		this.rotate = in.readString();
		this.folderPath = in.readString();
		this.genre = in.readString();
		this.linkID = in.readString();
		this.year = in.readString();
		this.albumArtist = in.readString();
		this.discNumber = in.readString();
		
		// Any stored value other than 1 reads as false.
		this.hasSubFolder = (in.readInt() == 1);
		this.convertFileExist = (in.readInt() == 1);
		this.videoSupport = (in.readInt() == 1);
		this.isAlbumReady = (in.readInt() == 1);
		this.isReady = (in.readInt() == 1);
		this.isLocalFile = (in.readInt() == 1);
		
		this.height = in.readInt();
		this.width = in.readInt();
		this.listType = in.readInt();
		this.transferStatus = in.readInt();
		
		// After this line the map is never null, even if the sender's map was null.
		videoSupportInfo = ConverStringToHashMap(in.readString());
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtention() {
		return extention;
	}

	public void setExtention(String extention) {
		this.extention = extention;
		// Re-derives type from the extension, overwriting any earlier setType call; an extension
		// found in no table sets type to "".
		type = filterType(extention);
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public String getHttpPath() {
		return httpPath;
	}

	public void setHttpPath(String httpPath) {
		this.httpPath = httpPath;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}
	
	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getSearchPath() {
		return searchPath;
	}

	public void setSearchPath(String searchPath) {
		this.searchPath = searchPath;
	}

	public void setHasSubFolder(boolean hasSubFolder)
	{
		this.hasSubFolder = hasSubFolder;
	}
	
	public boolean isHasSubFolder()
	{
		return hasSubFolder;
	}

	public void setReady(boolean isReady)
	{
		this.isReady = isReady;
	}
	
	public boolean isReady()
	{
		return isReady;
	}
	
	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTrackNumber() {
		return trackNumber;
	}

	public void setTrackNumber(String trackNumber) {
		this.trackNumber = trackNumber;
	}
	
	public void setDid(String did)
	{
		this.did = did;
	}
	
	public String getDid()
	{
		return did;
	}
	
	public void setAudioPlaytime(String value)
	{
		this.audioPlaytime = value;
	}
	
	public String getAudioPlaytime()
	{
		return audioPlaytime;
	}
	
	public void setLocalFile(boolean isLocalFile)
	{
		this.isLocalFile = isLocalFile;
	}
	
	public boolean isLocalFile()
	{
		return isLocalFile;
	}
	
	public void setSize(String size)
	{
		this.size = size;
	}
	
	public String getSize()
	{
		return size;
	}

	public void setConvertStatus(String convertStatus) {
		this.convertStatus = convertStatus;
	}

	public String getConvertStatus() {
		return convertStatus;
	}
	
	public void setLength(String length)
	{
		this.length = length;
	}
	
	public String getLength()
	{
		return length;
	}
	
	public void setConvertFileExist(boolean convertFileExist)
	{
		this.convertFileExist = convertFileExist;
	}
	
	public boolean isConvertFileExist()
	{
		return convertFileExist;
	}
	
	public void setVideoSupport(boolean videoSupport)
	{
		this.videoSupport = videoSupport;
	}
	
	public boolean isVideoSupport()
	{
		return videoSupport;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setAlbumReady(boolean isAlbumReady)
	{
		this.isAlbumReady = isAlbumReady;
	}
	
	public boolean isAlbumReady()
	{
		return isAlbumReady;
	}
	
	public void setOriginalPath(String originalPath)
	{
		this.originalPath = originalPath;
	}
	
	public String getOriginalPath()
	{
		return originalPath;
	}
	
	public void setWebDavPath(String path)
	{
		this.webDavPath = path;
	}
	
	public String getWebDavPath()
	{
		return webDavPath;
	}
	
	@Override
	public boolean equals(Object o) {
		// Identity equality, so two items with identical fields are still different for list
		// lookups such as contains or indexOf.
		return this == o;
	}

	public void setDownloadDestPath(String downloadDestPath)
	{
		this.downloadDestPath = downloadDestPath;
	}
	
	public String getDownloadDestPath()
	{
		return downloadDestPath;
	}
	
	public void setTargetPath(String targetPath)
	{
		this.targetPath = targetPath;
	}
	
	public String getTargetPath()
	{
		return targetPath;
	}
	
	public String getDisplayTargetPath()
	{
		// Replaces every occurrence of the first literal, not only a leading one; a null
		// targetPath throws NullPointerException here.
		String path = this.targetPath.replace("/home/.Qsync", "/Qsync");
		return path;
	}
	
	/**
	 * These transcoding getters return "" only when the map itself is null; with a map present, a
	 * missing key yields null. Since a parcel round trip always produces a map, received items
	 * return null for absent keys.
	 */
	public String getSupportRealTimeTranscoding()
	{
		if (videoSupportInfo != null)
		{
			String str = videoSupportInfo.get("rtt_support");
			return str;
		}
		return "";
	}
	
	public String getVideoTranscoded240P()
	{
		if(videoSupportInfo != null)
		{
			String str = videoSupportInfo.get("mp4_240");
			return str;
		}
		return "";
	}
	
	public String getVideoTranscoded360P()
	{
		if(videoSupportInfo != null)
		{
			String str = videoSupportInfo.get("mp4_360");
			return str;
		}
		return "";
	}
	
	public String getVideoTranscoded720P()
	{
		if(videoSupportInfo != null)
		{
			String str = videoSupportInfo.get("mp4_720");
			return str;
		}
		return "";
	}
	
	public String getVideoTranscodedFLV720P()
	{
		if(videoSupportInfo != null)
		{
			String str = videoSupportInfo.get("flv_720");
			return str;
		}
		return "";
	}

	public HashMap<String, String> getVideoSupportInfo() {
		return videoSupportInfo;
	}

	public void setVideoSupportInfo(HashMap<String, String> videoSupportInfo) {
		// Stores the caller's map itself, so later changes the caller makes to it show through
		// this item.
		this.videoSupportInfo = videoSupportInfo;
	}
	
	public void setDestFileName(String value)
	{
		// Writes the same field as setDestName, so the two setter pairs are interchangeable.
		this.destName = value;
	}
	
	public String getDestFileName()
	{
		return destName;
	}
	
	public void setListType(int value)
	{
		listType = value;
	}
	
	public int getListType()
	{
		return listType;
	}
	
	public String getAirplayPath() 
	{
		return airplayPath;
	}

	public void setAirplayPath(String airplayPath)
	{
		this.airplayPath = airplayPath;
	}
	
	/**
	 * Tables are checked in the order audio, video, photo, document, and the first table with a
	 * non-null entry decides the type.
	 */
	private static String filterType(String extension)
	{
		String type = "";
		
		if(FileListDefineValue.AUDIO_TYPE_LIST.get(extension) != null)
			type = "audio";
		else if(FileListDefineValue.VIDEO_TYPE_LIST.get(extension) != null)
			type = "video";
		else if(FileListDefineValue.PHOTO_TYPE_LIST.get(extension) != null)
			type = "image";
		else if(FileListDefineValue.DOCUMENT_TYPE_LIST.get(extension) != null)
			type = "document";
		else
			type = "";
		
		return type;
	}
	
	/**
	 * Builds a local item only for photo and video files, taking the type string from the matching
	 * table's value rather than from filterType.
	 */
	public static FileItem convertToMediaFileItem(String path)
	{
		FileItem fileItem = null;

		File file = new File(path);
		
		String extention = "";
		String filename = "";
		int lastIndex = 0;
		
		if (!file.isDirectory())
		{
			filename = file.getName();
			lastIndex = filename.lastIndexOf('.');
			// Requires a dot that is neither first nor last: "IMG_1.JPG" gives "jpg", while
			// ".nomedia" and "clip." give "" and so match no table unless "" is a key.
			if (lastIndex > 0 && lastIndex < filename.length() - 1)
			{
				extention = filename.substring(lastIndex + 1).toLowerCase();
			}
			
			// Photo is checked before video, so an extension present in both tables is treated as
			// a photo.
			if (FileListDefineValue.PHOTO_TYPE_LIST.get(extention) != null)
			{
				String type = FileListDefineValue.PHOTO_TYPE_LIST.get(extention);
				fileItem = new FileItem(filename, extention, type, file.getAbsolutePath(), file.getParent());
			}
			else if (FileListDefineValue.VIDEO_TYPE_LIST.get(extention) != null)
			{
				String type = FileListDefineValue.VIDEO_TYPE_LIST.get(extention);
				fileItem = new FileItem(filename, extention, type, file.getAbsolutePath(), file.getParent());
			}
		}
			
		// Null for directories and for any extension missing from both tables.
		return fileItem;
	}
	
	/**
	 * Builds a local item for any existing file or directory, returning null when the path does
	 * not exist.
	 */
	public static FileItem valueOf(File file)
	{
		FileItem fileItem = null;
		if(!file.exists())
		{
			fileItem = null;
		}
		else
		{
			String filename = file.getName();
		
			// With no dot, lastIndexOf gives -1 and the extension becomes the whole name, for
			// example "README". The extension is not lowercased here, so "Song.MP3" is looked up
			// as "MP3".
			String extension = filename.substring(filename.lastIndexOf(".") + 1);
			String type = filterType(extension);
		
			// Recomputes the same extension inline; it must equal the one passed to filterType so
			// that type and extension agree.
			fileItem = new FileItem(file.getName(), file.getName().substring(file.getName().lastIndexOf(".") + 1), type, file.getAbsolutePath(), file.getParent());
		}
		
		return fileItem;
	}
	
	/**
	 * Rebuilds a WebDAV address from a query-style path by keeping scheme and host, swapping in
	 * the given port and appending the decoded folder and file.
	 */
	private String converFileManagerPathToWebDavPath(String fileManagerPath, String webDavPort)
	{
		String webDavPath = "";
		
		if(fileManagerPath == null || fileManagerPath.equals(""))
			return webDavPath;
		
		// Splitting on ':' keeps scheme and host in the first two pieces; the rest of the text,
		// including the original port, is dropped.
		String array[] = fileManagerPath.split(":");
		String tmp[] = fileManagerPath.split("&");
		String source_path = "";
		String source_file = "";
		
		for(int i = 0; i < tmp.length; i++)
		{
			if(tmp[i].contains("source_path"))
			{
				// substring(12) drops the first 12 characters, the length of "source_path=", so
				// the key must start its '&' segment; only "%2F" is decoded.
				source_path = tmp[i].substring(12).replace("%2F", "/");
			}
			
			if(tmp[i].contains("source_file"))
			{
				source_file = tmp[i].substring(12);
			}
		}
		
		if(array.length > 1)
		{
			webDavPath = array[0] + ":" + array[1] + ":" + webDavPort + source_path + "/" + source_file;
		}
		
		return webDavPath;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getBitrate() {
		return bitrate;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}

	public String getVideoCodec() {
		return videoCodec;
	}

	public void setVideoCodec(String videoCodec) {
		this.videoCodec = videoCodec;
	}

	public String getAudioCodec() {
		return audioCodec;
	}

	public void setAudioCodec(String audioCodec) {
		this.audioCodec = audioCodec;
	}

	public String getRotate() {
		return rotate;
	}

	public void setRotate(String rotate) {
		this.rotate = rotate;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}
	
	/**
	 * Reads the same field as getDestFileName.
	 */
	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public String getLinkID() {
		return linkID;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getAlbumArtist() {
		return albumArtist;
	}

	public void setAlbumArtist(String albumArtist) {
		this.albumArtist = albumArtist;
	}

	public String getDiscNumber() {
		return discNumber;
	}

	public void setDiscNumber(String discNumber) {
		this.discNumber = discNumber;
	}

	public int getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(int transferStatus) {
		this.transferStatus = transferStatus;
	}
	
	/**
	 * Output has the form "k1,v1;k2,v2;". Entry order follows HashMap iteration, so it is not
	 * stable. Keys must contain neither ',' nor ';', and values no ';', or ConverStringToHashMap
	 * cannot rebuild them.
	 */
	private String ConverHashMapToString(HashMap<String, String> videoSupportInfo)
	{
		// The text is rebuilt by concatenation on every entry, so cost grows with the square of
		// the map size.
		String strResult = "";
		if(videoSupportInfo == null)
			return strResult;
		
		Iterator<Entry<String, String>> iterator = videoSupportInfo.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry<String, String> entry = iterator.next();
			strResult = strResult + entry.getKey() + "," + entry.getValue() + ";";
		}
		
		return strResult;
	}
	
	private HashMap<String, String> ConverStringToHashMap(String str)
	{
		// Always returns a map, never null, so the reader can call get on it without a null check.
		HashMap<String, String> map = new HashMap<String, String>();
		if(str == null || str.isEmpty())
			return map;
		
		// split drops trailing empty segments: "rtt_support,1;mp4_360,;" yields two entries, with
		// mp4_360 mapped to "".
		String [] array = str.split(";");
		for(int i = 0; i < array.length; i++)
		{
			// Each segment needs a comma. Only the first one splits, so a value keeps its own
			// commas and may be empty.
			String [] keyValue = array[i].split(",", 2);
			map.put(keyValue[0], keyValue[1]);
		}
		
		// Reached only when splitting left no segments, as with ";;", in which case the whole text
		// becomes both key and value.
		if(map.size() == 0)
			map.put(str, str);
		
		return map;
	}	
}
