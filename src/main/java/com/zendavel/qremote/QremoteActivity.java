/*
 * Runs a remote control screen that sends commands through a bound RemoteControlService. Once the
 * service connects, DownloadIconAsync fetches the menu list, fetches missing icons and fills the
 * grid. A grid tap sends a Launch XML command through HomeMenuSelectAsyncTask, then
 * mAutoChangePageHandler moves to the page chosen in mCurrentSelectMode. Title-bar icons flip
 * among five pages (list, remote, player, touchpad, keyboard), and currentControlMode tells each
 * touch path which page is active. Held buttons repeat through two handlers that onPause must
 * stop. The keyboard page diffs the EditText to send deletes plus new text, and the touchpad turns
 * drags into cursor deltas.
 */
package com.zendavel.qremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.controller.ImageAdapter;
import com.zendavel.qremote.controller.RemoteControlService;
import com.zendavel.qremote.controller.RemoteMenuSetting;
import com.zendavel.qremote.serverlogin.SQLiteServerDataBase;
import com.zendavel.qremote.serverlogin.Server;
import com.zendavel.qremote.serverlogin.ServerLoginActivity;
import com.zendavel.qremote.setting.SystemSettingActivity;
import com.zendavel.qremote.util.RemoteMenuIcon;
import com.zendavel.qremote.util.RemoteMenuUtil;
import com.zendavel.qremote.util.StringUtil;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fields below are shared between UI-thread listeners, handler runnables and the two AsyncTask
 * bodies, and most of them are set up in onCreate before any listener can fire.
 */
public class QremoteActivity extends Activity {

	/**
	 * Id that onKeyDown passes to showDialog on the back key, and that onCreateDialog turns into
	 * the logout or exit confirmation.
	 */
	private static final int DIALOG_CONFIRM_EXIT = 0;
	/**
	 * The only message what value keyboardSendEvent acts on; a message with any other what is
	 * ignored.
	 */
	private static final int KEYBOARD_UPDATE = 11;

	/**
	 * Values for mCurrentSelectMode that pick the page after a launch: MENU_CONTROL leads to
	 * flipper child 1 and MOUSH_CONTROL to child 3. MENU_CONTROL is also the second argument of
	 * most handleCompoundCommand calls.
	 */
	public static final int MENU_CONTROL = 1;
	public static final int MOUSH_CONTROL = 2;

	/**
	 * Stays "localhost" only when the intent has no extras; otherwise it is replaced from the
	 * "hostip" extra. It is then put into the bind intent and, for some versions, passed to the
	 * settings screen.
	 */
	private String mCurrentServerHostIP = "localhost";

	/**
	 * showMenuIcon compares these three names case-insensitively against the tapped icon's name; a
	 * match selects MENU_CONTROL, and any other name selects MOUSH_CONTROL.
	 */
	public String APP_XBMC = "XBMC";
	public String APP_YOUTUBE = "Youtube";
	public String APP_TUNEINRADIO = "TuneInRadio";

	/**
	 * The order matches the flipper child indexes that layoutChangeEvent uses: LIST 0, MENU 1,
	 * PLAYER 2, MOUSETOUCH 3, KEYBOARD 4.
	 */
	private static enum ControlMode {
		LIST, MENU, PLAYER, MOUSETOUCH, KEYBOARD
	};

	/**
	 * Starts at LIST, so the changeIconStatus call at the end of initUILayout highlights the menu
	 * icon. dispatchTouchEvent and the touch listeners read it to decide whether to act.
	 */
	private ControlMode currentControlMode = ControlMode.LIST;

	/**
	 * Null until onServiceConnected runs. Only HomeMenuSelectAsyncTask checks it for null; every
	 * other caller assumes the connection has already completed.
	 */
	private RemoteControlService mControlService = null;

	// View Flipper for switching page
	private ViewFlipper mViewFilpper = null;

	// Title bar
	private LinearLayout mTitleBar = null;

	// Progress Dialog
	private AlertDialog mCurrentAlertDialog = null;

	// Internal Thread

	private AsyncTask<String, ?, ?> mDownloadIconAsyncTask = null;

	/**
	 * Kept only so onDestroy can cancel the latest launch or home task; each new task replaces
	 * this reference.
	 */
	private AsyncTask<String, ?, ?> mHomeMenuSelectAsyncTask = null;

	/**
	 * Gets a new ImageAdapter and a new item click listener on every listing, through
	 * showMenuIcon.
	 */
	private GridView mGridView = null;

	// Select page layout variable
	private ArrayList<RemoteMenuIcon> mIconArrayList = new ArrayList<RemoteMenuIcon>();

	/**
	 * Replaced on every listing; onDestroy calls recycleResurce on whichever adapter is current.
	 */
	private ImageAdapter mImageAdapter;

	// Title Bar layout
	private ImageView menuSelectIcon = null;
	private ImageView menuControlIcon = null;
	private ImageView menuPlayerIcon = null;
	private ImageView touchIcon = null;
	private ImageView keyboardIcon = null;
	private EditText editInput = null;

	/**
	 * Holds only the player most recently created by playSound. Each earlier player releases
	 * itself in its completion listener.
	 */
	private MediaPlayer mMediaPlayer;

	// setting mode screen
	private SharedPreferences mSharedPreferences;

	/**
	 * Used by playSound to scale playback to the ring stream's current level.
	 */
	private AudioManager mAudioManager;

	/**
	 * The remote page's two panels; the fling gesture, mRunnable and resetViewFlipperPosition
	 * switch between child 0 and child 1.
	 */
	private ViewFlipper mMultiMediaViewFlipper = null;

	// remote control widget
	private ImageView leftButton;
	private ImageView rightButton;
	private ImageView upButton;
	private ImageView downButton;
	private ImageButton volumeUpButon;
	private ImageButton volumeDownButton;
	private ImageButton muteButton;

	/**
	 * The command repeat and the feedback repeat run on separate handlers because they tick at
	 * different rates (250 ms and 400 ms). Each is stopped with its own removeCallbacks.
	 */
	private final Handler mVolumeHandler = new Handler();
	private final Handler mRingToneHandler = new Handler();
	/**
	 * Written by the direction and volume touch listeners before updateTimer is posted;
	 * updateTimer reads it on every tick, so the key held last decides what repeats.
	 */
	private int mLongPressEventValue = 0;
	private Vibrator mVibrator;
	/**
	 * Opens the same "setting.xml" preferences as mSharedPreferences, and alarmRingtone reads only
	 * the "ringtone_setting" key from it.
	 */
	private SharedPreferences mBtnalarmRingtones;

	/**
	 * Receives events only from dispatchTouchEvent while the remote page (MENU mode) is showing.
	 */
	final private GestureDetector detector = new GestureDetector(new MyGestureDetector());

	/**
	 * Runs mRunnable for initScrolltoUpAnimation; resetViewFlipperPosition removes it.
	 */
	Handler mScrollerHandler = new Handler();
	/**
	 * Display size in pixels, read once in onCreate. restoreButton centres the anchor with it, and
	 * picMove clamps the anchor's x position to the width.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private ImageView mAnchorImageView;
	private AbsoluteLayout mMouseTunchAbsoluteLayout;
	/**
	 * Prev positions are where the last cursor delta was measured from. Down positions are where
	 * the finger first touched, and the touchpad's tap test measures from them.
	 */
	private float mPrevXPosition = 0;
	private float mPrevYPosition = 0;
	private float mCurrentXPosition = 0;
	private float mCurrentYPosition = 0;
	private float mDownXPosition = 0;
	private float mDownYPosition = 0;
	/**
	 * An assumed 25 dp status bar converted to pixels in onCreate; restoreButton subtracts it when
	 * centring the anchor.
	 */
	private int mStatusBarHeight = 0;
	/**
	 * Press time in milliseconds; the touchpad and mediaTouchListener each compare the release
	 * time against it.
	 */
	private long mStartClickTime = 0L;

	/**
	 * Tap limits for the touchpad: a release less than 300 ms after the press that moved under 5
	 * px on both axes counts as a click.
	 */
	private final int MAX_CLICK_DURATION = 300;
	private final int MAX_CLICK_DISTANCE = 5;

