/*
 * Holds one media record: Gson fills the annotated fields from JSON keys named in @SerializedName,
 * and the rest (selection, paths, play URLs, header and title flags, extra data) are set through
 * setters. Instances are built in four ways: by Gson, by the no-arg constructor plus setters, by
 * the copy constructor, or from a Parcel through CREATOR. writeToParcel and the Parcel constructor
 * walk the fields in one fixed sequence that must stay identical on both sides. The quality list
 * and the quality-to-URL map each carry a separate size field that their setters fill and that
 * also travels through the parcel.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Parcelable so an instance can be flattened into a Parcel by writeToParcel and rebuilt
 * by the protected Parcel constructor, which CREATOR calls.
 */
public class QCL_MediaEntry implements Parcelable{
    @Expose
    @SerializedName("id")
    private String mId = "";
    @SerializedName("cFileName")
    private String mFileName = "";
    @SerializedName("cPictureTitle")
    private String mPictureTitle = "";
    @SerializedName("comment")
    private String mComment = "";
    @SerializedName("mime")
    private String mMime = "";
    /**
     * File size, width, height and duration are kept as Strings, so callers must parse them before
     * doing arithmetic.
     */
    @SerializedName("iFileSize")
    private String mFileSize = "";
    /**
     * Width and height start as "0", so an entry whose JSON lacks these keys reports "0" rather
     * than null, provided Gson created it through the no-arg constructor.
     */
    @Expose
    @SerializedName("iWidth")
    private String mWidth = "0";
    @Expose
    @SerializedName("iHeight")
    private String mHeight = "0";
    @Expose
    @SerializedName("Duration")
    private String mDuration = "";

    private String mNew = "";
    private String mAlbumCover = "";
    private String mFolderImage = "";
    private String mImageUrl = "";
    private String mImageloader_FileID = "";
    /**
     * volatile makes a selection change written on one thread visible to reads on other threads
     * without extra locking.
     */
    private volatile boolean mIsSelect = false;
    private boolean mIsLocalFile = false;
    private String mPath = "";
    /**
     * Stays -1 until setPos is called, so -1 marks an entry with no position assigned.
     */
    private int mPos = -1;
    private String mPlayUrl = "";
    /**
     * Kept next to mQualityList and set only by setQualityList, the copy constructor and the
     * Parcel constructor; assigning the array any other way leaves this count unchanged.
     */
    private int mQualityListSize = 0;    
    private String[] mQualityList;
    /**
     * Holds the map size at the time setQualityPlayUrlMap was called; entries added to the
     * returned map later do not change it.
     */
    private int mQualityUrlMapSize = 0;
    private HashMap<String,String> mQualityUrlMap = new HashMap<String, String>();
    /**
     * Starts true, so a new entry counts as scanned until setScanned(false) is called.
     */
    private boolean isScanned = true;
    @SerializedName("Dimension")
    private String mDimension = "";
    private String mRealPath = "";
    private String mBucketId = "";
    /**
     * Defaults to "0", the value returned when neither JSON nor a setter supplies a projection
     * type.
     */
    @SerializedName("ProjectionType")
    private String mProjectionType = "0";

    @Expose
    @SerializedName("YearMonth")
    private String mYearMonth;
    @SerializedName("YearMonthDay")
    private String mYearMonthDay;
    @SerializedName("dateTime")
    private String mDateTime;
    @SerializedName("DateCreated")
    private String mDateCreated;
    @SerializedName("DateModified")
    private String mDateModified;
    @SerializedName("AddToDbTime")
    private String mAddToDbTime;
    @SerializedName("LastUpdate")
    private String mLastUpdate;
    @SerializedName("ScannedFlag")
    private String mScannedFlag;
    @SerializedName("ColorLevel")
    private String mColorLevel;

    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("location")
    private String mLocation;
    @SerializedName("Orientation")
    private String mOrientation;
    @SerializedName("ProtectionStatus")
    private String mProtectionStatus;
    @SerializedName("lensInfo")
    private String mLensInfo;
    @SerializedName("Aperture")
    private String mAperture;


