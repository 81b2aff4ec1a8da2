/*
 * Wraps a single QCL_Face under the JSON key "face" and carries it through a Parcel as a nested
 * Parcelable.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QCL_Faces implements Parcelable {

    @SerializedName("face")
    private QCL_Face face;

    protected QCL_Faces(Parcel in) {
        // The QCL_Face class loader lets the Parcel find QCL_Face.CREATOR. A null written by
        // writeParcelable comes back as null here.
        face = in.readParcelable(QCL_Face.class.getClassLoader());
    }

    public QCL_Face getFace() {
        return face;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(face, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QCL_Faces> CREATOR = new Creator<QCL_Faces>() {
        @Override
        public QCL_Faces createFromParcel(Parcel in) {
            return new QCL_Faces(in);
        }

        @Override
        public QCL_Faces[] newArray(int size) {
            return new QCL_Faces[size];
        }
    };
}
