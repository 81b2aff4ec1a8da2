/*
 * Runs the introduction screen: a four-page image pager with dot indicators, a start button shown
 * on the last page, and one-time prompts. onCreate first opens the privacy screen unless it was
 * already accepted, then sets up the image loader, sizes the pages to the screen's shorter side,
 * and wires the pager, dots and button. onPageSelected and the dot clicks keep currentIndex and
 * the enabled dots in step with the pager. A background thread reads the second_launch preference,
 * which the start button checks to decide whether to open ServerLoginActivity before finishing.
 * Back asks before ending the process, and onDestroy recycles the adapter's bitmaps.
 */
package com.zendavel.qremote.serverlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zendavel.qremote.R;
import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.startupwizard.NewPrivacyActivity;
import com.zendavel.qremote.util.QBU_ThumbnailDecoderV2;
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil;
import com.zendavel.qremote.setting.SystemSettingActivity;
import com.lanmetro.debugtools.DebugLog;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    private ViewPagerAdapter mVPAdapter;
    /**
     * Index of the page whose dot is disabled; only initDots and setCurDot change it.
     */
    private int currentIndex;
    private ImageView[] dots;
    private int[] pics = new int[]{R.drawable.introduce1, R.drawable.introduce2, R.drawable.introduce3, R.drawable.introduce4};
    private int mImageWidth = 0;
    /**
     * Written by the background thread in onCreate and read by startbtnEvent on the UI thread; it
     * stays 0 until that thread has read the preference.
     */
    private int secondLaunch = 0;
    private SharedPreferences preferences;
    private boolean mSystemExit = false;
    private static final int DIALOG_CONFIRM_EXIT = 0;
    public static final int REQUESTCODE_SYSTEMSETTING = 0;
    public static final int REQUESTCODE_EDITSERVER = 1;
    public static final int REQUESTCODE_SERVERSEARCH = 2;
    public static final int REQUESTCODE_ADDSERVERMANUALLY = 3;
    private static final int REQUESTCODE_PRIVACY = 4;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views; the message contents are ignored.
     */
    private Handler handlerUpdateBtnString = new Handler(){
        public void handleMessage(Message msg){
            TextView tx = (TextView)findViewById(R.id.textInfo);
            tx.setText(R.string.done);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EULA/privacy screen shows on top until its answer is "accept"; closed without it, the app ends.
        if (!QCL_NewPrivacyUtil.isUserAccept(this))
            startActivityForResult(new Intent(this, NewPrivacyActivity.class), REQUESTCODE_PRIVACY);
        // ImageLoader is a process-wide singleton, so it is configured only on the first launch
        // within a process.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .imageDecoder(new QBU_ThumbnailDecoderV2(false, getApplicationContext())).build());
        this.setContentView(R.layout.welcome);
        DebugLog.log("[QNAP]---onCreate()");
        // The shorter screen side is passed as both width and height, so each square page image
        // fits in either orientation.
        mImageWidth = calcGridViewColumnWidth();
        DebugLog.log("[QNAP]---mImageWidth:" + mImageWidth);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mVPAdapter = new ViewPagerAdapter(this, pics, mImageWidth, mImageWidth,getScreenInch());
        mViewPager.setAdapter(mVPAdapter);
        mViewPager.setOnPageChangeListener(this);
        LinearLayout btnByClicked = (LinearLayout)findViewById(R.id.btnFrame);
        btnByClicked.setOnClickListener(startbtnEvent);
        Button btnStart = (Button) findViewById(R.id.button_Start);
        btnStart.setOnClickListener(startbtnEvent);
        initDots();
        showSupportNasMessage();
        mSystemExit = false;
        preferences = getSharedPreferences("setting.xml", MODE_PRIVATE);
        // auto_login_setting counts as true when it has never been stored.
        SystemConfig.AUTO_LOGIN = preferences.getBoolean("auto_login_setting", true);
        // The preference read runs off the UI thread, and the view update is handed to
        // handlerUpdateBtnString because this thread must not touch views.
        new Thread(new Runnable() {
            public void run() {
                SharedPreferences preferences = getSharedPreferences("setting.xml", MODE_PRIVATE);
                secondLaunch = preferences.getInt("second_launch", 1);
                if (secondLaunch == 1) {
                    handlerUpdateBtnString.sendEmptyMessage(0);
                }
                preferences.edit().putInt("second_launch", 1).commit();
            }
        }).start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the privacy request is checked, and the user's choice is read again from
        // QCL_NewPrivacyUtil instead of from resultCode.
        if (requestCode == REQUESTCODE_PRIVACY && !QCL_NewPrivacyUtil.isUserAccept(this))
            finish();
    }
    @Override
    protected void onPause() {
        super.onPause();

        DebugLog.log("[QNAP]---onPause()");

    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences settings = getSharedPreferences("setting.xml", MODE_PRIVATE);
        // The screen is kept on only while the sleep-mode setting is off.
        if (!SystemSettingActivity.getSleepModeSettings(getApplicationContext(), settings))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DebugLog.log("[QNAP]---onResume");

    }

    @Override
    protected void onStart() {
        super.onStart();

        DebugLog.log("[QNAP]---onStart()");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        DebugLog.log("[QNAP]---onDestroy()");
        // The adapter never frees its bitmaps, so they are recycled here once the activity is
        // gone; the list is then cleared so it holds no recycled bitmap.
        for(int i = 0; i < mVPAdapter.mBitmapList.size(); i++) {
            DebugLog.log("[QNAP]---bitmap recycle()");
            Bitmap bmp = mVPAdapter.mBitmapList.get(i);
            bmp.recycle();
        }
        mVPAdapter.mBitmapList.clear();
    }
    private int calcGridViewColumnWidth()
    {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics( dm );

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // For example, 1080x1920 returns 1080 in portrait and 1920x1080 returns 1080 in landscape.
        if(height < width)
            return height;
        else
            return width;
    }

    private double getScreenInch()
    {
    	Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics( dm );


        // First estimate: the diagonal from pixel counts divided by the physical x and y dpi.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);

        // Second estimate uses the density bucket; both operands are ints, so each side is a whole
        // number, e.g. 1080x1920 at 480 gives 2 and 4 and a diagonal of about 4.47.
        double x2 = Math.pow(dm.widthPixels/dm.densityDpi, 2);
		double y2 = Math.pow(dm.heightPixels/dm.densityDpi, 2);
		double screenInches2 = Math.sqrt(x2+y2);

		// The larger estimate wins, so the adapter picks the small-screen caption size only when
		// both estimates are 3.5 inches or less.
		if (screenInches < screenInches2) {
			screenInches = screenInches2;
		}

        return screenInches;
    }
    
    private void initDots() {
        // docFrame must hold at least pics.length ImageView children in page order; each tag
        // stores the page index that onClick reads back.
        LinearLayout lineLayout = (LinearLayout) findViewById(R.id.docFrame);
        dots = new ImageView[pics.length];
        for (int i = 0; i < pics.length; i++) {
            dots[i] = (ImageView) lineLayout.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);
        }
        currentIndex = 0;
        // A disabled dot marks the current page, and the first page is current at start.
        dots[currentIndex].setEnabled(false);
    }
    private void setCurView(int position) {
        // Out-of-range positions are ignored, so a bad tag cannot move the pager.
        if (position < 0 || position >= pics.length) {
            return;
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     *当前小点的位置
     */
    private void setCurDot(int positon) {
        // Out-of-range positions and the current one are skipped, so selecting the current page
        // again never re-enables its dot.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = positon;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
        LinearLayout btnByClicked = (LinearLayout)findViewById(R.id.btnFrame);
        // The start button frame is visible only on the last page and hidden, though still taking
        // space, on all others.
        if(position == pics.length - 1) {

            btnByClicked.setVisibility(View.VISIBLE);
        }
        else
            btnByClicked.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // In this class only the dots register this listener, and initDots gave each one its page
        // index as the tag.
        int position = (Integer) v.getTag();
        setCurView(position);
        // If onPageSelected has already moved the dot, this call returns early because
        // currentIndex already equals position.
        setCurDot(position);
    }
    private View.OnClickListener startbtnEvent = new View.OnClickListener(){
        public void onClick(View v) {
            DebugLog.log("[QNAP]---Welcome startbtnEvent onClick");
            // The activity finishes either way, but ServerLoginActivity is opened only when
            // secondLaunch holds 1.
            if(secondLaunch == 1) {
                DebugLog.log("[QNAP]---Welcome startbtnEvent");
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, ServerLoginActivity.class);
                startActivity(intent);
            }
            finish();
        }
    };
    private void showSupportNasMessage()
    {
        final SharedPreferences settings = getSharedPreferences("setting.xml", MODE_PRIVATE);
        // The prompt cannot be cancelled, so tapping OK is the only way to close it; that stores 0
        // so it is not shown on later launches.
        boolean showMessage = settings.getInt("show_open_support_message", 1) == 1;
        if (showMessage) {
            AlertDialog.Builder b = new AlertDialog.Builder(this).setMessage(R.string.support_nas_message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        settings.edit().putInt("show_open_support_message", 0).commit();
                    }
                });
            b.show();
        }
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;

        // Only the exit confirmation id builds a dialog; any other id returns null.
        if (id == DIALOG_CONFIRM_EXIT) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.confirm_to_exit).setCancelable(false)
                    .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            WelcomeActivity.this.finish();
                            // System.exit ends the whole process, not only this activity.
                            System.exit(0);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            dialog = builder.create();
        }
        return dialog;
    }
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event)
    {
        DebugLog.log("[QNAP]---onKeyUp:" + keyCode);
        switch(keyCode){
            // Back is handled on key release and consumed here, so it only shows the confirmation
            // and never finishes the activity directly; other keys go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                showDialog(DIALOG_CONFIRM_EXIT);
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }
}
