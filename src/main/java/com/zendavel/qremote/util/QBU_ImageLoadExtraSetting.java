/*
 * Immutable options for one image load, built through the nested Builder and passed as the
 * loader's extra object. The thumbnail decoder reads them to decide whether to try a MediaStore
 * thumbnail first, which store to search and which thumbnail size to ask for.
 */
package com.zendavel.qremote.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QBU_ImageLoadExtraSetting {

    public static final int TypePhoto = 0;
    public static final int TypeVideo = 1;


    public static final int ThumbSizeMini = 0;
    public static final int ThumbSizeMicro  = 1;

    /**
     * Source-retention IntDefs only let lint flag ints outside these constants; nothing checks
     * them at run time.
     */
    @IntDef({TypePhoto, TypeVideo})
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceType{

    }

    @IntDef({ThumbSizeMini, ThumbSizeMicro})
    @Retention(RetentionPolicy.SOURCE)
    @interface ThumbSize{

    }


    public final boolean  useMediaStoreThumbnail;
    public final int      sourceType;
    public final int      thumbSize;

    private QBU_ImageLoadExtraSetting(boolean useMediaStoreThumbnail, @SourceType int sourceType, @ThumbSize int thumbSize){

        this.useMediaStoreThumbnail = useMediaStoreThumbnail;
        this.sourceType = sourceType;
        this.thumbSize = thumbSize;
    }


    /**
     * Defaults to no MediaStore thumbnail, a photo source and the mini size; each setter returns
     * the builder for chaining, and build can be called repeatedly.
     */
    public static final class Builder {
        private boolean  useMediaStoreThumbnail = false;
        private int      sourceType = TypePhoto;
        private int      thumbSize = ThumbSizeMini;

        public Builder() {}

        public Builder useMediaStoreThumbFirst(boolean useMediaStoreThumbnail){
            this.useMediaStoreThumbnail = useMediaStoreThumbnail;
            return this;
        }

        public Builder withSourceType(@SourceType int sourceType){
            this.sourceType = sourceType;
            return this;
        }

        public Builder withSThumbSize(@ThumbSize int thumbSize){
            this.thumbSize = thumbSize;
            return this;
        }

        public QBU_ImageLoadExtraSetting build() {
            return new QBU_ImageLoadExtraSetting(useMediaStoreThumbnail, sourceType, thumbSize);
        }
    }
}