	private int mAnchorImageWidth;
	private int mAnchorImageHeight;

	/**
	 * Anchor position that restoreButton computes to centre it in the visible area.
	 */
	private int mDefaultAnchorXPosition;
	private int mDefaultAnchorYPosition;

	/**
	 * Starts at 0 and is reset to 0 when the list page is chosen. A grid tap sets it to
	 * MENU_CONTROL or MOUSH_CONTROL, and mAutoChangePageHandler reads it after each launch or home
	 * task; 0 matches neither case, so the page stays.
	 */
	public int mCurrentSelectMode = 0;
	private Server mLoginServer = null;

	/**
	 * The list and the empty placeholder each have a pull-to-refresh layout; DownloadIconAsync
	 * shows exactly one of them depending on whether the list is empty.
	 */
	private SwipeRefreshLayout menuItemlistSwipeRefreshLayout = null;
	private SwipeRefreshLayout menuItemEmptySwipeRefreshLayout = null;

	boolean isShowKeyBoard = true;

	/**
	 * Does nothing for null, so callers can pass a findViewById result that may be missing from
	 * the layout.
	 */
	public static void setSwipeRefreshLayoutColor(SwipeRefreshLayout swipeLayout) {
		if (swipeLayout == null)
			return;
		// Set the color scheme of the SwipeRefreshLayout by providing 4 color resource ids
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run in this order for a reason: the content view must exist before
		// initUILayout looks up views, and the host IP must be read from the intent before
		// doBindService puts it into the bind intent.
		super.onCreate(savedInstanceState);
	

		// Restore application data when returning from the background or other "sudden" reason.
		if (savedInstanceState != null) {
			// Restores the icon list saved under "IconTest" by onSaveInstanceState; the next
			// DownloadIconAsync result replaces it.
			mIconArrayList = (ArrayList<RemoteMenuIcon>) savedInstanceState.getSerializable("IconTest");
			DebugLog.log("[QNAP]---onCreate get the savedInstanceState+ mCount= " + mIconArrayList.size());
		}

		setContentView(R.layout.layout_remote_main);
		mSharedPreferences = getSharedPreferences("setting.xml", MODE_PRIVATE);
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		DebugLog.log("[QNAP]---getDefaultDisplay mScreenWidth=" + mScreenWidth + "; mScreenHeight=" + mScreenHeight);
		mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mAnchorImageWidth = (int) getResources().getDimension(R.dimen.anchor_photo_height);
		mAnchorImageHeight = (int) getResources().getDimension(R.dimen.anchor_photo_width);

		// When extras exist but carry no "hostip", getString returns null and that null replaces
		// the "localhost" default.
		if (this.getIntent().getExtras() != null) {
			mCurrentServerHostIP = this.getIntent().getExtras().getString("hostip");
			mLoginServer = (Server) this.getIntent().getExtras().get("loginserver");
		}
		DebugLog.log("[QNAP]---mCurrentServerHostIP:" + mCurrentServerHostIP);
		// Rounds up to whole pixels: density 1.5 gives 37.5, stored as 38; density 2.0 gives 50.
		mStatusBarHeight = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);
		DebugLog.log("[QNAP]---mStatusBarHeight:" + mStatusBarHeight);
		mBtnalarmRingtones = getSharedPreferences("setting.xml", MODE_PRIVATE);
		// The icon directory is created before initUILayout and doBindService can start a download
		// that writes into it.
		RemoteMenuUtil.createRemoteIconDirectory(this);
		initUILayout();
		// Binding is asynchronous; the first menu listing starts only when serviceConnection's
		// onServiceConnected arrives.
		doBindService();
	
	}

	@Override
	protected void onPause() {
		// A held button can lose its ACTION_UP when the activity leaves the foreground, so both
		// repeating runnables are cancelled here.
		super.onPause();
		// Disable the callback method when switch the page, such as volume, Return to Home...
		mVolumeHandler.removeCallbacks(updateTimer);
		mRingToneHandler.removeCallbacks(updateRingToneTimer);
		DebugLog.log("[QNAP]---onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a change made in SystemSettingActivity takes effect on
		// return; the screen is kept on only while sleep mode is off.
		if (SystemSettingActivity.getSleepModeSettings(getApplicationContext(), mSharedPreferences) == false)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DebugLog.log("[QNAP]---onResume()");
	}

	/**
	 * Clears the keyboard field without sending deletes: the flag set before clear() makes
	 * afterTextChanged skip that one change. Resetting lastPeriod to 0 also switches off
	 * onKeyDown's repeat filter for the next key.
	 */
	private void resetEditView() {
		try {
			if (editInput != null) {
				editInput.requestFocus();
				isAfterClearEditeView = true;
				editInput.getText().clear();
			}
			lastPeriod = 0;
			lastKeyCode = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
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

		// cancel(true) interrupts the tasks' sleeps, and a cancelled task skips onPostExecute, so
		// no page switch follows a destroyed activity; the loading dialog is dismissed here.
		if (mCurrentAlertDialog != null) {
			mCurrentAlertDialog.dismiss();
			mCurrentAlertDialog = null;
		}
		if (mDownloadIconAsyncTask != null) {
			mDownloadIconAsyncTask.cancel(true);
			mDownloadIconAsyncTask = null;
		}

		if (mHomeMenuSelectAsyncTask != null) {
			mHomeMenuSelectAsyncTask.cancel(true);
			mHomeMenuSelectAsyncTask = null;
		}

		if (mMediaPlayer != null)
			mMediaPlayer.release();

		if (mImageAdapter != null)
			mImageAdapter.recycleResurce();

		// Pairs with the bindService call in doBindService.
		unbindService(serviceConnection);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
			case DIALOG_CONFIRM_EXIT:

				final String content;
				if (mLoginServer != null) {
					content = String.format(getResources().getString(R.string.confirm_to_logout), mLoginServer.getName());
				} else {
					content = getResources().getString(R.string.confirm_to_exit);
				}

				builder = new AlertDialog.Builder(this);
				builder.setMessage(content).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (mControlService != null)
							mControlService.stopControlMenuThread();
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(QremoteActivity.this, ServerLoginActivity.class);
						intent.putExtra("fromQremoteActivity", true);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				dialog = builder.create();
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	// Override this method for saving data.
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stored under the same "IconTest" key that onCreate reads back, so the grid's last list
		// survives recreation.
		savedInstanceState.putSerializable("IconTest", mIconArrayList);
		super.onSaveInstanceState(savedInstanceState);
		DebugLog.log("[QNAP]---onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ArrayList<RemoteMenuIcon> temp_IconList = (ArrayList<RemoteMenuIcon>) savedInstanceState.getSerializable("IconTest");
		DebugLog.log("[QNAP]---onRestoreInstanceState+IntTest=" + temp_IconList.size());
	}

	/**
	 * initService runs on the service class before binding. BIND_AUTO_CREATE starts the service if
	 * it is not already running, and the host IP travels in the intent as the "hostip" extra.
	 */
	private void doBindService() {
		DebugLog.log("[QNAP]---Start to bind a Service");
		RemoteControlService.initService(this);
		Intent intent = new Intent(this, RemoteControlService.class);
		intent.putExtra("hostip", mCurrentServerHostIP);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * onServiceConnected publishes mControlService first and then starts the first listing, which
	 * depends on it. onServiceDisconnected only logs and leaves the old reference in place.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			DebugLog.log("[QNAP]---Remote Service disconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mControlService = ((RemoteControlService.LocalBinder) service).getService();
			listQPKGMenu();
		}
	};

	/**
	 * Looks up every view and attaches the listeners. Both pull-to-refresh layouts call
	 * listQPKGMenu(false), because the swipe has already put them into the refreshing state that
	 * listQPKGMenu(true) would refuse.
	 */
	private void initUILayout() {

		mViewFilpper = (ViewFlipper) findViewById(R.id.include_content);

		menuItemlistSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_menu_item_page);
		if (menuItemlistSwipeRefreshLayout != null) {
			setSwipeRefreshLayoutColor(menuItemlistSwipeRefreshLayout);
			menuItemlistSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					listQPKGMenu(false);
				}
			});
		}

		menuItemEmptySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_menu_item_empty);
		if (menuItemEmptySwipeRefreshLayout != null) {
			setSwipeRefreshLayoutColor(menuItemEmptySwipeRefreshLayout);
			menuItemEmptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					listQPKGMenu(false);
				}
			});
		}

		mTitleBar = (LinearLayout) findViewById(R.id.include_title_bar);
		menuSelectIcon = (ImageView) findViewById(R.id.image_menuselect);
		menuControlIcon = (ImageView) findViewById(R.id.image_menucontrol);
		menuPlayerIcon = (ImageView) findViewById(R.id.image_player);
		touchIcon = (ImageView) findViewById(R.id.image_touchview);
		keyboardIcon = (ImageView) findViewById(R.id.image_keyboard);
		editInput = (EditText) findViewById(R.id.edit_keyboard);
		try {
			editInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					DebugLog.log("Keyboard  onFocusChange hasFocus: " + hasFocus);
				}
			});

			// Arrow keys from the field are handled on ACTION_UP through onKeyDown and then
			// consumed. Any other key returns false, so the EditText edits its text and the
			// TextWatcher sends the change.
			editInput.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int i, KeyEvent keyEvent) {
					DebugLog.log("Keyboard onKey i : " + i);
					DebugLog.log("Keyboard onKey keyEvent : " + keyEvent);
					if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
						if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
								|| keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
							onKeyDown(keyEvent.getKeyCode(), keyEvent);
							return true;
						}

					}

					return false;
				}
			});

			editInput.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int startPos, int lengthBefore, int lengthAfter) {
				}

				// Stores the field's text before the edit for afterTextChanged to diff. If the
				// field was already empty, the clear flag is dropped, since clearing an empty
				// field leaves nothing to ignore.
				public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
					beforeInputString = "";
					String textBefore = s.toString();
					beforeInputString = textBefore;
					DebugLog.log("Keyboard beforeTextChanged s : " + textBefore);
					if (TextUtils.isEmpty(beforeInputString)) {
						// if edittext is empty,when set isAfterClearEditeView is false
						isAfterClearEditeView = false;
					}
				}

				// Turns the edit into remote keystrokes: one delete for each character from the
				// first difference onward, plus one for each character cut from the end, then the
				// new tail. Example: "hello" becomes "help". Positions 0-2 match and 'l' differs
				// from 'p' at 3, giving deletePos 1 and tail "p". The new text is one character
				// shorter, so deletePos becomes 2. Two deletes turn "hello" into "hel" on the
				// remote, and "p" then makes "help".
				public void afterTextChanged(Editable s) {
					try {
						String textNew = s.toString();
						DebugLog.log("Keyboard afterTextChanged s : " + s);
						if (isAfterClearEditeView) {
							DebugLog.log("Keyboard isAfterClearEditeView = true : return");
							isAfterClearEditeView = false;
							return;
						}
						// With an empty previous text nothing is diffed, and the whole new text is
						// sent as typed.
						if (!TextUtils.isEmpty(beforeInputString)) {
							String textOldString = beforeInputString;
							int textOldLength = textOldString.length();
							int textNewLength = textNew.length();

							String newSubString = "";
							int deletePos = 0;
							boolean isDiff = false;
							DebugLog.log("Keyboard textOldString : " + textOldLength + ", " + textOldString);
							DebugLog.log("Keyboard textNewString : " + textNewLength + ", " + textNew);

							// From the first differing character on, each character is deleted and sent again
							int textloopLength = textOldLength > textNewLength ? textNewLength : textOldLength;
							// After the first mismatch isDiff stays true, so every later
							// overlapping character is deleted and retyped even if it matches.
							for (int i = 0; i < textloopLength; i++) {
								String textold = textOldString.substring(i, i + 1);
								String textnew = textNew.substring(i, i + 1);
								if (!textold.equals(textnew) || isDiff) {
									newSubString = newSubString + textnew;
									deletePos++;
									isDiff = true;
								}
							}
							// Characters beyond the old length are appended, so "ab" becoming
							// "abc" sends no delete and only "c".
							if (textNewLength > textOldLength) {
								newSubString = newSubString + textNew.substring(textOldLength);
							}

							textNew = newSubString;

							if (textOldLength > textNewLength) {
								// characters removed from the end need a delete each as well
								deletePos = deletePos + textOldLength - textNewLength;
							}
							DebugLog.log("Keyboard newSubString 2: " + textNew);
							DebugLog.log("Keyboard deletePos 2: " + deletePos);
							// Deletes go to the service at once, while the text below is queued
							// 100 ms later on keyboardSendEvent, so the deletes are issued first.
							if (!TextUtils.isEmpty(beforeInputString)) {
								for (int i = 0; i < deletePos; i++) {
									// do delete
									internalDelete();
								}
							}

						}
						int length = (textNew != null) ? textNew.length() : 0;
						// A change that only removes characters leaves an empty tail, so only the
						// deletes above are sent.
						if (length <= 0) {

						} else {
							DebugLog.log("Keyboard textNew >>>>>>>>>>>  " + textNew);
							// A lone newline clears the field through keyboardClearEvent. The
							// newline itself still goes on to be sent below.
							if (textNew.equals("\n")) {
								DebugLog.log("Keyboard equals(\"/n\" ");
								// clean your EditView
								keyboardClearEvent.sendEmptyMessage(0);
							}

							// Text that encodes as US-ASCII is sent one char at a time (arg1 1);
							// anything else is sent as a single UTF-8 byte block (arg1 2).
							if (Charset.forName("US-ASCII").newEncoder().canEncode(textNew)) {
								Message msgMutiLang = Message.obtain();
								msgMutiLang.what = KEYBOARD_UPDATE;
								msgMutiLang.arg1 = 1;
								msgMutiLang.obj = textNew;
								keyboardSendEvent.sendMessageDelayed(msgMutiLang, 100);
							} else {
								Message msgMutiLang = Message.obtain();
								msgMutiLang.what = KEYBOARD_UPDATE;
								msgMutiLang.arg1 = 2;
								msgMutiLang.obj = textNew;
								keyboardSendEvent.sendMessageDelayed(msgMutiLang, 100);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// All five title icons share layoutChangeEvent, which switches on the view id.
		menuSelectIcon.setOnClickListener(layoutChangeEvent);
		menuControlIcon.setOnClickListener(layoutChangeEvent);
		menuPlayerIcon.setOnClickListener(layoutChangeEvent);
		touchIcon.setOnClickListener(layoutChangeEvent);
		keyboardIcon.setOnClickListener(layoutChangeEvent);
		// The remote, touchpad and list pages are set up before changeIconStatus paints the LIST
		// highlight.
		initMultiMediaLayout();
		initTouchViewLayout();

		initSelectMenuLayout();

		changeIconStatus();
	}

	/**
	 * Exit, home and settings on the list page share menuListOperationEvent.
	 */
	private void initSelectMenuLayout() {
		mGridView = (GridView) findViewById(R.id.gridview);
		ImageView exitImageView = (ImageView) findViewById(R.id.exitImageView);
		ImageView homeImageView = (ImageView) findViewById(R.id.homeImageView);
		ImageView settingImageView = (ImageView) findViewById(R.id.settingImageView);

		exitImageView.setOnClickListener(menuListOperationEvent);
		homeImageView.setOnClickListener(menuListOperationEvent);
		settingImageView.setOnClickListener(menuListOperationEvent);
	}

	/**
	 * Sends the fixed KillAll XML through the same task as a launch. mCurrentSelectMode is left
	 * unchanged, so the page switch afterwards follows the last grid tap, or none when it is 0.
	 */
	private void controlHomeMenuStatus() {
		mHomeMenuSelectAsyncTask = new HomeMenuSelectAsyncTask();
		mHomeMenuSelectAsyncTask.execute("<?xml version='1.0' encoding='UTF-8'?><QDocRoot version='1.0'><cmd>KillAll</cmd></QDocRoot>");
	}

	/**
	 * Only the first character of HD_Version is parsed. For "2.1" it gives 2, which is above 1, so
	 * the host IP and the feature flag are passed on. A first character that is not a digit throws
	 * NumberFormatException.
	 */
	private void goToSystemSetting() {
		Intent intent = new Intent();
		intent.setClass(QremoteActivity.this, SystemSettingActivity.class);
		if (SystemConfig.HD_Version != null && SystemConfig.HD_Version.length() != 0 && Integer.parseInt(SystemConfig.HD_Version.substring(0, 1)) > 1) {
			intent.putExtra("withResFeature", true);
			intent.putExtra("hostip", mCurrentServerHostIP);
		}

		startActivity(intent);
	}

	private View.OnClickListener menuListOperationEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Leaves for ServerLoginActivity at once with the same flags as the back-key
				// dialog, but without a confirmation and without calling stopControlMenuThread.
				case R.id.exitImageView:
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(QremoteActivity.this, ServerLoginActivity.class);
					intent.putExtra("fromQremoteActivity", true);
					startActivity(intent);
					QremoteActivity.this.finish();
					break;
				case R.id.homeImageView:
					controlHomeMenuStatus();
					break;
				case R.id.settingImageView:
					goToSystemSetting();
					break;
			}

		}
	};

	private View.OnClickListener layoutChangeEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every branch sets the flipper child matching the new mode. The list page also resets
			// mCurrentSelectMode and lists again, the touchpad page recentres the anchor, and the
			// keyboard page clears the field before showing the soft keyboard; the other pages
			// hide it.
			switch (v.getId()) {
				case R.id.image_menuselect:
					mViewFilpper.setDisplayedChild(0);
					currentControlMode = ControlMode.LIST;
					mCurrentSelectMode = 0;
					listQPKGMenu();
					hideSoftKeyboard(editInput);
					break;
				case R.id.image_menucontrol:
					mViewFilpper.setDisplayedChild(1);
					currentControlMode = ControlMode.MENU;
					hideSoftKeyboard(editInput);
					break;
				case R.id.image_player:
					mViewFilpper.setDisplayedChild(2);
					currentControlMode = ControlMode.PLAYER;
					hideSoftKeyboard(editInput);
					break;

				case R.id.image_touchview:
					mViewFilpper.setDisplayedChild(3);
					currentControlMode = ControlMode.MOUSETOUCH;
					hideSoftKeyboard(editInput);
					restoreButton();
					break;
				case R.id.image_keyboard:
					mViewFilpper.setDisplayedChild(4);
					currentControlMode = ControlMode.KEYBOARD;
					resetEditView();
					showSoftKeyboard(editInput);
					break;
			}
			changeIconStatus();

		}
	};

	/**
	 * Exactly one icon gets its "_over" drawable, the one for currentControlMode, and the other
	 * four are reset to their normal drawables.
	 */
	private void changeIconStatus() {
		if (currentControlMode == ControlMode.LIST) {
			menuSelectIcon.setImageResource(R.drawable.icon_menu_over);
			menuControlIcon.setImageResource(R.drawable.icon_remote);
			menuPlayerIcon.setImageResource(R.drawable.icon_player);
			touchIcon.setImageResource(R.drawable.icon_pad);
			keyboardIcon.setImageResource(R.drawable.icon_keyboard);
		} else if (currentControlMode == ControlMode.MENU) {
			menuSelectIcon.setImageResource(R.drawable.icon_menu);
			menuControlIcon.setImageResource(R.drawable.icon_remote_over);
			menuPlayerIcon.setImageResource(R.drawable.icon_player);
			touchIcon.setImageResource(R.drawable.icon_pad);
			keyboardIcon.setImageResource(R.drawable.icon_keyboard);

		} else if (currentControlMode == ControlMode.PLAYER) {
			menuSelectIcon.setImageResource(R.drawable.icon_menu);
			menuControlIcon.setImageResource(R.drawable.icon_remote);
			menuPlayerIcon.setImageResource(R.drawable.icon_player_over);
			touchIcon.setImageResource(R.drawable.icon_pad);
			keyboardIcon.setImageResource(R.drawable.icon_keyboard);

		} else if (currentControlMode == ControlMode.MOUSETOUCH) {
			menuSelectIcon.setImageResource(R.drawable.icon_menu);
			menuControlIcon.setImageResource(R.drawable.icon_remote);
			menuPlayerIcon.setImageResource(R.drawable.icon_player);
			touchIcon.setImageResource(R.drawable.icon_pad_over);
			keyboardIcon.setImageResource(R.drawable.icon_keyboard);
		} else if (currentControlMode == ControlMode.KEYBOARD) {
			menuSelectIcon.setImageResource(R.drawable.icon_menu);
			menuControlIcon.setImageResource(R.drawable.icon_remote);
			menuPlayerIcon.setImageResource(R.drawable.icon_player);
			touchIcon.setImageResource(R.drawable.icon_pad);
			keyboardIcon.setImageResource(R.drawable.icon_keyboard_over);
		}
	}

	/**
	 * Maps the arrow view to its key code, then handles the press. Press shows the pressed image
	 * and starts both repeaters; release or cancel restores the image and stops them. Returning
	 * true keeps the view receiving the events that follow, including the release.
	 */
	private View.OnTouchListener mDirectionControlListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
				case R.id.image_top:
					mLongPressEventValue = 126;// VK_UP
					break;
				case R.id.image_bottom:
					mLongPressEventValue = 125;// VK_DOWN;
					break;
				case R.id.image_left:
					mLongPressEventValue = 123;// VK_LEFT;
					break;
				case R.id.image_right:
					mLongPressEventValue = 124;// VK_RIGHT;
					break;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					if (v.getId() == R.id.image_top) {
						upButton.setImageResource(R.drawable.remote_1_over);
					} else if (v.getId() == R.id.image_bottom) {
						downButton.setImageResource(R.drawable.remote_5_over);
					} else if (v.getId() == R.id.image_left) {
						leftButton.setImageResource(R.drawable.remote_2_over);
					} else if (v.getId() == R.id.image_right) {
						rightButton.setImageResource(R.drawable.remote_4_over);
					}
					// The first command and the feedback fire at once. The runnables then repost
					// themselves every 250 ms and 400 ms until ACTION_UP, ACTION_CANCEL or onPause removes them.
					mVolumeHandler.post(updateTimer);
					mRingToneHandler.post(updateRingToneTimer);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (v.getId() == R.id.image_top) {
						upButton.setImageResource(R.drawable.remote_1);
					} else if (v.getId() == R.id.image_bottom) {
						downButton.setImageResource(R.drawable.remote_5);
					} else if (v.getId() == R.id.image_left) {
						leftButton.setImageResource(R.drawable.remote_2);
					} else if (v.getId() == R.id.image_right) {
						rightButton.setImageResource(R.drawable.remote_4);
					}
					mVolumeHandler.removeCallbacks(updateTimer);
					mRingToneHandler.removeCallbacks(updateRingToneTimer);
					break;
			}
			return true;
		}
	};

	/**
	 * Same hold-to-repeat scheme for volume. Any id other than volume-up is treated as volume-down
	 * when the image is swapped.
	 */
	private View.OnTouchListener mVolumeControlListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
				case R.id.image_volumeUp:
					mLongPressEventValue = 379;// VK_VOLUME_UP;
					break;
				case R.id.image_volumeDown:
					mLongPressEventValue = 378;// VK_VOLUME_DOWN;
					break;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v.getId() == R.id.image_volumeUp) {
						volumeUpButon.setBackgroundResource(R.drawable.icon_voice_add_over);
					} else {
						volumeDownButton.setBackgroundResource(R.drawable.icon_voice_lower_over);
					}
					mVolumeHandler.post(updateTimer);
					mRingToneHandler.post(updateRingToneTimer);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (v.getId() == R.id.image_volumeUp) {
						volumeUpButon.setBackgroundResource(R.drawable.icon_voice_add);
					} else {
						volumeDownButton.setBackgroundResource(R.drawable.icon_voice_lower);
					}
					mVolumeHandler.removeCallbacks(updateTimer);
					mRingToneHandler.removeCallbacks(updateRingToneTimer);
					break;
			}
			return true;
		}
	};

	/**
	 * Each tick sends the held key code with 1 (MENU_CONTROL) as the mode, then reposts itself.
	 * Holding for 800 ms sends at 0, 250, 500 and 750 ms, so four commands.
	 */
	private Runnable updateTimer = new Runnable() {
		@Override
		public void run() {
			mControlService.handleCompoundCommand(2, 1, mLongPressEventValue);
			mVolumeHandler.postDelayed(this, 250);
		}
	};

	/**
	 * Vibrates for 100 ms when the vibrate setting is on, then plays the chosen ringtone, every
	 * 400 ms while the button is held.
	 */
	private Runnable updateRingToneTimer = new Runnable() {
		@Override
		public void run() {
			if (SystemSettingActivity.getVibrateSettings(getApplicationContext(), mSharedPreferences)) {
				mVibrator.vibrate(100);
			}
			alarmRingtone();
			mRingToneHandler.postDelayed(this, 400);
		}

	};

	private View.OnTouchListener mediaTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (currentControlMode == ControlMode.MENU) {
				float touchX = event.getX();
				float touchY = event.getY();

				try {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mStartClickTime = Calendar.getInstance().getTimeInMillis();
							mPrevXPosition = touchX;
							mPrevYPosition = touchY;
							DebugLog.log("[QNAP]---ACTION_DOWN():" + Float.toString(touchX) + "," + Float.toString(touchY));
							break;
						case MotionEvent.ACTION_UP:
							long clickDration = Calendar.getInstance().getTimeInMillis() - mStartClickTime;
							float upX = event.getX();
							float upY = event.getY();
							DebugLog.log("[QNAP]---ACTION_UP():" + Float.toString(upX) + "," + Float.toString(upY));
							float deltaXdistance = upX - touchX;
							float deltaYdistance = upY - touchY;
							DebugLog.log("[QNAP]---ACTION_UP() delta:" + Float.toString(deltaXdistance) + "," + Float.toString(deltaYdistance));
							if (clickDration < 100 && deltaXdistance < MAX_CLICK_DISTANCE && deltaYdistance < MAX_CLICK_DISTANCE) {
								if (SystemSettingActivity.getVibrateSettings(getApplicationContext(), mSharedPreferences)) {
									mVibrator.vibrate(200);
								}
								alarmRingtone();
								int mAction = 0;
								switch (v.getId()) {
									case R.id.image_back:
										mAction = 53;
										break;
									case R.id.image_home:
										mAction = 436;// HOME;
										break;
									case R.id.image_info:
										mAction = 287;// INFO;
										break;
									case R.id.image_confirm:
										mAction = 36;
										break;
									case R.id.image_top:
										mAction = 126;// VK_UP;
										break;
									case R.id.image_bottom:
										mAction = 125;// VK_DOWN;
										break;
									case R.id.image_left:
										mAction = 123;// VK_LEFT;
										break;
									case R.id.image_right:
										mAction = 124;// VK_RIGHT;
										break;
								}
								mControlService.handleCompoundCommand(2, MENU_CONTROL, mAction);
							}
							break;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			return true;
		}
	};

	/**
	 * An empty setting or "defaultRingtone" plays nothing; any other value is parsed as a Uri and
	 * played.
	 */
	private void alarmRingtone() {
		String ringtoneUrl = mBtnalarmRingtones.getString("ringtone_setting", "");
		DebugLog.log("[QNAP]---alarmRingtones url:" + ringtoneUrl);
		if (ringtoneUrl.length() > 0 && !ringtoneUrl.equals("defaultRingtone")) {

			Uri distRingtoneUri = Uri.parse(ringtoneUrl);
			playSound(this, distRingtoneUri);
		}
		// Is silent mode ,disable ringtone
		else {
			DebugLog.log("[QNAP]---Current is slient mode!");
		}
	}

	/**
	 * Plays at the ring stream's share of its maximum: ring volume 5 of 7 gives 5 / 7 ≈ 0.71 for
	 * both channels. If MediaPlayer.create fails it returns null and nothing plays.
	 */
	void playSound(Context context, Uri soundUri) {

		float currentVolume;
		float maxRingVolume;

		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
		DebugLog.log("[QNAP]---Current STREAM_RING is :" + currentVolume);

		maxRingVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		DebugLog.log("[QNAP]---Current STREAM_RING max is :" + maxRingVolume);

		mMediaPlayer = MediaPlayer.create(this, soundUri);

		if (mMediaPlayer != null) {
			currentVolume = currentVolume / maxRingVolume;
			mMediaPlayer.setVolume(currentVolume, currentVolume);
			try {
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		}
	}

	/**
	 * The arrows and volume keys get touch listeners so they repeat while held; every other button
	 * sends one command per click.
	 */
	private void initMultiMediaLayout() {
		// the remote page's two panels, switched by the fling gesture
		mMultiMediaViewFlipper = (ViewFlipper) findViewById(R.id.multimedia_flipper);
		// left direction button
		leftButton = (ImageView) findViewById(R.id.image_left);
		leftButton.setOnTouchListener(mDirectionControlListener);
		// right direction button
		rightButton = (ImageView) findViewById(R.id.image_right);
		rightButton.setOnTouchListener(mDirectionControlListener);
		// confirm button
		ImageView confirmButton = (ImageView) findViewById(R.id.image_confirm);
		confirmButton.setOnClickListener(menuOperationEvent);
		// up direction button
		upButton = (ImageView) findViewById(R.id.image_top);
		upButton.setOnTouchListener(mDirectionControlListener);
		// down direction button
		downButton = (ImageView) findViewById(R.id.image_bottom);
		downButton.setOnTouchListener(mDirectionControlListener);
		// back button
		ImageView backButton = (ImageView) findViewById(R.id.image_back);
		backButton.setOnClickListener(menuOperationEvent);
		// home button
		ImageView homeButton = (ImageView) findViewById(R.id.image_home);
		homeButton.setOnClickListener(menuOperationEvent);
		// information button
		ImageView infoButton = (ImageView) findViewById(R.id.image_info);
		infoButton.setOnClickListener(menuOperationEvent);
		// play
		ImageView playButton = (ImageView) findViewById(R.id.image_play);
		playButton.setOnClickListener(mediaOperationEvent);
		// stop
		ImageView stopButton = (ImageView) findViewById(R.id.image_stop);
		stopButton.setOnClickListener(mediaOperationEvent);
		// pause
		ImageView pauseButton = (ImageView) findViewById(R.id.image_pause);
		pauseButton.setOnClickListener(mediaOperationEvent);
		// backward
		ImageView backwardButton = (ImageView) findViewById(R.id.image_backward);
		backwardButton.setOnClickListener(mediaOperationEvent);
		// forward
		ImageView forwardButton = (ImageView) findViewById(R.id.image_forward);
		forwardButton.setOnClickListener(mediaOperationEvent);
		// previous song
		ImageView prevButton = (ImageView) findViewById(R.id.image_prevSong);
		prevButton.setOnClickListener(mediaOperationEvent);
		// next song
		ImageView nextButton = (ImageView) findViewById(R.id.image_nextSong);
		nextButton.setOnClickListener(mediaOperationEvent);
		// volume up
		volumeUpButon = (ImageButton) findViewById(R.id.image_volumeUp);
		volumeUpButon.setOnTouchListener(mVolumeControlListener);
		// volume down
		volumeDownButton = (ImageButton) findViewById(R.id.image_volumeDown);
		volumeDownButton.setOnTouchListener(mVolumeControlListener);
		// mute
		muteButton = (ImageButton) findViewById(R.id.image_mute);
		muteButton.setOnClickListener(mediaOperationEvent);
	}

	/**
	 * After 1 s, mRunnable slides the remote page to child 0 with the top animations.
	 */
	void initScrolltoUpAnimation() {
		mScrollerHandler.postDelayed(mRunnable, 1000);
	}

	/**
	 * Cancels a pending mRunnable and jumps to child 1 with no animation; the animations are
	 * cleared first so the jump is not animated.
	 */
	void resetViewFlipperPosition() {
		mScrollerHandler.removeCallbacks(mRunnable);
		mMultiMediaViewFlipper.setInAnimation(null);
		mMultiMediaViewFlipper.setOutAnimation(null);
		mMultiMediaViewFlipper.setDisplayedChild(1);
	}

	private View.OnClickListener menuOperationEvent = new View.OnClickListener() {
		// Gives vibration and ringtone feedback, then sends the code for the clicked button; an id
		// missing from the switch sends 0.
		@Override
		public void onClick(View v) {

			if (SystemSettingActivity.getVibrateSettings(getApplicationContext(), mSharedPreferences)) {
				mVibrator.vibrate(200);
			}
			alarmRingtone();
			int mAction = 0;
			switch (v.getId()) {

				case R.id.image_back:
					mAction = 53;
					break;
				case R.id.image_home:
					mAction = 436;// HOME;
					break;
				case R.id.image_info:
					mAction = 287;// INFO;
					break;
				case R.id.image_confirm:
					mAction = 36;
					break;
				case R.id.image_top:
					mAction = 126;// VK_UP;
					break;
				case R.id.image_bottom:
					mAction = 125;// VK_DOWN;
					break;
				case R.id.image_left:
					mAction = 123;// VK_LEFT;
					break;
				case R.id.image_right:
					mAction = 124;// VK_RIGHT;
					break;
			}
			mControlService.handleCompoundCommand(2, MENU_CONTROL, mAction);
		}
	};

	private View.OnClickListener mediaOperationEvent = new View.OnClickListener() {
		// Same flow as menuOperationEvent, with the player button codes.
		@Override
		public void onClick(View v) {
			if (SystemSettingActivity.getVibrateSettings(getApplicationContext(), mSharedPreferences)) {
				mVibrator.vibrate(200);
			}
			alarmRingtone();
			int mAction = 0;
			switch (v.getId()) {

				case R.id.image_play:
					mAction = 289;
					break;
				case R.id.image_stop:
					mAction = 430;
					break;
				case R.id.image_pause:
					mAction = 428;
					break;
				case R.id.image_backward:
					mAction = 432;
					break;
				case R.id.image_forward:
					mAction = 472;
					break;
				case R.id.image_prevSong:
					mAction = 429;
					break;
				case R.id.image_nextSong:
					mAction = 427;
					break;
				case R.id.image_volumeUp:
					mAction = 379;// VK_VOLUME_UP;
					break;
				case R.id.image_volumeDown:
					mAction = 378;// VK_VOLUME_DOWN;
					break;
				case R.id.image_mute:
					mAction = 377;
					break;
			}
			mControlService.handleCompoundCommand(2, MENU_CONTROL, mAction);

		}
	};

	final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mMultiMediaViewFlipper.setInAnimation(AnimationUtils.loadAnimation(QremoteActivity.this, R.anim.top_in));
			mMultiMediaViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(QremoteActivity.this, R.anim.top_out));
			mMultiMediaViewFlipper.setDisplayedChild(0);
		}
	};

	/**
	 * Shows a loading dialog, or reuses one that is already showing, then sends the given XML
	 * command. It waits 1.5 s, dismisses the dialog and asks mAutoChangePageHandler to pick the
	 * next page.
	 */
	private class HomeMenuSelectAsyncTask extends AsyncTask<String, Void, Integer> {

		protected void onPreExecute() {
			super.onPreExecute();
			if (mCurrentAlertDialog == null) {
				mCurrentAlertDialog = ProgressDialog.show(QremoteActivity.this, null, getResources().getString(R.string.loading), true, true);
			}
			mCurrentAlertDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String command = params[0];
			if (null != mControlService)
				mControlService.chooseQPKGMenu(command);

			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer result) {
			if (mCurrentAlertDialog != null) {
				mCurrentAlertDialog.dismiss();
				mCurrentAlertDialog = null;
			}
			mAutoChangePageHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Runs after every launch or home task. It switches to the remote or touchpad page when
	 * mCurrentSelectMode calls for it, and the touchpad also recentres the anchor; the icons are
	 * repainted in every case.
	 */
	private Handler mAutoChangePageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (mCurrentSelectMode == QremoteActivity.MENU_CONTROL) {
				currentControlMode = ControlMode.MENU;
				mViewFilpper.setDisplayedChild(1);
			} else if (mCurrentSelectMode == QremoteActivity.MOUSH_CONTROL) {
				currentControlMode = ControlMode.MOUSETOUCH;
				mViewFilpper.setDisplayedChild(3);
				restoreButton();
			}
			changeIconStatus();

		}
	};

	/**
	 * Fetches the menu list from the service and saves the model names of the first entry to the
	 * login server's database row. It drops a leading settings entry and fetches the icons that
	 * are missing on disk. onPostExecute then shows the list and updates the refresh views.
	 */
	private class DownloadIconAsync extends AsyncTask<String, Void, ArrayList<RemoteMenuIcon>> {

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (mCurrentAlertDialog == null) {
					mCurrentAlertDialog = ProgressDialog.show(QremoteActivity.this, null, getResources().getString(R.string.loading), true, true);
				}

				mCurrentAlertDialog.setCanceledOnTouchOutside(false);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected ArrayList<RemoteMenuIcon> doInBackground(String... data) {

			// Runs off the main thread on its own list; onPostExecute stores it in the field.
			ArrayList<RemoteMenuIcon> mIconArrayList = mControlService.getQPKGMenuList();

			DebugLog.log("[QNAP]---doInBackground() mIconArrayList size:" + mIconArrayList.size());

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
				// Only non-empty model names are put into the update values, so a blank name from
				// the server is not written.
				if (mLoginServer != null && mIconArrayList != null && mIconArrayList.size() > 0 && mIconArrayList.get(0) != null) {
					RemoteMenuIcon first_remoteMenuIcon = mIconArrayList.get(0);
					if (first_remoteMenuIcon != null) {
						ContentValues updatevalue = new ContentValues();
						updatevalue = new ContentValues();
						updatevalue.put("name", mLoginServer.getName());
						updatevalue.put("hostip", mLoginServer.getHost());
						if (first_remoteMenuIcon.getModelName() != null && !first_remoteMenuIcon.getModelName().isEmpty()) {
							updatevalue.put("model_name", first_remoteMenuIcon.getModelName());
						}
						if (first_remoteMenuIcon.getInternalModelName() != null && !first_remoteMenuIcon.getInternalModelName().isEmpty()) {
							updatevalue.put("internal_model_name", first_remoteMenuIcon.getInternalModelName());
						}
						if (first_remoteMenuIcon.getDisplayModelName() != null && !first_remoteMenuIcon.getDisplayModelName().isEmpty()) {
							updatevalue.put("display_model_name", first_remoteMenuIcon.getDisplayModelName());
						}
						SQLiteServerDataBase db = new SQLiteServerDataBase(QremoteActivity.this);
						db.update(updatevalue, mLoginServer.getID());
						db.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// When the first entry's icon name matches this check it is removed before the list
			// reaches the grid.
			if (mIconArrayList != null && mIconArrayList.size() > 0 && mIconArrayList.get(0).getIconName().equals("QTV-Settings")) {
				mIconArrayList.remove(0);
			}
			try {
				// The icon path depends on the device's screen type. An icon missing on disk is
				// fetched only when its phone flag is "yes"; an icon already present costs only a
				// 10 ms sleep.
				for (int i = 0; i < mIconArrayList.size(); i++) {
					RemoteMenuIcon mRemoteMenuIcon = mIconArrayList.get(i);
					String currentDeviceType = RemoteMenuUtil.getDeviceScreenType(QremoteActivity.this);
					String diskLocation = RemoteMenuUtil.getIconFilePath(currentDeviceType, mRemoteMenuIcon);

					QCL_File qclfileDiskLocation = new QCL_File(QremoteActivity.this, diskLocation);

					if (qclfileDiskLocation.exists() == false) {
						if (mIconArrayList.get(i).getIconPhone().equals("yes")) {
							mControlService.downloadQPKGMenuIconList(mIconArrayList.get(i));
						}
					} else {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}

			return mIconArrayList;
		}

		/**
		 * Storing the result in the field lets onSaveInstanceState save it. With an empty list the
		 * placeholder layout shows and the grid layout is hidden, and both refresh spinners are
		 * stopped.
		 */
		protected void onPostExecute(ArrayList<RemoteMenuIcon> mIconArrayList) {
			QremoteActivity.this.mIconArrayList = mIconArrayList;

			showMenuIcon(mIconArrayList);

			if (mCurrentAlertDialog != null) {
				mCurrentAlertDialog.dismiss();
				mCurrentAlertDialog = null;
			}

			if (menuItemEmptySwipeRefreshLayout != null) {
				if (menuItemlistSwipeRefreshLayout != null) {
					menuItemlistSwipeRefreshLayout.setVisibility(mIconArrayList.size() > 0 ? View.VISIBLE : View.GONE);
				}
				menuItemEmptySwipeRefreshLayout.setVisibility(mIconArrayList.size() > 0 ? View.GONE : View.VISIBLE);
			}

			if (menuItemlistSwipeRefreshLayout != null) {
				menuItemlistSwipeRefreshLayout.setRefreshing(false);
			}

			if (menuItemEmptySwipeRefreshLayout != null) {
				menuItemEmptySwipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * With true, a new listing is skipped while either pull-to-refresh is already running. With
	 * false it always lists.
	 */
	private void listQPKGMenu(boolean showDialog) {

		// skip while a pull-to-refresh is already loading
		if (showDialog) {

			if (menuItemlistSwipeRefreshLayout != null) {
				if (menuItemlistSwipeRefreshLayout.isRefreshing()) {
					return;
				}
			}

			if (menuItemEmptySwipeRefreshLayout != null) {
				if (menuItemEmptySwipeRefreshLayout.isRefreshing()) {
					return;
				}
			}
		}
		listQPKGMenu();
	}

	/**
	 * Starts a fresh task on every call and replaces the stored reference, so onDestroy cancels
	 * only the latest one.
	 */
	private void listQPKGMenu() {
		mDownloadIconAsyncTask = new DownloadIconAsync();
		mDownloadIconAsyncTask.execute();
	}

	/**
	 * Each tap picks the follow-up page from the tapped icon's name. It then builds a Launch
	 * command from the XML start, "<cmd>Launch</cmd>", the icon name wrapped in param tags, and
	 * the closing root tag, passed in that order to StringUtil.getString. The command is sent
	 * through HomeMenuSelectAsyncTask.
	 */
	private void showMenuIcon(final ArrayList<RemoteMenuIcon> iconArrayList) {
		mImageAdapter = new ImageAdapter(this, iconArrayList);
		mGridView.setAdapter(mImageAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String fullXmlStart = "<?xml version='1.0' encoding='UTF-8'?><QDocRoot version='1.0'>";
				String cmd = "<cmd>Launch</cmd>";
				String paramStart = "<param>";
				String paramValue = iconArrayList.get(position).getIconName();
				String paramEnd = "</param>";
				String fullXmlEnd = "</QDocRoot>";
				DebugLog.log("[QNAP]---showMenuIcon() icon name:" + iconArrayList.get(position).getIconName());

				if (iconArrayList.size() > 0) {
					if (iconArrayList.get(position).getIconName().equalsIgnoreCase(APP_XBMC) || iconArrayList.get(position).getIconName().equalsIgnoreCase(APP_YOUTUBE)
							|| iconArrayList.get(position).getIconName().equalsIgnoreCase(APP_TUNEINRADIO)) {
						mCurrentSelectMode = QremoteActivity.MENU_CONTROL;
					} else {
						mCurrentSelectMode = QremoteActivity.MOUSH_CONTROL;
					}
				}
				String xmlcommand = StringUtil.getString(fullXmlStart, cmd, paramStart, paramValue, paramEnd, fullXmlEnd);
				mHomeMenuSelectAsyncTask = new HomeMenuSelectAsyncTask();
				mHomeMenuSelectAsyncTask.execute(xmlcommand);

			}
		});
	}

	/**
	 * An upward fling of more than 10 px shows panel 1 when panel 0 is up, and a downward one
	 * shows panel 0 when panel 1 is up. Both need a horizontal speed above 20 px/s. Example: start
	 * y 400, end y 300, velocityX -50 is an upward fling.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				float MIN_DISTANCE = 10;
				float THRESHOLD_VELOCITY = 20;
				DebugLog.log("[QNAP]---onFling velocityX:" + velocityX + ",velocityY:" + velocityY);
				if (e1.getY() - e2.getY() > MIN_DISTANCE && Math.abs(velocityX) > THRESHOLD_VELOCITY) {
					mMultiMediaViewFlipper.setInAnimation(AnimationUtils.loadAnimation(QremoteActivity.this, R.anim.bottom_in));
					mMultiMediaViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(QremoteActivity.this, R.anim.bottom_out));
					if (mMultiMediaViewFlipper.getDisplayedChild() == 0)
						mMultiMediaViewFlipper.setDisplayedChild(1);
					return true;
				} else if (e2.getY() - e1.getY() > MIN_DISTANCE && Math.abs(velocityX) > THRESHOLD_VELOCITY) {
					mMultiMediaViewFlipper.setInAnimation(AnimationUtils.loadAnimation(QremoteActivity.this, R.anim.top_in));
					mMultiMediaViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(QremoteActivity.this, R.anim.top_out));
					if (mMultiMediaViewFlipper.getDisplayedChild() == 1)
						mMultiMediaViewFlipper.setDisplayedChild(0);
					return true;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return false;
		}

	}

	/**
	 * On the remote page, views handle the event first and the gesture detector then sees it too,
	 * and the detector's result becomes the return value; on the other pages dispatch is
	 * unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (currentControlMode == ControlMode.MENU) {
			super.dispatchTouchEvent(ev);
			return detector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Last anchor position after picMove's clamping.
	 */
	private float mX;
	private float mY;

	/**
	 * The pad area gets touchListener for moving and tapping; the two buttons send press and
	 * release. These local button variables shadow the remote page's direction-button fields of
	 * the same names.
	 */
	private void initTouchViewLayout() {

		mAnchorImageView = (ImageView) findViewById(R.id.anchorImage);
		mMouseTunchAbsoluteLayout = (AbsoluteLayout) findViewById(R.id.absLayout);
		mMouseTunchAbsoluteLayout.setOnTouchListener(touchListener);

		// finds and get the left and right buttons
		ImageButton leftButton = (ImageButton) findViewById(R.id.leftTouchBtn);
		ImageButton rightButton = (ImageButton) findViewById(R.id.rightTouchBtn);
		leftButton.setOnTouchListener(mouseTouchEvent);
		rightButton.setOnTouchListener(mouseTouchEvent);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Works only on the touchpad page. Coordinates are shifted left by the anchor's width
			// and up by twice its height: with a 40 × 40 anchor, a touch at (100, 200) becomes
			// (60, 120).
			if (currentControlMode == ControlMode.MOUSETOUCH) {
				float touchX = event.getX() - mAnchorImageView.getWidth();
				float touchY = event.getY() - (mAnchorImageView.getHeight() * 2);

				try {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Records both the tap origin and the point that deltas are measured
							// from, and moves the anchor under the finger.
							mStartClickTime = Calendar.getInstance().getTimeInMillis();
							mPrevXPosition = mDownXPosition = touchX;
							mPrevYPosition = mDownYPosition = touchY;
							DebugLog.log("[QNAP]---ACTION_DOWN():" + Float.toString(touchX) + "," + Float.toString(touchY));
							picMove(touchX, touchY);
							break;
						case MotionEvent.ACTION_MOVE:
							touchMove(event);
							break;
						case MotionEvent.ACTION_UP:
							long clickDration = Calendar.getInstance().getTimeInMillis() - mStartClickTime;
							float distanceX = event.getX() - mAnchorImageView.getWidth();
							float distanceY = event.getY() - (mAnchorImageView.getHeight() * 2);
							DebugLog.log("[QNAP]---ACTION_UP():" + Float.toString(distanceX) + "," + Float.toString(distanceY));
							float deltaXdistance = Math.abs(distanceX - mDownXPosition);
							float deltaYdistance = Math.abs(distanceY - mDownYPosition);
							DebugLog.log("[QNAP]---ACTION_UP() delta:" + Float.toString(deltaXdistance) + "," + Float.toString(deltaYdistance));
							// A click needs a release under 300 ms after the press and within 5 px
							// of the press on both axes. The anchor is recentred on every release,
							// click or not.
							if (clickDration < MAX_CLICK_DURATION && deltaXdistance < MAX_CLICK_DISTANCE && deltaYdistance < MAX_CLICK_DISTANCE) {
								mControlService.handleCompoundCommand(5, 4, 256);
							}
							restoreButton();
							break;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			return true;
		}
	};

	private View.OnTouchListener mouseTouchEvent = new View.OnTouchListener() {

		// Left button gives operation 0 and right gives 1. The press sends it with 5 and the
		// release with 4. Returning false leaves the button's own press handling in place.
		public boolean onTouch(View v, MotionEvent event) {
			int operation = 0;
			if ((v.getId() == R.id.leftTouchBtn))

			{
				operation = 0;
			} else if ((v.getId() == R.id.rightTouchBtn))

			{
				operation = 1;
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mControlService.inputKeyMenu(5, operation);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					mControlService.inputKeyMenu(4, operation);
					break;
			}
			return false;
		}
	};

	/**
	 * Sends a single compound command with the button's operation, 0 for left and 1 for right.
	 */
	private View.OnClickListener mouseClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int operation = 0;
			if ((v.getId() == R.id.leftTouchBtn)) {
				operation = 0;
			} else if ((v.getId() == R.id.rightTouchBtn)) {
				operation = 1;
			}
			mControlService.handleCompoundCommand(5, 4, operation);
		}
	};

	private void touchMove(MotionEvent event) {
		mCurrentXPosition = event.getX() - mAnchorImageView.getWidth();
		mCurrentYPosition = event.getY() - (mAnchorImageView.getHeight() * 2);
		// The anchor follows the finger before the cursor delta is sent.
		picMove(mCurrentXPosition, mCurrentYPosition);
		// Each delta is truncated to whole pixels and the stored position moves by what was sent,
		// so fractional motion adds up. Moves from 10.0 to 10.7 and then to 11.4 send 0 and then 1.
		int deltaX = (int) (mCurrentXPosition - mPrevXPosition);
		int deltaY = (int) (mCurrentYPosition - mPrevYPosition);
		mPrevXPosition += deltaX;
		mPrevYPosition += deltaY;
		mControlService.moveMouseCursor(deltaX, deltaY);
	}

	public void restoreButton() {
		// Centres the anchor, then lifts it by the title bar and status bar heights. Example: 1080
		// × 1920 screen, 100 × 100 anchor, 150 px title, 75 px status bar gives x 490 and y 910 -
		// 150 - 75 = 685. Before layout the title bar's height reads 0.
		mDefaultAnchorXPosition = (mScreenWidth - mAnchorImageWidth) / 2;
		mDefaultAnchorYPosition = (mScreenHeight - mAnchorImageHeight) / 2 - mTitleBar.getHeight() - mStatusBarHeight;
		mAnchorImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(mAnchorImageWidth, mAnchorImageHeight, mDefaultAnchorXPosition, mDefaultAnchorYPosition));
	}

	/**
	 * Shifts y down by the title bar's height, then keeps the anchor inside the screen width and
	 * the pad's height. Example: width 1080, anchor 100, x 1050 is pulled back to 980, and a
	 * negative x becomes 0.
	 */
	private void picMove(float touchX, float touchY) {
		mX = touchX;
		mY = touchY + mTitleBar.getHeight();
		if ((mX + mAnchorImageWidth) > mScreenWidth) {
			mX = mScreenWidth - mAnchorImageWidth;
		} else if (mX < 0) {
			mX = 0;
		}
		if ((mY + mAnchorImageHeight) > mMouseTunchAbsoluteLayout.getHeight()) {
			mY = mMouseTunchAbsoluteLayout.getHeight() - mAnchorImageHeight;
		} else if (mY < 0) {
			mY = 0;
		}
		mAnchorImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(mAnchorImageWidth, mAnchorImageHeight, (int) mX, (int) mY));
	}

	/**
	 * Asks the input method to show the soft keyboard for the field; any failure is only printed.
	 */
	private void showSoftKeyboard(View editText) {
		try {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the keyboard through the library helper using the view's window token.
	 */
	private void hideSoftKeyboard(View editText) {
		try {
			QCL_ScreenUtil.hideSoftInput(this, editText.getWindowToken());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * lastPeriod and lastKeyCode feed onKeyDown's repeat filter, with 0 meaning no key yet.
	 * isAfterClearEditeView marks the next text change as one made by a clear in code, so the
	 * TextWatcher sends nothing for it.
	 */
	private long lastPeriod = 0;
	private int lastKeyCode = -1;
	private boolean isAfterClearEditeView = false;

	/**
	 * Runs on the main looper. ASCII text (arg1 1) goes to inputKeyMenu with 13, one char at a
	 * time. Any other text is encoded to UTF-8 by RemoteMenuSetting and sent as one byte array.
	 */
	private Handler keyboardSendEvent = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == KEYBOARD_UPDATE) {

				try {
					String text = (String) msg.obj;

					if (msg.arg1 == 1) {
						int lenghtText = text.length();
						for (int i = 0; i < lenghtText; i++) {

							char textTemp = text.charAt(i);
							DebugLog.log("Keyboard handleMessage text temp:" + textTemp);
							mControlService.inputKeyMenu(13, textTemp);
						}

					} else {
						byte[] b = RemoteMenuSetting.encodeUtf8(text);
						RemoteMenuSetting.printByte("str", b);
						DebugLog.log("Keyboard  printByte:" + b);
						mControlService.inputKeyMenu(b);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Sets the flag before clearing so the TextWatcher treats the clear as local only and sends no
	 * deletes.
	 */
	private Handler keyboardClearEvent = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (editInput != null) {
					isAfterClearEditeView = true;
					editInput.getText().clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Text in the field before the current edit, written by beforeTextChanged and diffed by
	 * afterTextChanged.
	 */
	private String beforeInputString = "";

	/**
	 * Sends the single command that the diff and the DEL key both use for each removed character;
	 * any failure is only printed.
	 */
	private void internalDelete() {
		try {
			mControlService.handleCompoundCommand(2, MENU_CONTROL, 51);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLog.log("Keyboard onKeyDown keyCode : " + keyCode);
		DebugLog.log("Keyboard onKeyDown event : " + event);

		try {
			// Ignore the same key repeated within 200 ms
			long startPeriod = SystemClock.uptimeMillis();
			if (lastPeriod > 0) {
				long period = startPeriod - lastPeriod;
				if (lastKeyCode == keyCode && period < 200) {
					DebugLog.log("onKeyDown lastKeyCode ==  keyCode) && period < 200 ");
					DebugLog.log("onKeyDown startPeriod :" + startPeriod);
					DebugLog.log("onKeyDown lastPeriod :" + lastPeriod);
					DebugLog.log("onKeyDown period :" + period);
					return false;
				}
			}
			lastPeriod = startPeriod;
			lastKeyCode = keyCode;

			if (keyCode == KeyEvent.KEYCODE_DEL) {
				// delete one text
				internalDelete();
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// clean your EditView
				keyboardClearEvent.sendEmptyMessage(0);
				mControlService.handleCompoundCommand(2, MENU_CONTROL, 123);// VK_LEFT
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// clean your EditView
				keyboardClearEvent.sendEmptyMessage(0);
				mControlService.handleCompoundCommand(2, MENU_CONTROL, 124);// VK_RIGHT
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// clean your EditView
				keyboardClearEvent.sendEmptyMessage(0);
				mControlService.handleCompoundCommand(2, MENU_CONTROL, 126);// VK_UP
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				// clean your EditView
				keyboardClearEvent.sendEmptyMessage(0);
				mControlService.handleCompoundCommand(2, MENU_CONTROL, 125);// VK_DOWN
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				DebugLog.log("[QNAP]---Back to login activity");
				showDialog(DIALOG_CONFIRM_EXIT);
			} else {
				// Sends the key's character with the current meta state applied. A key with no
				// character gives 0, and that 0 is still sent.
				int asciiKey = event.getUnicodeChar(event.getMetaState());
				DebugLog.log("0417 1111 onKeyDown asciiKey : " + asciiKey);
				mControlService.inputKeyMenu(13, asciiKey);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns false on every path, including the back key that opened the dialog.
		return false;
	}
}