    @SerializedName("Exposure")
    private String mExposure;
    @SerializedName("ISO")
    private String mISO;
    @SerializedName("Maker")
    private String mMaker;

    @SerializedName("Model")
    private String mModel;
    @SerializedName("FocalLength")
    private String mFocalLength;
    @SerializedName("WhiteBalance")
    private String mWhiteBalance;
    @SerializedName("FlashFiring")
    private String mFlashFiring;
    @SerializedName("MeteringMode")
    private String mMeteringMode;
    @SerializedName("prefix")
    private String mPrefix;
    @SerializedName("keywords")
    private String mKeywords;
    @SerializedName("rating")
    private String mRating;
    @Expose
    @SerializedName("MediaType")
    private String mMediaType;
    @SerializedName("writable")
    private String mWritable;
    @Expose
    @SerializedName("uid")
    private String mUid;
    @SerializedName("thumb")
    private String mThumb;
    /**
     * Unlike most fields this one is an int, so Gson expects a JSON number for "thumb4k" and the
     * parcel carries it with writeInt/readInt.
     */
    @SerializedName("thumb4k")
    private int mThumb4k;
    @SerializedName("ImportYearMonthDay")
    private String mImportYearMonthDay;
    /**
     * The per-resolution flags all start false and are set from boolean JSON values "Voriginal",
     * "V1080P" and so on.
     */
    @SerializedName("Voriginal")
    private boolean mVOrigin = false;
    @SerializedName("V1080P")
    private boolean mV1080P = false;
    @SerializedName("V720P")
    private boolean mV720P = false;
    @SerializedName("V480P")
    private boolean mV480P = false;
    @SerializedName("V360P")
    private boolean mV360P = false;
    @SerializedName("V240P")
    private boolean mV240P = false;
    @SerializedName("code")
    private String mCode;
    @SerializedName("address")
    private String mAddress;
    @SerializedName("ProjectionStatus")
    private String mProjectionStatus;
    @SerializedName("TranscodeStatus")
    private String mTranscodeStatus;
    @SerializedName("acodec")
    private String mAcodec;
    @SerializedName("vcodec")
    private String mVcodec;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("stack")
    private String mStack;
    @SerializedName("stack_cover")
    private String mStackCover;
    @SerializedName("livePhoto")
    private String mLivePhoto;
    @SerializedName("livePhotoCodec")
    private String mLivePhotoCodec;
    /**
     * Favorite defaults to "0" rather than null, so a record without a "favorite" key still yields
     * a non-null string.
     */
    @SerializedName("favorite")
    private String mFavorite = "0";
    @SerializedName("task")
    private String mTask;
    private boolean mIsSuggest;

    /**
     * Stays null until setFaces or Gson assigns it; an entry rebuilt from a Parcel always gets a
     * non-null list.
     */
    @SerializedName("faces")
    private ArrayList<QCL_Faces> mFaces;

    /**
     * Arbitrary payload; it goes through Parcel.writeValue, so it must be a type writeValue can
     * marshal or writeToParcel throws a RuntimeException.
     */
    private Object extraData;
    private boolean isHeader = false;
    private boolean isTitle = false;
    private Date titleDate;
    private String dataCount;
    private int mTransferStatus;
    /**
     * Starts true, and both the copy constructor and the parcel round trip keep its current value.
     */
    private boolean mIsFromQphoto = true;

    public int getPos(){
        return mPos;
    }
    public void setPos(int pos){
        mPos = pos;
    }

    public String getPath(){
        return mPath;
    }
    public void setPath(String path){
        mPath = path;
    }

    public void setLocalFile(boolean isLocal){
        mIsLocalFile = isLocal;
    }
    public boolean isLocalFile(){
        return mIsLocalFile;
    }

    public boolean isSelect(){
        return mIsSelect;
    }

    public void setSelect(boolean select){
        mIsSelect = select;
    }

    public String getAlbumCover(){
        return mAlbumCover;
    }

