/*
 * Holds one similar-media result: an id, a duplicate list kept as one string, a duplicate count
 * and an update value. Gson fills it from the annotated keys, or it moves through a Parcel. The
 * Parcel constructor reads the four fields in writeToParcel's order, so the two must change
 * together. Getters return stored values as they are, except getId.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QCL_SimilarAlbumMediaEntry implements Parcelable {

    @Expose
    @SerializedName("id")
    private String mId;

    @SerializedName("dup_list")
    private String mDup_list;

    @SerializedName("dup_count")
    private int mDup_count;

    @SerializedName("dup_update")
    private String mDup_update;


    public QCL_SimilarAlbumMediaEntry() {
    }

    public QCL_SimilarAlbumMediaEntry(QCL_SimilarAlbumMediaEntry media) {
        // A null source gives an empty entry, with null strings and a count of 0.
        if (media == null)
            return;
        mId = media.mId;
        mDup_list = media.mDup_list;
        mDup_count = media.mDup_count;
        mDup_update = media.mDup_update;
    }

    protected QCL_SimilarAlbumMediaEntry(Parcel in) {
        mId = in.readString();
        mDup_list = in.readString();
        mDup_count = in.readInt();
        mDup_update = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mDup_list);
        dest.writeInt(mDup_count);
        dest.writeString(mDup_update);
    }


    public static final Creator<QCL_SimilarAlbumMediaEntry> CREATOR = new Creator<QCL_SimilarAlbumMediaEntry>() {
        @Override
        public QCL_SimilarAlbumMediaEntry createFromParcel(Parcel in) {
            return new QCL_SimilarAlbumMediaEntry(in);
        }

        @Override
        public QCL_SimilarAlbumMediaEntry[] newArray(int size) {
            return new QCL_SimilarAlbumMediaEntry[size];
        }
    };

    public String getId() {
        // Never returns null: a missing id, for example when the JSON lacked "id", comes back as
        // "".
        return mId == null ? "" : mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDuplicateList() {
        return mDup_list;
    }

    public void setDuplicateList(String dup_list) {
        mDup_list = dup_list;
    }

    public int getDuplicateCount() {
        return mDup_count;
    }

    public void setDuplicateCount(int dup_count) {
        mDup_count = dup_count;
    }

    public String getDuplicateUpdate() {
        return mDup_update;
    }

    public void setDuplicateUpdate(String dup_update) {
        mDup_update = dup_update;
    }

}
