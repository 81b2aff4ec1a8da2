/*
 * Holds the metadata of one audio track as strings on top of a FileItem, and passes it between
 * Android components as a Parcel. Many fields here share a meaning with a field the superclass
 * also holds, such as name, type, title, artist and path. Setters for these pairs write both
 * copies, and all but getAlbum of their getters return this class's copy unless it is null or
 * empty, then fall back to the inherited one. Entries are built from a Parcel, from another
 * AudioEntry or from a plain FileItem, and writeToParcel and the Parcel constructor must stay in
 * lockstep field by field.
 */
package com.zendavel.common.structobject;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioEntry extends FileItem implements Parcelable {
	
	/**
	 * Every field starts as "" rather than null, so the fallback getters consult the superclass
	 * until a value is set here.
	 */
	private String  fileName          = "";
	private String  fileType          = "";
	private String  extension          = "";
	private String  linkID             = "";
	private String  songID             = "";
	private String  imagePath          = "";
	private String  audioPlayTime      = "";
	private String  title        = "";
	private String  artist           = "";
	private String  album            = "";
	private String  trackNumber         = "";
	private String  genre      = "";
	private String  year        = "";
	private String  favorite         = "";
	private String  path               = "";
	private String  url = "";
	private String  publicValue  = "";
	private String  albumArtist         = "";
	private String  useCount            = "";
	private String  filePath            = "";
	private String  formatID            = "";
	private String  mediaType   = "";
	private String  iOrderNr     = "";
	private String  did = "";
	private String  rating  = "";
	private String  expiration         = "";
	private String  isExpired     = "";
	private String  owner                   = "";
	private String  shared                    = "";
	private String  editbyo            = "";
	private String  plType        = "";
	private String  dateCreated  = "";
	private String  disc        = "";
	private String  order        = "";
	private String  prefix        = "";
	
	public AudioEntry(){
		
	}
	
    /**
     * Rebuilds an entry written by writeToParcel: super.fileItem(in) runs first because
     * writeToParcel writes the superclass data first, and the 35 readString calls follow the exact
     * order of the writeString calls there. Adding, removing or reordering a field on one side
     * only shifts every later value into the wrong field.
     */
    public AudioEntry(Parcel in){
    	super.fileItem(in);
    	fileName = in.readString();
    	fileType = in.readString();
    	extension = in.readString();
    	linkID = in.readString();
    	songID = in.readString();
    	imagePath = in.readString();
    	audioPlayTime = in.readString();
    	title = in.readString();
    	artist = in.readString();
    	album = in.readString();
    	trackNumber = in.readString();
    	genre = in.readString();
    	year = in.readString();
    	favorite = in.readString();
    	path = in.readString();
    	url = in.readString();
    	publicValue = in.readString();
    	albumArtist = in.readString();
    	useCount = in.readString();
    	filePath = in.readString();
    	formatID = in.readString();
    	mediaType = in.readString();
    	iOrderNr = in.readString();
    	did = in.readString();
    	rating = in.readString();
    	expiration = in.readString();
    	isExpired = in.readString();
    	owner = in.readString();
    	shared = in.readString();
    	editbyo = in.readString();
    	plType = in.readString();
    	dateCreated = in.readString();
    	disc = in.readString();
    	order = in.readString();
    	prefix = in.readString();
    }
    
    /**
     * Copies through the getters rather than the raw fields, so fallback values become this copy's
     * own: with fileName "" and inherited name "a.mp3", the copy's fileName is "a.mp3". The
     * inherited part is handed to super.fileItem(fileItem) first.
     */
    public AudioEntry(AudioEntry fileItem){
    	super.fileItem(fileItem);
    	this.fileName = fileItem.getFileName();
    	this.fileType = fileItem.getFileType();
    	this.extension = fileItem.getExtention();
    	this.linkID = fileItem.getLinkID();
    	this.songID = fileItem.getSongID();
    	this.imagePath = fileItem.getImagePath();
    	this.audioPlayTime = fileItem.getAudioPlayTime();
    	this.title = fileItem.getTitle();
    	this.artist = fileItem.getArtist();
    	this.album = fileItem.getAlbum();
    	this.trackNumber = fileItem.getTrackNumber();
    	this.genre = fileItem.getGenre();
    	this.year = fileItem.getYear();
    	this.favorite = fileItem.getFavorite();
    	this.path = fileItem.getPath();
    	this.url = fileItem.getUrl();
    	this.publicValue = fileItem.getPublicValue();
    	this.albumArtist = fileItem.getAlbumArtist();
    	this.useCount = fileItem.getUseCount();
    	this.filePath = fileItem.getFilePath();
    	this.formatID = fileItem.getFormatID();
    	this.mediaType = fileItem.getMediaType();
    	this.iOrderNr = fileItem.getiOrderNr();
    	this.did = fileItem.getDid();
    	this.rating = fileItem.getRating();
    	this.expiration = fileItem.getExpiration();
    	this.isExpired = fileItem.getIsExpired();
    	this.owner = fileItem.getOwner();
    	this.shared = fileItem.getShared();
    	this.editbyo = fileItem.getEditbyo();
    	this.plType = fileItem.getPlType();
    	this.dateCreated = fileItem.getDateCreated();
    	this.disc = fileItem.getDisc();
    	this.order = fileItem.getOrder();
    	this.prefix = fileItem.getPrefix();
    }
    
    /**
     * Fills only what a FileItem can supply; songID, url, owner, rating and the other fields stay
     * "".
     */
    public AudioEntry(FileItem fileItem){
    	super.fileItem(fileItem);
    	this.fileName = fileItem.getName();
    	this.extension = fileItem.getExtention();
    	// Play time comes from getAudioPlaytime when it is neither null nor empty, else from
    	// getDuration.
    	this.audioPlayTime = (fileItem.getAudioPlaytime() != null && !fileItem.getAudioPlaytime().equals(""))
    			? fileItem.getAudioPlaytime() : fileItem.getDuration();
    	this.artist = fileItem.getArtist();
    	this.album = fileItem.getAlbum();
    	this.trackNumber = fileItem.getTrackNumber();
    	this.genre = fileItem.getGenre();
    	this.path = fileItem.getPath();
    	this.linkID = fileItem.getLinkID();
    	this.year = fileItem.getYear();
    	this.albumArtist = fileItem.getAlbumArtist();
    	// The disc number goes into the inherited discNumber, not into this class's disc field, so
    	// getDisc still returns "" afterward.
    	super.discNumber = fileItem.getDiscNumber();
    	// Joins directory and name with a slash: path "/music" and name "a.mp3" give
    	// "/music/a.mp3".
    	this.filePath = fileItem.getPath() + "/" + fileItem.getName();
    }
    
    /**
     * Android unparcels through a public static field named CREATOR; createFromParcel delegates to
     * the Parcel constructor and newArray supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator<AudioEntry> CREATOR = new Parcelable.Creator<AudioEntry>() {
        public AudioEntry createFromParcel(Parcel in) {
            return new AudioEntry(in);
        }

        public AudioEntry[] newArray(int size) {
            return new AudioEntry[size];
        }
    };
    
    /**
     * Returns 0 because the entry carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes the superclass data first, then the 35 raw fields rather than the getter results, so
     * an empty field here travels as empty and its fallback value arrives only through the
     * superclass part.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeString(fileName);
    	dest.writeString(fileType);
    	dest.writeString(extension);
    	dest.writeString(linkID);
    	dest.writeString(songID);
    	dest.writeString(imagePath);
    	dest.writeString(audioPlayTime);
    	dest.writeString(title);
    	dest.writeString(artist);
    	dest.writeString(album);
    	dest.writeString(trackNumber);
    	dest.writeString(genre);
    	dest.writeString(year);
    	dest.writeString(favorite);
    	dest.writeString(path);
    	dest.writeString(url);
    	dest.writeString(publicValue);
    	dest.writeString(albumArtist);
    	dest.writeString(useCount);
    	dest.writeString(filePath);
    	dest.writeString(formatID);
    	dest.writeString(mediaType);
    	dest.writeString(iOrderNr);
    	dest.writeString(did);
    	dest.writeString(rating);
    	dest.writeString(expiration);
    	dest.writeString(isExpired);
    	dest.writeString(owner);
    	dest.writeString(shared);
    	dest.writeString(editbyo);
    	dest.writeString(plType);
    	dest.writeString(dateCreated);
    	dest.writeString(disc);
    	dest.writeString(order);
    	dest.writeString(prefix);
    }

	/**
	 * Returns the inherited name when fileName is null or empty; setFileName writes both, so after
	 * a set the two agree and the fallback no longer matters.
	 */
	public String getFileName() {
		return fileName != null && !fileName.equals("") ? fileName : name;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
		this.name = fileName;
	}

	public String getFileType() {
		return fileType != null && !fileType.equals("") ? fileType : type;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
		this.type = fileType;
	}

	public String getExtension() {
		return extension != null && !extension.equals("") ? extension : extention;
	}

	public void setExtension(String extension) {
		this.extension = extension;
		this.extention = extension;
	}

	/**
	 * Overrides the FileItem accessors, so code holding this entry as a FileItem also sees this
	 * class's linkID first and the inherited one only when it is null or empty.
	 */
	@Override
	public String getLinkID() {
		return linkID != null && !linkID.equals("") ? linkID : super.linkID;
	}

	@Override
	public void setLinkID(String linkID) {
		this.linkID = linkID;
		super.linkID = linkID;
	}

	public String getSongID() {
		return songID;
	}

	public void setSongID(String songID) {
		this.songID = songID;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Falls back to the inherited audioPlaytime, whose name differs from this field only in letter
	 * case.
	 */
	public String getAudioPlayTime() {
		return audioPlayTime != null && !audioPlayTime.equals("") ? audioPlayTime : audioPlaytime;
	}

	public void setAudioPlayTime(String audioPlayTime) {
		this.audioPlayTime = audioPlayTime;
		this.audioPlaytime = audioPlayTime;
	}

	public String getTitle() {
		return title != null && !title.equals("") ? title : super.title;
	}

	public void setTitle(String title) {
		this.title = title;
		super.title = title;
	}

	public String getArtist() {
		return artist != null && !artist.equals("") ? artist : super.artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
		super.artist = artist;
	}

	/**
	 * Unlike the other paired getters this has no fallback: it returns only this class's album
	 * even though setAlbum also writes super.album.
	 */
	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
		super.album = album;
	}

	public String getTrackNumber() {
		return trackNumber != null && !trackNumber.equals("") ? trackNumber : super.trackNumber;
	}

	public void setTrackNumber(String trackNumber) {
		this.trackNumber = trackNumber;
		super.trackNumber = trackNumber;
	}

	public String getGenre() {
		return genre != null && !genre.equals("") ? genre : super.genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
		super.genre = genre;
	}

	/**
	 * The year setter writes only this class's field.
	 */
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getPath() {
		return path != null && !path.equals("") ? path : super.path;
	}

	public void setPath(String path) {
		this.path = path;
		super.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPublicValue() {
		return publicValue;
	}

	public void setPublicValue(String publicValue) {
		this.publicValue = publicValue;
	}

	public String getAlbumArtist() {
		return albumArtist;
	}

	public void setAlbumArtist(String albumArtist) {
		this.albumArtist = albumArtist;
	}

	public String getUseCount() {
		return useCount;
	}

	public void setUseCount(String useCount) {
		this.useCount = useCount;
	}

	/**
	 * The FileItem constructor derives this from path and name, but setPath and setFileName do not
	 * update it, so it can differ from them after later sets.
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFormatID() {
		return formatID;
	}

	public void setFormatID(String formatID) {
		this.formatID = formatID;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getiOrderNr() {
		return iOrderNr;
	}

	public void setiOrderNr(String iOrderNr) {
		this.iOrderNr = iOrderNr;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(String isExpired) {
		this.isExpired = isExpired;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getShared() {
		return shared;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	public String getEditbyo() {
		return editbyo;
	}

	public void setEditbyo(String editbyo) {
		this.editbyo = editbyo;
	}

	public String getPlType() {
		return plType;
	}

	public void setPlType(String plType) {
		this.plType = plType;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDisc() {
		return disc;
	}

	public void setDisc(String disc) {
		this.disc = disc;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
