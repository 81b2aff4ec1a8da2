/*
 * Decodes images for Universal Image Loader, with fallbacks for content the base decoder cannot
 * handle. Paths ending in .svg are rendered with AndroidSVG into a transparent bitmap. Other
 * images may first try a MediaStore thumbnail, then the base decoder, a second MediaStore lookup,
 * a video frame thumbnail and finally a picture embedded in the media file, stopping at the first
 * non-null bitmap. The MediaStore and embedded-picture steps use the context given to the
 * two-argument constructor. Two static helpers separately look up a local file's MediaStore ID and
 * the path of its stored thumbnail.
 */
package com.zendavel.qremote.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class QBU_ThumbnailDecoderV2 extends BaseImageDecoder {

    /**
     * One projection serves both thumbnail tables, as the image and video thumbnail DATA columns
     * have the same name.
     */
    private static String[] thumbColumns = { MediaStore.Images.Thumbnails.DATA };
    /**
     * Null when the one-argument constructor is used; getBitmapFromMediaStore then fails on it,
     * logs the exception and returns null.
     */
    private Context context = null;

    public QBU_ThumbnailDecoderV2(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    public QBU_ThumbnailDecoderV2(boolean loggingEnabled, Context context) {
        this(loggingEnabled);
        // Keeps the application context, so the decoder does not hold on to an Activity; a null
        // context throws here.
        this.context = context.getApplicationContext();
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {

        // The test is case-sensitive and applies to the whole URI, so "a.SVG", or a URI with a
        // query after .svg, takes the bitmap path below.
        if( imageDecodingInfo.getImageUri().endsWith(".svg") )
        {
            SVG mSVG = null ;

            try{
                mSVG = SVG.getFromInputStream(getImageStream(imageDecodingInfo));
            }catch (SVGParseException e){
                e.printStackTrace();
                // A parse failure yields null with no further fallback.
                return null;
            }

            DebugLog.log("SVG Info Path : " + imageDecodingInfo.getImageUri());
            DebugLog.log("SVG Info ImageViewSize : " + imageDecodingInfo.getTargetSize().toString());
            DebugLog.log("SVG Info SVG Size : " + mSVG.getDocumentWidth() + ", " + mSVG.getDocumentHeight());
            DebugLog.log("SVG Info SVG aspectRatio : " + mSVG.getDocumentAspectRatio());
            DebugLog.log("SVG Info SVG description : " + mSVG.getDocumentDescription());

            // The bitmap is sized from the SVG viewBox, not from the target size. For example, a
            // viewBox of 0 0 24 24 gives a 24x24 bitmap whatever the view size. Without a viewBox
            // (or with an empty one) the document's width and height stand in for it.
            if (mSVG.getDocumentViewBox() == null || mSVG.getDocumentViewBox().isEmpty())
                mSVG.setDocumentViewBox(0, 0, mSVG.getDocumentWidth(), mSVG.getDocumentHeight());
            // Viewbox sizes are truncated to int: a 24.7 by 10.2 box gives a 24x10 bitmap.
            Bitmap mSVGBitmap = Bitmap.createBitmap((int)mSVG.getDocumentViewBox().width() , (int)mSVG.getDocumentViewBox().height(), Bitmap.Config.ARGB_8888);//Bitmap 开始与SVG同样大小

            Canvas mCanvas = new Canvas(mSVGBitmap);

                // Alpha 0 fills with fully transparent pixels, so areas the SVG leaves empty stay
                // see-through.
                mCanvas.drawARGB(0, 255, 255, 255);

            RenderOptions mRenderOptions = RenderOptions.create();

            // LETTERBOX keeps the drawing's aspect ratio and centres it inside the canvas.
            mRenderOptions.preserveAspectRatio(PreserveAspectRatio.LETTERBOX);

            mSVG.renderToCanvas(mCanvas, mRenderOptions);

            return mSVGBitmap;
        }

        // Set once the MediaStore has been tried through the load settings, so the same lookup is
        // not repeated after the base decoder fails; the video-thumbnail and embedded-picture
        // steps still run.
        boolean needSkipTryToGetVideoThumb = false;

        Bitmap bitmap = null;
        if(imageDecodingInfo.getExtraForDownloader() instanceof  QBU_ImageLoadExtraSetting){
            QBU_ImageLoadExtraSetting imageLoadExtraSetting = (QBU_ImageLoadExtraSetting) imageDecodingInfo.getExtraForDownloader();

            if(imageLoadExtraSetting.useMediaStoreThumbnail ){
                bitmap = getBitmapFromMediaStore(imageDecodingInfo);
                needSkipTryToGetVideoThumb = true;
            }
        }

        if (null != bitmap)
            return bitmap;

        // Timeouts, other I/O errors and running out of memory are logged and swallowed, so the
        // fallbacks below get a chance; other exceptions still propagate.
        try {
            if (bitmap == null)
                bitmap = super.decode(imageDecodingInfo);
        } catch (SocketTimeoutException ste ){
            DebugLog.log(ste);
        } catch (IOException ioe) {
            DebugLog.log(ioe);
        } catch (OutOfMemoryError  oome){
            DebugLog.log(oome);
        }

        // Without load settings requesting it, this retry searches the video store, as
        // getBitmapFromMediaStore defaults fileType to video.
        if (null == bitmap && false == needSkipTryToGetVideoThumb ) {
            bitmap = getBitmapFromMediaStore(imageDecodingInfo);
        }

        String path = imageDecodingInfo.getImageUri().replace("file://", "");
        if( bitmap == null ){
            bitmap = getBitmapAssumeFailContentIsVideo(path);
        }

        if( bitmap == null ){
            bitmap = getEmbeddedImageFromFile(path);
        }

        // May still be null when every step fails.
        return bitmap;
    }

    /**
     * Returns the stored thumbnail path for a local file: fileType 0 searches images and 1
     * searches videos, first finding the file's MediaStore ID and then the first thumbnail row
     * with that ID. An empty string means an unknown type, no ID, no thumbnail row or an
     * exception.
     */
    public static String getThumbnailPathForLocalFile(Activity activity, int fileType, String fileName) {
        long fileId = getFileId(activity, fileType, fileName);

        ContentResolver cr = activity.getContentResolver();

        Cursor thumbCursor = null;

        try {
            if (fileId != -1) {
                if (fileType == 0) {         // FILE_TYPE_IMAGE
                    // fileId is a number produced by the lookup, so it is concatenated into the
                    // selection instead of bound as an argument.
                    thumbCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                            thumbColumns, MediaStore.Images.Thumbnails.IMAGE_ID + " = " + fileId,
                            null, null);

                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        String thumbPath = thumbCursor.getString(thumbCursor
                                .getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                        return thumbPath;
                    }
                } else if (fileType == 1) {  // FILE_TYPE_VIDEO
                    thumbCursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId,
                            null, null);

                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        String thumbPath = thumbCursor.getString(thumbCursor
                                .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        return thumbPath;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // Closed on every path, including the early returns inside the try.
            if (thumbCursor != null) {
                thumbCursor.close();
            }
        }

        return "";
    }
    
    /**
     * Finds the _ID of the first MediaStore row whose DATA column equals fileName, which must be
     * the full path; -1 means an unknown fileType, no match or an exception.
     */
    private static long getFileId(Context activity, int fileType, String fileName)
    {
        long fileId = -1;
        Cursor cursor = null;
        try{
            ContentResolver cr = activity.getContentResolver();

            Uri baseUri;
            String[] projection;
            String countOfFiles;
            
            if (fileType == 0){         // FILE_TYPE_IMAGE
                baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                projection = new String[] {
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION
                };
                countOfFiles = MediaStore.Images.Media.DATA + "=?";
            }
            else if (fileType == 1){    // FILE_TYPE_VIDEO
                baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                projection = new String[] {
                        MediaStore.Video.Media._ID
                };
                countOfFiles = MediaStore.Video.Media.DATA + "=?";
            }else{
                return fileId;
            }
            
            cursor = cr.query(baseUri, projection, countOfFiles,
                    new String[] {
                        fileName
                    }, null);

            if (cursor != null && cursor.moveToFirst()) {
                fileId = cursor.getInt(cursor.getColumnIndex(projection[0]));
                cursor.close();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally{
            if( null != cursor )
                cursor.close();
        }                
        return fileId;
    }
    
    
    //return null if has error or not finding file in mediaStore.
    private Bitmap getBitmapFromMediaStore(ImageDecodingInfo imageDecodingInfo)
    {
        Bitmap bitmap = null;
        String filePrefix = "file://";
        String path = imageDecodingInfo.getImageUri().replace(filePrefix, "");

        // without a MediaStore-thumbnail setting the video store is queried
        int fileType = QBU_ImageLoadExtraSetting.TypeVideo;
        // Orientation is read through the image column name; the video projection lacks it, so for
        // videos getColumnIndex gives -1 and no rotation is applied.
        String orientation = MediaStore.Images.Media.ORIENTATION;
        int thumbKind = MediaStore.Images.Thumbnails.MINI_KIND;
        if(imageDecodingInfo.getExtraForDownloader() instanceof  QBU_ImageLoadExtraSetting){
            QBU_ImageLoadExtraSetting imageLoadExtraSetting = (QBU_ImageLoadExtraSetting) imageDecodingInfo.getExtraForDownloader();

            if(imageLoadExtraSetting.useMediaStoreThumbnail ){
                fileType = imageLoadExtraSetting.sourceType;
                // Micro thumbnails are chosen only for a photo or video source whose size is not
                // mini: TypeVideo with ThumbSizeMicro gives MICRO_KIND, and anything else gives
                // MINI_KIND.
                thumbKind = (fileType == QBU_ImageLoadExtraSetting.TypePhoto || fileType == QBU_ImageLoadExtraSetting.TypeVideo) && (imageLoadExtraSetting.thumbSize != QBU_ImageLoadExtraSetting.ThumbSizeMini) ? MediaStore.Images.Thumbnails.MICRO_KIND : MediaStore.Images.Thumbnails.MINI_KIND;
            }
        }

        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();

            Uri baseUri = null;
            String[] projection = null;
            String countOfFiles = "=?";

            if (fileType == QBU_ImageLoadExtraSetting.TypePhoto) {
                baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                projection = new String[] {
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION
                };
                countOfFiles = MediaStore.Images.Media.DATA + "=?";
            }
            else if (fileType == QBU_ImageLoadExtraSetting.TypeVideo) {
                baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                projection = new String[] {
                        MediaStore.Video.Media._ID
                };
                countOfFiles = MediaStore.Video.Media.DATA + "=?";
            }

            cursor = cr.query(baseUri, projection, countOfFiles,
                    new String[] {
                            path
                    }, null);

            long fileId = -1;
            int rotate = 0;
            if (cursor != null && cursor.moveToFirst()) {
                // Both stores name their ID column _id, so the image constant reads video rows
                // too.
                fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                int columnOri = cursor.getColumnIndex(orientation);
                if (columnOri != -1) {
                    rotate = cursor.getInt(columnOri);
                }
            }

            Bitmap thumbBitmap = null;
            // No matching row keeps fileId at -1, and the method returns null.
            if (fileId > -1) {
                if (fileType == QBU_ImageLoadExtraSetting.TypePhoto) {
                    thumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), 
                            fileId, thumbKind, null);
                }
                else if (fileType == QBU_ImageLoadExtraSetting.TypeVideo) {
                    thumbBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                            fileId, thumbKind, null);
                }
            }

            // Applies the stored orientation in degrees: 90 turns a 512x384 thumbnail into
            // 384x512, with filtering smoothing the result.
            if (rotate != 0 && thumbBitmap != null) {
                Matrix mtx = new Matrix();
                mtx.postRotate(rotate);
                thumbBitmap = Bitmap.createBitmap(thumbBitmap, 0, 0, thumbBitmap.getWidth(),
                        thumbBitmap.getHeight(), mtx, true);
                bitmap = thumbBitmap;
            }
            else
                bitmap = thumbBitmap;
        } catch (Exception e) {
            DebugLog.log(e);
        } finally{
            if( null != cursor )
                cursor.close();
        }
        return  bitmap;

    }


    /**
     * Renders a micro-size frame thumbnail straight from the file path, for files the base decoder
     * could not read as images; it gives null when no frame can be extracted.
     */
    private Bitmap getBitmapAssumeFailContentIsVideo(String path){
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return bitmap;

    }

    /**
     * Returns a picture embedded in a media file, such as cover art in an audio file, decoded with
     * default options; the result is null when there is none or reading fails.
     */
    private Bitmap getEmbeddedImageFromFile(String path){
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            Uri uri = Uri.fromFile(new File(path));

                BitmapFactory.Options options = new BitmapFactory.Options();

                retriever.setDataSource(context, uri);

                byte[] img = retriever.getEmbeddedPicture();
                if (null != img)
                    bitmap = BitmapFactory.decodeByteArray(img, 0, img.length, options);

        }
        catch (IllegalArgumentException e)
        {
            DebugLog.log(e);
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
        finally
        {
            try {
                // Released on every path; release itself declares IOException, which is only
                // logged.
                retriever.release();
            } catch (IOException e) {
                DebugLog.log(e);
            }
        }
        return bitmap;
    }
}
