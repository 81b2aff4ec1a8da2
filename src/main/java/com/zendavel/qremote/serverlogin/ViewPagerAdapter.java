/*
 * Builds the pages of a swipeable introduction: each drawable id becomes a view holding a
 * downsampled image and a caption. All views are inflated in the constructor and kept for the
 * adapter's life. instantiateItem and destroyItem only attach these stored views to the ViewPager
 * and detach them again, and each view serves as its own page key. The decoded bitmaps are exposed
 * in mBitmapList so that the owning screen can recycle them when it is torn down.
 */
package com.zendavel.qremote.serverlogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zendavel.qremote.R;
import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    //界面列表
    private ArrayList<View> mViewLists = new ArrayList<View>();
    /**
     * Its length is the page count, and it is indexed in step with mViewLists and mBitmapList.
     */
    int[] mPics;
    LayoutInflater inflater;
    private String[] mTextInfos;
    /**
     * Holds the bitmaps in page order; the adapter never recycles them itself, so whoever creates
     * it must.
     */
    public ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    public ViewPagerAdapter(Context context, int[] pics, int width, int height, double inch){
        // Only four captions exist, so pics may hold at most four ids, because each page takes its
        // caption by the same index.
        mTextInfos = new String[4];
        mTextInfos[0] = context.getResources().getString(R.string.welcome_info_page1);
        mTextInfos[1] = context.getResources().getString(R.string.welcome_info_page2);
        mTextInfos[2] = context.getResources().getString(R.string.welcome_info_page3);
        mTextInfos[3] = context.getResources().getString(R.string.welcome_info_page4);
        mPics = pics;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i = 0; i < pics.length; i++){
            View v =  inflater.inflate(R.layout.widget_welcome_page, null) ;
            ImageView imageView = (ImageView)v.findViewById(R.id.img_content);
            Bitmap bmp =  readBitMap(context, mPics[i]);
            imageView.setImageBitmap(bmp);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            TextView tvshare = (TextView) v.findViewById(R.id.textview_introduction);
            tvshare.setText(mTextInfos[i]);
            // On screens of 3.5 inches or less the caption is fixed at 22 sp; larger screens keep
            // the layout's own size.
            if (inch <= 3.5) {
            	tvshare.setTextSize(22);
            }

            mViewLists.add(v);
            mBitmapList.add(bmp);
        }
    }

    @Override
    //销毁position位置的界面
    public void destroyItem(View container, int position, Object object)
    {
        DebugLog.log("[QNAP]---destroyItem System.gc() position:" + position);
        // The view stays in mViewLists, so the page can be added again later without inflating or
        // decoding anything.
        View v = (View)object;
        ((ViewPager) container).removeView(v);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    //获取当前窗体界面数
    public int getCount()
    {
        return mPics.length;
    }


    @Override
    //初始化position位置的界面
    public Object instantiateItem(View container, int position)
    {
        DebugLog.log("[QNAP]---instantiateItem position:" + position);

        ((ViewPager) container).addView(mViewLists.get(position), 0);
        // The view itself is returned as the key, which isViewFromObject compares by identity.
        return  mViewLists.get(position);
    }
    @Override
    //判断是否由对象生成界面
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {

    }

    @Override
    public Parcelable saveState()
    {
        // Nothing is saved, which is why restoreState has nothing to restore.
        return null;
    }

    @Override
    public void startUpdate(View container)
    {

    }

    public static Bitmap readBitMap(Context context, int resId){
        // Read bitmap and reduce dimension
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and inSampleSize 2 halves each side, so a 1000x800
        // source decodes to 500x400, about 400,000 bytes instead of 3.2 MB at four bytes per
        // full-size pixel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 2;
        // Get resource as InputStream to create bitmap
        InputStream is = context.getResources().openRawResource(resId);
        // Create bitmap
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // A failed close is only printed; the decoded bitmap is returned either way.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