    public void setAlbumCover(String albumCover){
        mAlbumCover = albumCover;
    }

    public String getDuration(){
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getId() {
        return mId;
    }

    public void setId(String m_id) {
        this.mId = m_id;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String file_name) {
        this.mFileName = file_name;
    }

    public String getPictureTitle() {
        return mPictureTitle;
    }

    public void setPictureTitle(String picture_title) {
        this.mPictureTitle = picture_title;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        this.mComment = comment;
    }

    public String getMime() {
        return mMime;
    }

    public void setMime(String m_mime) {
        this.mMime = m_mime;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String file_size) {
        this.mFileSize = file_size;
    }

    public String getWidth() {
        return mWidth;
    }

    public void setWidth(String width) {
        this.mWidth = width;
    }

    public String getHeight() {
        return mHeight;
    }

    public void setHeight(String height) {
        this.mHeight = height;
    }

    public String getYearMonth() {
        return mYearMonth;
    }

    public void setYearMonth(String year_month) {
        this.mYearMonth = year_month;
    }

    public String getYearMonthDay() {
        return mYearMonthDay;
    }

    public void setYearMonthDay(String year_month_day) {
        this.mYearMonthDay = year_month_day;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String date_time) {
        this.mDateTime = date_time;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String date_created) {
        this.mDateCreated = date_created;
    }

    public String getDateModified() {
        return mDateModified;
    }

    public void setDateModified(String date_modified) {
        this.mDateModified = date_modified;
    }

    public String getAddToDbTime() {
        return mAddToDbTime;
    }

    public void setAddToDbTime(String add_to_db_time) {
        this.mAddToDbTime = add_to_db_time;
    }

    public String getLastUpdate() {
        return mLastUpdate;
    }

    public void setLastUpdate(String last_update) {
        this.mLastUpdate = last_update;
    }

    public String getColorLevel() {
        return mColorLevel;
    }

    public void setColorLevel(String color_level) {
        this.mColorLevel = color_level;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public void setOrientation(String orientation) {
        this.mOrientation = orientation;
    }

    public String getProtectionStatus() {
        return mProtectionStatus;
    }

    public void setProtectionStatus(String protection_status) {
        this.mProtectionStatus = protection_status;
    }

    public String getLensInfo() {
        return mLensInfo;
    }

    public void setLensInfo(String lens_info) {
        this.mLensInfo = lens_info;
    }

    public String getAperture() {
        return mAperture;
    }

    public void setAperture(String mAperture) {
        this.mAperture = mAperture;
    }

    public String getExposure() {
        return mExposure;
    }

    public void setExposure(String exposure) {
        this.mExposure = exposure;
    }

    public String getISO() {
        return mISO;
    }

    public void setISO(String mISO) {
        this.mISO = mISO;
    }

    public String getMaker() {
        return mMaker;
    }

    public void setMaker(String maker) {
        this.mMaker = maker;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getFocalLength() {
        return mFocalLength;
    }

    public void setFocalLength(String focal_length) {
        this.mFocalLength = focal_length;
    }

    public String getWhiteBalance() {
        return mWhiteBalance;
    }

    public void setWhiteBalance(String white_balance) {
        this.mWhiteBalance = white_balance;
    }

    public String getFlashFiring() {
        return mFlashFiring;
    }

    public void setFlashFiring(String flash_firing) {
        this.mFlashFiring = flash_firing;
    }

    public String getMeteringMode() {
        return mMeteringMode;
    }

    public void setMeteringMode(String metering_mode) {
        this.mMeteringMode = metering_mode;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        this.mPrefix = prefix;
    }

    public String getKeywords() {
        return mKeywords;
    }

    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing rating comes back as "0"; for
     * example null gives "0" while "3" is returned unchanged.
     */
    public String getRating() {
        if(TextUtils.isEmpty(mRating)){
            return "0";
        }
        return mRating;
    }

    public void setRating(String rating) {
        this.mRating = rating;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public void setMediaType(String m_type) {
        this.mMediaType = m_type;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getImportYearMonthDay() {
        return mImportYearMonthDay;
    }

    public void setImportYearMonthDay(String import_year_month_day) {
        this.mImportYearMonthDay = import_year_month_day;
    }

    public boolean hasVOrigin() {
        return mVOrigin;
    }

    public void setVOrigin(boolean mVOrigin) {
        this.mVOrigin = mVOrigin;
    }

    public boolean hasV1080P() {
        return mV1080P;
    }

    public void setV1080P(boolean mV1080P) {
        this.mV1080P = mV1080P;
    }

    public boolean hasV720P() {
        return mV720P;
    }

    public void setV720P(boolean mV720P) {
        this.mV720P = mV720P;
    }

    public boolean hasV480P() {
        return mV480P;
    }

    public void setV480P(boolean mV480P) {
        this.mV480P = mV480P;
    }

    public boolean hasV360P() {
        return mV360P;
    }

    public void setV360P(boolean mV360P) {
        this.mV360P = mV360P;
    }

    public boolean hasV240P() {
        return mV240P;
    }

    public void setV240P(boolean mV240P) {
        this.mV240P = mV240P;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getNew() {
        return mNew;
    }

    public void setNew(String m_new) {
        this.mNew = m_new;
    }

    public String getFolderImage() {
        return mFolderImage;
    }

    public void setFolderImage(String folderImage) {
        mFolderImage = folderImage;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
    }

    public String getImageloader_FileID() {
        return mImageloader_FileID;
    }

    public void setImageloader_FileID(String id) {
        mImageloader_FileID = id;
    }

    public String getPlayUrl(){
        return mPlayUrl;
    }

    public void setPlayUrl(String url){
        mPlayUrl = url;
    }

    public HashMap<String,String> getQualityPlayUrlMap(){
        return mQualityUrlMap;
    }

    /**
     * Keeps the caller's map by reference and snapshots its size; a null argument throws
     * NullPointerException on size(), so callers must pass a map, even if empty.
     */
    public void setQualityPlayUrlMap(HashMap<String,String> qualityUrlMap){
        mQualityUrlMap = qualityUrlMap;
        mQualityUrlMapSize = mQualityUrlMap.size();
    }
    
    public String[] getQualityList() {
        return mQualityList;
    }
    /**
     * Stores the array by reference and records its length, e.g. {"720P","1080P"} sets
     * mQualityListSize to 2; passing null throws NullPointerException on .length.
     */
    public void setQualityList(String[] qualityList) {
        mQualityList = qualityList;
        mQualityListSize = mQualityList.length;
    }
    public void setScanned(boolean isScanned){
        this.isScanned = isScanned;
    }
    public boolean isScanned(){
        return isScanned;
    }

    /**
     * Copies field values one by one; a null source returns at once and leaves every field at its
     * declared default. Only fields assigned below carry over, so others such as mThumb, mFaces,
     * titleDate and extraData start from their defaults in the copy.
     */
    public QCL_MediaEntry(QCL_MediaEntry m){
        if(m==null){
            return;
        }
        mId = m.mId;
        mFileName = m.mFileName;
        mPictureTitle = m.mPictureTitle;
        mComment = m.mComment;
        mMime = m.mMime;
        mFileSize = m.mFileSize;
        mWidth = m.mWidth;
        mHeight = m.mHeight;
        mDuration = m.mDuration;
        mYearMonth = m.mYearMonth;
        mYearMonthDay = m.mYearMonthDay;
        mDateTime = m.mDateTime;
        mDateCreated = m.mDateCreated;
        mDateModified = m.mDateModified;
        mAddToDbTime = m.mAddToDbTime;
        mLastUpdate = m.mLastUpdate;
        mColorLevel = m.mColorLevel;
        mLongitude = m.mLongitude;
        mLatitude = m.mLatitude;
        mLocation = m.mLocation;
        mOrientation = m.mOrientation;
        mProtectionStatus = m.mProtectionStatus;
        mLensInfo = m.mLensInfo;
        mAperture = m.mAperture;
        mExposure = m.mExposure;
        mISO = m.mISO;
        mMaker = m.mMaker;
        mModel = m.mModel;
        mFocalLength = m.mFocalLength;
        mWhiteBalance = m.mWhiteBalance;
        mFlashFiring = m.mFlashFiring;
        mMeteringMode = m.mMeteringMode;
        mPrefix = m.mPrefix;
        mKeywords = m.mKeywords;
        mRating = m.mRating;
        mMediaType = m.mMediaType;
        mWritable = m.mWritable;
        mUid = m.mUid;
        mImportYearMonthDay = m.mImportYearMonthDay;
        mVOrigin = m.mVOrigin;
        mV1080P = m.mV1080P;
        mV720P = m.mV720P;
        mV480P = m.mV480P;
        mV360P = m.mV360P;
        mV240P = m.mV240P;
        mCode = m.mCode;
        mNew = m.mNew;
        mImageUrl = m.mImageUrl;
        mImageloader_FileID = m.mImageloader_FileID;
        mAlbumCover = m.mAlbumCover;
        mIsSelect = m.mIsSelect;
        mIsLocalFile = m.mIsLocalFile;
        mPath = m.mPath;
        mPos = m.mPos;
        mPlayUrl = m.mPlayUrl;
        mQualityListSize = m.mQualityListSize; 
        // The array and map are assigned by reference, so the copy and the source share them and a
        // change made through one is visible through the other.
        mQualityList = m.mQualityList;
        mQualityUrlMapSize = m.mQualityUrlMapSize;
        mQualityUrlMap = m.mQualityUrlMap;
        isScanned = m.isScanned;
        mDimension = m.mDimension;
        mRealPath = m.mRealPath;
        mBucketId = m.mBucketId;
        mProjectionType = m.mProjectionType;
        isHeader = m.isHeader;
        isTitle = m.isTitle;
        dataCount = m.dataCount;
        mProjectionStatus = m.mProjectionStatus;
        mTranscodeStatus = m.mTranscodeStatus;
        mAcodec = m.mAcodec;
        mVcodec = m.mVcodec;
        mStatus = m.mStatus;
        mTransferStatus = m.mTransferStatus;
        mStack = m.mStack;
        mStackCover = m.mStackCover;
        mLivePhoto = m.mLivePhoto;
        mLivePhotoCodec = m.mLivePhotoCodec;
        mFavorite = m.mFavorite;
        mTask = m.mTask;
        mIsSuggest = m.mIsSuggest;
        mIsFromQphoto = m.mIsFromQphoto;
    }

    public String getDimension() {
        return mDimension;
    }

    public void setDimension(String dimension) {
        mDimension = dimension;
    }

    /**
     * Gson uses a no-arg constructor when one exists, so the field initializers (for example "0"
     * for width and favorite) apply to objects it builds; it must be declared because the other
     * constructors would otherwise remove the implicit one.
     */
    public QCL_MediaEntry() {
    }

    public void setRealPath(String realPath) {
        this.mRealPath = realPath;
    }
    public String getRealPath(){
        return mRealPath;
    }

    public String getBucketId() {
        return mBucketId;
    }

    public void setBucketId(String mBucketId) {
        this.mBucketId = mBucketId;
    }

    public String getProjectionType() {
        return mProjectionType;
    }

    public void setProjectionType(String mProjectionType) {
        this.mProjectionType = mProjectionType;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public Date getTitleDate() {
        return titleDate;
    }

    public void setTitleDate(Date date) {
        this.titleDate = date;
    }

    public String getDataCount() {
        return dataCount;
    }

    public void setDataCount(String string) {
        this.dataCount = string;
    }

    public String getFavorite() {
        return mFavorite;
    }

    public void setFavorite(String mFavorite) {
        this.mFavorite = mFavorite;
    }

    public ArrayList<QCL_Faces> getFaces() {
        return mFaces;
    }

    public void setFaces(ArrayList<QCL_Faces> mFaces) {
        this.mFaces = mFaces;
    }

    public String getThumb() {
        return mThumb;
    }

    public void setThumb(String mThumb) {
        this.mThumb = mThumb;
    }

    public int getThumb4k() {
        return mThumb4k;
    }

    public void setThumb4k(int mThumb4k) {
        this.mThumb4k = mThumb4k;
    }

    public String getProjectionStatus() {
        return mProjectionStatus;
    }

    public void setProjectionStatus(String mProjectionStatus) {
        this.mProjectionStatus = mProjectionStatus;
    }

    public String getTranscodeStatus() {
        return mTranscodeStatus;
    }

    public void setTranscodeStatus(String mTranscodeStatus) {
        this.mTranscodeStatus = mTranscodeStatus;
    }

    public String getAcodec() {
        return mAcodec;
    }

    public void setAcodec(String mAcodec) {
        this.mAcodec = mAcodec;
    }

    public String getVcodec() {
        return mVcodec;
    }

    public void setVcodec(String mVcodec) {
        this.mVcodec = mVcodec;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getStack() {
        return mStack;
    }

    public void setStack(String mStack) {
        this.mStack = mStack;
    }

    public String getStackCover() {
        return mStackCover;
    }

    public void setStackCover(String stack_cover) {
        this.mStackCover = stack_cover;
    }

    public String getLivePhoto() {
        return mLivePhoto;
    }

    public void setLivePhoto(String mLivePhoto) {
        this.mLivePhoto = mLivePhoto;
    }

    public String getLivePhotoCodec() {
        return mLivePhotoCodec;
    }

    public void setLivePhotoCodec(String mLivePhotoCodec) {
        this.mLivePhotoCodec = mLivePhotoCodec;
    }

    public String getTask() {
        return mTask;
    }

    public void setTask(String mTask) {
        this.mTask = mTask;
    }

    public int getTransferStatus() {
        return mTransferStatus;
    }

    public void setTransferStatus(int mTransferStatus) {
        this.mTransferStatus = mTransferStatus;
    }

    public boolean isFromQphoto() {
        return mIsFromQphoto;
    }

    public void setFromQphoto(boolean mIsFromQphoto) {
        this.mIsFromQphoto = mIsFromQphoto;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getWritable() {
        return mWritable;
    }

    public void setWritable(String mWritable) {
        this.mWritable = mWritable;
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data has no field tags, so each write here must line up one-to-one, in type and
     * order, with a read in the Parcel constructor; adding, removing or reordering a field on one
     * side alone shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mFileName);
        dest.writeString(mPictureTitle);
        dest.writeString(mComment);
        dest.writeString(mMime);
        dest.writeString(mFileSize);
        dest.writeString(mWidth);
        dest.writeString(mHeight);
        dest.writeString(mDuration);
        dest.writeString(mYearMonth);
        dest.writeString(mYearMonthDay);
        dest.writeString(mDateTime);
        dest.writeString(mDateCreated);
        dest.writeString(mDateModified);
        dest.writeString(mAddToDbTime);
        dest.writeString(mLastUpdate);
        dest.writeString(mScannedFlag);
        dest.writeString(mColorLevel);
        dest.writeString(mLongitude);
        dest.writeString(mLatitude);
        dest.writeString(mLocation);
        dest.writeString(mOrientation);
        dest.writeString(mProtectionStatus);
        dest.writeString(mLensInfo);
        dest.writeString(mAperture);
        dest.writeString(mExposure);
        dest.writeString(mISO);
        dest.writeString(mMaker);
        dest.writeString(mModel);
        dest.writeString(mFocalLength);
        dest.writeString(mWhiteBalance);
        dest.writeString(mFlashFiring);
        dest.writeString(mMeteringMode);
        dest.writeString(mPrefix);
        dest.writeString(mKeywords);
        dest.writeString(mRating);
        dest.writeString(mMediaType);
        dest.writeString(mWritable);
        dest.writeString(mUid);
        dest.writeString(mThumb);
        // Written as an int, so the reader must use readInt at the same point.
        dest.writeInt(mThumb4k);
        dest.writeString(mImportYearMonthDay);
        // Booleans go out as int 1 or 0 and are read back with == 1.
        dest.writeInt(mVOrigin?1:0);
        dest.writeInt(mV1080P?1:0);
        dest.writeInt(mV720P?1:0);
        dest.writeInt(mV480P?1:0);
        dest.writeInt(mV360P?1:0);
        dest.writeInt(mV240P?1:0);
        dest.writeString(mCode);
        dest.writeString(mNew);
        dest.writeString(mAlbumCover);
        dest.writeString(mFolderImage);
        dest.writeString(mImageUrl);
        dest.writeString(mImageloader_FileID);
        dest.writeInt(mIsSelect?1:0);
        dest.writeInt(mIsLocalFile?1:0);
        dest.writeString(mPath);
        dest.writeInt(mPos);
        dest.writeString(mPlayUrl);
        // The stored count is written first, then writeStringArray writes its own length (-1 for a
        // null array) followed by the elements, so the reader gets back both the count and the
        // array.
        dest.writeInt(mQualityListSize);
        dest.writeStringArray(mQualityList);
        // Two ints go out here: the stored mQualityUrlMapSize and then the live map size that
        // drives the loop; a map with 2 entries writes 2, 2 and then four strings.
        dest.writeInt(mQualityUrlMapSize);

        // map is written as its entry count followed by key/value pairs
        dest.writeInt(mQualityUrlMap.size());
        // HashMap iteration order is unspecified, but the reader only puts pairs back into a new
        // map, so the order does not matter.
        for (Map.Entry<String, String> entry : mQualityUrlMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(isScanned?1:0);
        dest.writeString(mAddress);
        dest.writeString(mDimension);
        dest.writeString(mRealPath);
        dest.writeString(mBucketId);
        dest.writeString(mProjectionType);
        dest.writeString(mProjectionStatus);
        dest.writeString(mTranscodeStatus);
        dest.writeString(mAcodec);
        dest.writeString(mVcodec);
        dest.writeString(mStatus);
        dest.writeString(mStack);
        dest.writeString(mStackCover);
        dest.writeString(mLivePhoto);
        dest.writeString(mLivePhotoCodec);
        dest.writeString(mFavorite);
        dest.writeString(mTask);
        // Written as a byte, not an int, so the matching read must be readByte.
        dest.writeByte((byte)(mIsSuggest?1:0));
        // writeTypedList writes an element count followed by each QCL_Faces through its own
        // writeToParcel, and the reader rebuilds them with QCL_Faces.CREATOR.
        dest.writeTypedList(mFaces);
        dest.writeInt(isHeader ? 1 : 0);
        dest.writeInt(isTitle ? 1 : 0);
        // Date is Serializable, so it travels through Java serialization and a null date stays
        // null.
        dest.writeSerializable(titleDate);
        dest.writeString(dataCount);
        dest.writeInt(mTransferStatus);
        dest.writeByte((byte) (mIsFromQphoto ? 1 : 0));
        // writeValue writes a type tag before the value, which lets readValue rebuild the right
        // type later.
        dest.writeValue(extraData);
    }

    /**
     * Reads fields in exactly the sequence writeToParcel wrote them; field initializers run first,
     * but every value assigned here replaces them.
     */
    protected QCL_MediaEntry(Parcel in) {
        mId = in.readString();
        mFileName = in.readString();
        mPictureTitle = in.readString();
        mComment = in.readString();
        mMime = in.readString();
        mFileSize = in.readString();
        mWidth = in.readString();
        mHeight = in.readString();
        mDuration = in.readString();
        mYearMonth = in.readString();
        mYearMonthDay = in.readString();
        mDateTime = in.readString();
        mDateCreated = in.readString();
        mDateModified = in.readString();
        mAddToDbTime = in.readString();
        mLastUpdate = in.readString();
        // mScannedFlag has no accessor here, yet it keeps its slot in both sequences so the reads
        // after it stay aligned.
        mScannedFlag = in.readString();
        mColorLevel = in.readString();
        mLongitude = in.readString();
        mLatitude = in.readString();
        mLocation = in.readString();
        mOrientation = in.readString();
        mProtectionStatus = in.readString();
        mLensInfo = in.readString();
        mAperture = in.readString();
        mExposure = in.readString();
        mISO = in.readString();
        mMaker = in.readString();
        mModel = in.readString();
        mFocalLength = in.readString();
        mWhiteBalance = in.readString();
        mFlashFiring = in.readString();
        mMeteringMode = in.readString();
        mPrefix = in.readString();
        mKeywords = in.readString();
        mRating = in.readString();
        mMediaType = in.readString();
        mWritable = in.readString();
        mUid = in.readString();
        mThumb = in.readString();
        mThumb4k = in.readInt();
        mImportYearMonthDay = in.readString();
        // A stored 1 becomes true; any other value, including 0, becomes false.
        mVOrigin = in.readInt() == 1;
        mV1080P = in.readInt() == 1;
        mV720P = in.readInt() == 1;
        mV480P = in.readInt() == 1;
        mV360P = in.readInt() == 1;
        mV240P = in.readInt() == 1;
        mCode = in.readString();
        mNew = in.readString();
        mAlbumCover = in.readString();
        mFolderImage = in.readString();
        mImageUrl = in.readString();
        mImageloader_FileID = in.readString();
        mIsSelect = in.readInt() == 1;
        mIsLocalFile = in.readInt() == 1;
        mPath = in.readString();
        mPos = in.readInt();
        mPlayUrl = in.readString();
        // Restores the stored count as written; createStringArray returns null when the writer
        // recorded -1 for a null array.
        mQualityListSize = in.readInt();
        mQualityList = in.createStringArray();
        // The first int restores the stored size field; the second, read just below, is the real
        // entry count that bounds the loop.
        mQualityUrlMapSize = in.readInt();
        // A fresh map is built so the rebuilt entry never shares a map with the writer.
        mQualityUrlMap = new HashMap<String,String>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            mQualityUrlMap.put(key, value);
        }


        // Read with != 0 rather than == 1; for the 0 or 1 written by writeToParcel both give the
        // same result.
        isScanned = in.readInt() != 0;
        mAddress = in.readString();
        mDimension = in.readString();
        mRealPath = in.readString();
        mBucketId = in.readString();
        mProjectionType = in.readString();
        mProjectionStatus = in.readString();
        mTranscodeStatus = in.readString();
        mAcodec = in.readString();
        mVcodec = in.readString();
        mStatus = in.readString();
        mStack = in.readString();
        mStackCover = in.readString();
        mLivePhoto = in.readString();
        mLivePhotoCodec = in.readString();
        mFavorite = in.readString();
        mTask = in.readString();
        mIsSuggest = in.readByte() != 0;
        // The list is created before readTypedList fills it, which is why an unparcelled entry
        // always has a non-null mFaces.
        mFaces = new ArrayList<>();
        in.readTypedList(mFaces, QCL_Faces.CREATOR);
        isHeader = in.readInt() == 1;
        isTitle = in.readInt() == 1;
        // readSerializable returns Object, so it is cast back to Date; a null written on the other
        // side comes back as null.
        titleDate = (Date) in.readSerializable();
        dataCount = in.readString();
        mTransferStatus = in.readInt();
        mIsFromQphoto = in.readByte() != 0;
        // This class's own class loader is passed so readValue can load the classes of Parcelable
        // or Serializable values in extraData.
        extraData = in.readValue(getClass().getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances; createFromParcel
     * simply delegates to the protected Parcel constructor.
     */
    public static final Creator<QCL_MediaEntry> CREATOR = new Creator<QCL_MediaEntry>() {
        @Override
        public QCL_MediaEntry createFromParcel(Parcel in) {
            return new QCL_MediaEntry(in);
        }

        @Override
        public QCL_MediaEntry[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, for callers that
            // unparcel arrays of entries.
            return new QCL_MediaEntry[size];
        }
    };
}
