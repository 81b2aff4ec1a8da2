/*
 * Holds one album, photo or video entry, with its storage type (internal or SD card), as a mutable
 * bean that can travel through a Parcel. writeToParcel and moveValuesFromParcel must list the same
 * fields in the same order, and both CREATOR and readFromParcel read through moveValuesFromParcel.
 * reset returns most fields to their defaults so an instance can be reused.
 */
package com.lanmetro.common.library.database.data;

import android.os.Parcel;
import android.os.Parcelable;

public class QCL_DeviceAlbumItem implements Parcelable {
    /**
     * Allowed values for itemType; a new item starts as ITEM_TYPE_ALBUM.
     */
    public static final int ITEM_TYPE_ALBUM = 0;
    public static final int ITEM_TYPE_PHOTO = 1;
    public static final int ITEM_TYPE_VIDEO = 2;
    /**
     * Allowed values for folderType; a new item starts as FOLDER_TYPE_INTERNAL.
     */
    public static final int FOLDER_TYPE_INTERNAL = 0;
    public static final int FOLDER_TYPE_SDCARD = 1;
    private String albumName = "";
    private String bucketId = "";
    private String albumId = "";
    private String dbId = "";
    /**
     * Selection flag, carried through a Parcel as one byte: 1 for true, 0 for false.
     */
    private boolean select = false;
    private String fullPath = "";
    private String prefix = "";
    private int mTransferStatus = 0;
    private int count = 0;
    private String thumbnailPath = "";
    private String date = "";
    private String mimeType = "";
    /**
     * Height and width are stored as strings; their setters turn null or empty into "0".
     */
    private String height = "";
    private String width = "";
    private int orientation = 0;
    private String duration = "";
    /**
     * duration, dateTaken and the two album counts are not written to the parcel. An instance
     * built from a parcel keeps their defaults, and readFromParcel leaves their current values.
     */
    private String dateTaken = "";
    private int albumPhotoCount = 0;
    private int albumVideoCount = 0;
    /**
     * item type (album/photo/video)
     */
    private int itemType = ITEM_TYPE_ALBUM;
    /**
     * folder type (internal/sdcard)
     */
    private int folderType = FOLDER_TYPE_INTERNAL;

    private String rootPath = "";

    /**
     * Lets Android rebuild instances from a Parcel; createFromParcel reads the fields through the
     * protected constructor.
     */
    public static final Creator<QCL_DeviceAlbumItem> CREATOR = new Creator<QCL_DeviceAlbumItem>() {
        @Override
        public QCL_DeviceAlbumItem createFromParcel(Parcel in) {
            return new QCL_DeviceAlbumItem(in);
        }

        @Override
        public QCL_DeviceAlbumItem[] newArray(int size) {
            return new QCL_DeviceAlbumItem[size];
        }
    };

    protected QCL_DeviceAlbumItem(Parcel in) {
        moveValuesFromParcel(in);
    }

    public QCL_DeviceAlbumItem() {
    }

    /**
     * Resets identity, path, count, type, date, size, folder and selection fields. prefix,
     * transfer status, orientation, duration, date taken and the album photo and video counts are
     * left as they are. Height and width are set to "" directly, which bypasses the setters' "0"
     * rule.
     */
    public void reset() {
        this.albumName = "";
        this.bucketId = "";
        this.albumId = "";
        this.dbId = "";
        this.fullPath = "";
        this.count = 0;
        this.thumbnailPath = "";
        this.itemType = ITEM_TYPE_ALBUM;
        this.date = "";
        this.mimeType = "";
        this.height = "";
        this.width = "";
        this.folderType = FOLDER_TYPE_INTERNAL;
        setSelect(false);
        this.rootPath = "";
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTransferStatus(int status) {
        this.mTransferStatus = status;
    }

    public int getTransferStatus() {
        return this.mTransferStatus;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        // Example: setHeight(null) and setHeight("") both store "0"; any other text, numeric or
        // not, is stored as given.
        if (height == null || height.isEmpty()) {
            height = "0";
        }
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        // Same rule as setHeight: null or empty is stored as "0".
        if (width == null || width.isEmpty()) {
            width = "0";
        }
        this.width = width;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getFolderType() {
        return this.folderType;
    }
    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    public String getRootPath() {
        return this.rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getAlbumPhotoCount() {
        return albumPhotoCount;
    }

    public void setAlbumPhotoCount(int albumPhotoCount) {
        this.albumPhotoCount = albumPhotoCount;
    }

    public int getAlbumVideoCount() {
        return albumVideoCount;
    }

    public void setAlbumVideoCount(int albumVideoCount) {
        this.albumVideoCount = albumVideoCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel layout. moveValuesFromParcel must read the same types in
        // exactly this order, or every later field is misread.
        dest.writeString(albumName);
        dest.writeString(bucketId);
        dest.writeString(albumId);
        dest.writeString(dbId);
        // select is written as a byte, 1 or 0, and read back the same way.
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeString(fullPath);
        dest.writeString(prefix);
        dest.writeInt(mTransferStatus);
        dest.writeInt(count);
        dest.writeString(thumbnailPath);
        dest.writeString(date);
        dest.writeString(mimeType);
        dest.writeString(height);
        dest.writeString(width);
        dest.writeInt(orientation);
        dest.writeInt(itemType);
        dest.writeInt(folderType);
        dest.writeString(rootPath);
    }

    /**
     * Overwrites this instance's parceled fields from in, which must be positioned where
     * writeToParcel began writing.
     */
    public void readFromParcel(Parcel in) {
        moveValuesFromParcel(in);
    }

    private void moveValuesFromParcel(Parcel in) {
        // Strings written as null read back as null, so these fields can be null after unparceling
        // even though they start as "".
        this.albumName = in.readString();
        this.bucketId = in.readString();
        this.albumId = in.readString();
        this.dbId = in.readString();
        // Any nonzero byte reads back as selected.
        this.select = in.readByte() != 0;
        this.fullPath = in.readString();
        this.prefix = in.readString();
        this.mTransferStatus = in.readInt();
        this.count = in.readInt();
        this.thumbnailPath = in.readString();
        this.date = in.readString();
        this.mimeType = in.readString();
        this.height = in.readString();
        this.width = in.readString();
        this.orientation = in.readInt();
        this.itemType = in.readInt();
        this.folderType = in.readInt();
        this.rootPath = in.readString();
    }
}
