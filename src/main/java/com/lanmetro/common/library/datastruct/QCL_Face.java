/*
 * Holds one face record (face and group ids, a box given as height, width, X and Y strings, and
 * cover and picture ids) plus a display name and two selection flags. Gson fills it from the keys
 * in the annotations, and it moves between Android components as a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must always change
 * together. The copy constructor gives a separate holder with the same field values.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QCL_Face implements Parcelable {

    @SerializedName("FaceId")
    String faceId;

    @SerializedName("GroupId")
    String groupId;

    @SerializedName("Height")
    String height;

    @SerializedName("Width")
    String width;

    @SerializedName("X")
    String x;

    @SerializedName("Y")
    String y;

    @SerializedName("iFaceCover")
    String faceCover;

    @SerializedName("iPictureId")
    String pictureId;

    /**
     * With no SerializedName, Gson maps this field, like the two flags below, by its Java field
     * name.
     */
    String name;

    /**
     * A public no-argument constructor exists, so Gson creates objects through it and this true
     * default stays when the JSON has no such key.
     */
    boolean selected = true; //default true
    boolean showMoreOption = false;

    /**
     * Reads nine strings, then two bytes where non-zero means true. Changing the field order here
     * or in writeToParcel without the other shifts every later field.
     */
    protected QCL_Face(Parcel in) {
        faceId = in.readString();
        groupId = in.readString();
        height = in.readString();
        width = in.readString();
        x = in.readString();
        y = in.readString();
        faceCover = in.readString();
        pictureId = in.readString();
        name = in.readString();
        selected = in.readByte() != 0;
        showMoreOption = in.readByte() != 0;
    }

    public static final Parcelable.Creator<QCL_Face> CREATOR = new Parcelable.Creator<QCL_Face>() {
        @Override
        public QCL_Face createFromParcel(Parcel in) {
            return new QCL_Face(in);
        }

        @Override
        public QCL_Face[] newArray(int size) {
            return new QCL_Face[size];
        }
    };

    public QCL_Face() {

    }

    /**
     * Copies all eleven fields, the two UI flags included. Strings share the source's references,
     * which is harmless since String is immutable. A null argument throws NullPointerException at
     * the first field access.
     */
    public QCL_Face(QCL_Face face) {
        faceId = face.faceId;
        groupId = face.groupId;
        height = face.height;
        width = face.width;
        x = face.x;
        y = face.y;
        faceCover = face.faceCover;
        pictureId = face.pictureId;
        name = face.name;
        selected = face.selected;
        showMoreOption = face.showMoreOption;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getFaceCover() {
        return faceCover;
    }

    public void setFaceCover(String faceCover) {
        this.faceCover = faceCover;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowMoreOption() {
        return showMoreOption;
    }

    public void setShowMoreOption(boolean showMoreOption) {
        this.showMoreOption = showMoreOption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(faceId);
        dest.writeString(groupId);
        dest.writeString(height);
        dest.writeString(width);
        dest.writeString(x);
        dest.writeString(y);
        dest.writeString(faceCover);
        dest.writeString(pictureId);
        dest.writeString(name);
        // Each boolean is written as one byte, 1 or 0, matching the readByte checks in the Parcel
        // constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (showMoreOption ? 1 : 0));
    }
}
