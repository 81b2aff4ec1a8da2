/*
 * Static helpers that build and show AlertDialog and ProgressDialog windows on an Activity:
 * message, confirm, single-choice, list, text-entry and custom-view dialogs. Each show method
 * takes a Context that it casts to Activity, does all inflation and dialog creation inside
 * runOnUiThread, and logs exceptions through DebugLog instead of throwing. Button handlers dismiss
 * the dialog first and then call the caller's listener only if it is non-null. State is shared
 * through static fields: the list dialog from showMultiItemDialog or showChoiceDialog is kept for
 * getMultiItemDialog and its own row and cancel handlers, the single-choice position is kept for
 * the OK callback, and one waiting dialog is driven by the Handler from getWaitingDialogHandler
 * through SHOW and DISMISS messages.
 */
package com.zendavel.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.common.R;
import com.zendavel.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * No instance is needed; all members are static, so the three dialog fields below are shared by
 * every caller in the process.
 */
public class DialogManager {
	/**
	 * Map keys for the rows given to CustomizedSimpleAdapter; they pair by array index with
	 * textView_MasterDescriptor and textView_SlaveDescriptor in the adapter constructor calls
	 * below.
	 */
	public static final String LISTVIEW_ITEM_MASTER_INFO = "item_master_info";
	public static final String LISTVIEW_ITEM_SLAVE_INFO = "item_slave_info";
	/**
	 * Values of Message.what acted on by the Handler from getWaitingDialogHandler; any other value
	 * falls through the switch and does nothing.
	 */
	public static final int WAITING_DIALOG_SHOW = 1;
	public static final int WAITING_DIALOG_DISMISS = 2;
	/**
	 * The current list dialog, written on the UI thread by showMultiItemDialog and
	 * showChoiceDialog and read by their cancel and row handlers and by getMultiItemDialog; each
	 * new list dialog replaces the reference.
	 */
	static AlertDialog alertDialog = null;
	/**
	 * Position reported to the OK listener of showSingleChoiceDialog; reset to selectIndex on each
	 * show and overwritten by each tap.
	 */
	static int mQualitySelectedItem = 0;
	/**
	 * The one waiting dialog for the process, created on SHOW and set back to null on DISMISS.
	 */
	static ProgressDialog mWaitingDialog = null;

	/**
	 * Shows a non-cancelable dialog with the message and a single OK button that only closes it;
	 * back does not close it because of setCancelable(false).
	 */
	public static void showMessageDialog(final Context ct, final String title,
			final String message) {
		if (ct != null) {
			// The cast throws ClassCastException when ct is not an Activity, and the catch below
			// logs it, so nothing is shown. runOnUiThread runs the block at once when called on
			// the UI thread and posts it otherwise, so exceptions from inside the block reach this
			// catch only in the first case.
			try {
				((Activity) ct).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							View dialogTitleView = View.inflate(ct,
									R.layout.component_custom_dialog_title,
									null);
							TextView textViewTitle = ((TextView) dialogTitleView
									.findViewById(R.id.textView_AlertTitle));
							textViewTitle.setText(title);

							// The dialog is built on the activity, so its window is an ordinary
							// application window on the activity's token and needs no overlay
							// permission.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ct);
							builder.setCancelable(false);

							// With a null or empty title no custom title is attached, the inflated
							// title view is dropped, and the dialog shows no title area.
							if (title != null && !title.equals("")) {
								builder.setCustomTitle(dialogTitleView);
							}

							builder.setMessage(message);
							// The OK label comes from resources on each call; its listener only
							// dismisses.
							builder.setPositiveButton(
									applicationContext.getResources()
											.getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							AlertDialog alert = builder.create();
							alert.getWindow().setType(
									WindowManager.LayoutParams.TYPE_APPLICATION);
							alert.show();
						}
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}

	/**
	 * Shows a list of two-line rows with an optional remember-setting checkbox and a Cancel
	 * button. Each map in arrayItemList supplies its texts under LISTVIEW_ITEM_MASTER_INFO and
	 * LISTVIEW_ITEM_SLAVE_INFO. Row clicks go to listViewItemClickListener through the adapter;
	 * this method itself does not dismiss on a row click, so a listener that needs to close the
	 * dialog can reach it through getMultiItemDialog.
	 */
	public static void showMultiItemDialog(final Context ct,
			final String title,
			final ArrayList<HashMap<String, Object>> arrayItemList,
			final boolean rememberSettingShow,
			final boolean isRememberSetting,
			final CompoundButton.OnCheckedChangeListener rememberSettingChangeListener,
			final View.OnClickListener cancelBtnClickListener,
			final View.OnClickListener listViewItemClickListener) {
		try {
			// Runs on the calling thread before the new dialog is posted, so the dialog last
			// stored in the field, from this method or showChoiceDialog, is closed first; the
			// field keeps pointing at it until run() assigns the new one.
			if (alertDialog != null) {
				alertDialog.cancel();
			}

			if (ct != null) {
				((Activity) ct).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							View dialog = View.inflate(ct,
									R.layout.multi_item_dialog, null);
							ListView listViewItems = (ListView) dialog
									.findViewById(R.id.listView_Items);
							RelativeLayout relativeLayoutTitle = (RelativeLayout) dialog
									.findViewById(R.id.relativeLayout_MultiItemDialogTitle);
							TextView textViewTitle = (TextView) dialog
									.findViewById(R.id.textView_MultiItemDialogTitle);
							// Applied before setTextColor below, so the white color set for a
							// non-empty title is not replaced by the appearance's own color.
							textViewTitle.setTextAppearance(
									ct,
									android.R.style.TextAppearance_Medium);

							// A null or empty title hides the whole title row with GONE, so the
							// list starts at the top of the dialog.
							if (title != null && !title.equals("")) {
								relativeLayoutTitle.setVisibility(View.VISIBLE);
								textViewTitle.setText(title);
								textViewTitle.setTextColor(Color.WHITE);
							} else {
								relativeLayoutTitle.setVisibility(View.GONE);
							}

							CheckBox checkBox = (CheckBox) dialog
									.findViewById(R.id.checkBox_RememberSetting);
							// The initial state is set before the listener is attached, so the
							// caller's listener is not called for it.
							checkBox.setChecked(isRememberSetting);
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (rememberSettingChangeListener != null) {
										rememberSettingChangeListener
												.onCheckedChanged(buttonView,
														isChecked);
									}
								}
							});

							// When hidden, the remember-setting row is GONE and neither focus link
							// to the checkbox below is set.
							if (rememberSettingShow == true) {
								((RelativeLayout) dialog.findViewById(R.id.relativeLayout_RememberSetting))
										.setVisibility(View.VISIBLE);
								checkBox.setFocusable(true);
								checkBox.requestFocus();
							} else {
								((RelativeLayout) dialog.findViewById(R.id.relativeLayout_RememberSetting))
										.setVisibility(View.GONE);
							}

							Button btnCancel = (Button) dialog
									.findViewById(R.id.button_Cancel);
							btnCancel
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Dismisses whatever dialog the static field holds at
											// click time, which is this one unless a later
											// showMultiItemDialog or showChoiceDialog call has
											// replaced it, and then forwards the click.
											alertDialog.dismiss();
											if (cancelBtnClickListener != null) {
												cancelBtnClickListener
														.onClick(v);
											}
										}
									});
							btnCancel.setFocusable(true);

							// For D-pad navigation, Up from Cancel leads to the checkbox only when
							// it is visible.
							if (rememberSettingShow == true) {
								btnCancel
										.setNextFocusUpId(R.id.checkBox_RememberSetting);
							}

							// The from keys and to view ids match by index: master text to
							// textView_MasterDescriptor, slave text to textView_SlaveDescriptor.
							CustomizedSimpleAdapter simpleAdapter = new CustomizedSimpleAdapter(
									ct,
									arrayItemList,
									R.layout.two_line_info_item,
									new String[] { LISTVIEW_ITEM_MASTER_INFO,
											LISTVIEW_ITEM_SLAVE_INFO },
									new int[] { R.id.textView_MasterDescriptor,
											R.id.textView_SlaveDescriptor });
							simpleAdapter
									.setClickListener(listViewItemClickListener);
							listViewItems.setAdapter(simpleAdapter);
							listViewItems
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// On each D-pad selection the child that held focus
											// loses focusability and the newly selected row takes
											// focus, so focus follows the selection while items
											// are allowed to take it.
											if (parent.getFocusedChild() != null) {
												parent.getFocusedChild()
														.setFocusable(false);
											}

											if (view != null) {
												view.setFocusable(true);
												view.requestFocus();
											}

											// From the last row, Down leads to the checkbox when
											// it is shown; with 3 items, position 2 gets that
											// link.
											if (position == arrayItemList
													.size() - 1
													&& rememberSettingShow == true) {
												view.setNextFocusDownId(R.id.checkBox_RememberSetting);
											}
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
							// Rows may take focus for their own click handling, and
							// CHOICE_MODE_NONE keeps the list from marking any row as checked.
							listViewItems.setItemsCanFocus(true);
							listViewItems
									.setChoiceMode(ListView.CHOICE_MODE_NONE);
							listViewItems.setFocusable(true);
							listViewItems.requestFocus();

							AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
									ct);
							// Not cancelable, so back and outside touches do not close it; the
							// Cancel button or code using getMultiItemDialog has to.
							alertBuilder.setCancelable(false);
							// The field is assigned here on the UI thread, so getMultiItemDialog
							// returns the new dialog only after this runnable has run.
							alertDialog = alertBuilder.setView(dialog)
									.create();
							alertDialog.show();
						}
					}
				});
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/**
	 * Returns the last list dialog stored by showMultiItemDialog or showChoiceDialog, or null
	 * before either has run; the returned dialog may already be dismissed.
	 */
	public static AlertDialog getMultiItemDialog() {
		return alertDialog;
	}

	/**
	 * Message dialog with caller-labelled positive and negative buttons and an optional checkbox
	 * below the message. The custom title is always attached here, so a null or empty title still
	 * shows the title view, with no text.
	 */
	public static void showMessageDialog2(final Context ct, final String title,
			final String message, final boolean checkboxShow,
			final String checkboxDescriptor,
			final CompoundButton.OnCheckedChangeListener checkboxChangeListener,
			final String positiveBtnString,
			final DialogInterface.OnClickListener positiveBtnClickListener,
			final String negativeBtnString,
			final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try {
				((Activity) ct).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							// The checkbox view is built whether or not checkboxShow is set; only
							// the setView call below decides whether it appears.
							View checkBoxView = View.inflate(ct,
									R.layout.checkbox_footer_item, null);
							CheckBox checkBox = (CheckBox) checkBoxView
									.findViewById(R.id.checkBox_RememberSetting);
							// With a null or empty descriptor the text from the layout is kept.
							if (checkboxDescriptor != null
									&& !checkboxDescriptor.equals("")) {
								((TextView) checkBoxView
										.findViewById(R.id.textView_RememberSetting_Descriptor))
										.setText(checkboxDescriptor);
							}
							// Checkbox changes are forwarded as they happen; the state is not
							// passed to the button listeners, so a caller that needs it at button
							// time has to record it from this listener.
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (checkboxChangeListener != null) {
										checkboxChangeListener
												.onCheckedChanged(buttonView,
														isChecked);
									}
								}
							});

							View dialogTitleView = View.inflate(ct,
									R.layout.component_custom_dialog_title,
									null);
							TextView textViewTitle = ((TextView) dialogTitleView
									.findViewById(R.id.textView_AlertTitle));
							textViewTitle.setText(title);
							textViewTitle.setTextAppearance(ct,
									android.R.style.TextAppearance_Medium);

							AlertDialog.Builder builder = new AlertDialog.Builder(
									ct);
							builder.setCancelable(false);
							builder.setCustomTitle(dialogTitleView);
							builder.setMessage(message);
							if (checkboxShow == true) {
								builder.setView(checkBoxView);
							}
							// Each button dismisses first, then calls the caller's listener with
							// the dialog and that button's which value.
							builder.setPositiveButton(positiveBtnString,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (positiveBtnClickListener != null) {
												positiveBtnClickListener
														.onClick(dialog, which);
											}
										}
									});
							builder.setNegativeButton(negativeBtnString,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (negativeBtnClickListener != null) {
												negativeBtnClickListener
														.onClick(dialog, which);
											}
										}
									});

							AlertDialog alert = builder.create();
							alert.getWindow().setType(
									WindowManager.LayoutParams.TYPE_APPLICATION);
							alert.show();
						}
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}

	/**
	 * Same build as showMessageDialog2 but with fixed Yes and No labels from resources, and the
	 * title view is attached only for a non-empty title.
	 */
	public static void showMessageDialog3(final Context ct, final String title,
			final String message, final boolean checkboxShow,
			final String checkboxDescriptor,
			final CompoundButton.OnCheckedChangeListener checkboxChangeListener,
			final DialogInterface.OnClickListener positiveBtnClickListener,
			final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try {
				((Activity) ct).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							View checkBoxView = View.inflate(ct,
									R.layout.checkbox_footer_item, null);
							CheckBox checkBox = (CheckBox) checkBoxView
									.findViewById(R.id.checkBox_RememberSetting);
							if (checkboxDescriptor != null
									&& !checkboxDescriptor.equals("")) {
								((TextView) checkBoxView
										.findViewById(R.id.textView_RememberSetting_Descriptor))
										.setText(checkboxDescriptor);
							}
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (checkboxChangeListener != null) {
										checkboxChangeListener
												.onCheckedChanged(buttonView,
														isChecked);
									}
								}
							});

							View dialogTitleView = View.inflate(ct,
									R.layout.component_custom_dialog_title,
									null);
							TextView textViewTitle = ((TextView) dialogTitleView
									.findViewById(R.id.textView_AlertTitle));
							if (title != null && !title.equals("")) {
								textViewTitle.setText(title);
							} else {
								textViewTitle.setText("");
							}
							textViewTitle.setTextAppearance(ct,
									android.R.style.TextAppearance_Medium);

							AlertDialog.Builder builder = new AlertDialog.Builder(
									ct);
							builder.setCancelable(false);
							// Without a title the dialog shows only the message, the optional
							// checkbox and the two buttons.
							if (title != null && !title.equals("")) {
								builder.setCustomTitle(dialogTitleView);
							}
							builder.setMessage(message);
							if (checkboxShow == true) {
								builder.setView(checkBoxView);
							}
							builder.setPositiveButton(
									applicationContext.getResources()
											.getString(R.string.yes),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (positiveBtnClickListener != null) {
												positiveBtnClickListener
														.onClick(dialog, which);
											}
										}
									});
							builder.setNegativeButton(
									applicationContext.getResources()
											.getString(R.string.no),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (negativeBtnClickListener != null) {
												negativeBtnClickListener
														.onClick(dialog, which);
											}
										}
									});

							AlertDialog alert = builder.create();
							alert.getWindow().setType(
									WindowManager.LayoutParams.TYPE_APPLICATION);
							alert.show();
						}
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}

	/**
	 * Single-choice list with OK and Cancel. OK reports the last tapped position, or selectIndex
	 * when no item was tapped, through the positive listener.
	 */
	public static void showSingleChoiceDialog(final Context ct,
			final String title, final String[] messageList,
			final int selectIndex,
			final DialogInterface.OnClickListener singChoiceClickListener,
			final DialogInterface.OnClickListener positiveBtnClickListener,
			final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try {
				((Activity) ct).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							// Set on every show, so a position left by an earlier dialog is never
							// reported; with selectIndex 2, a tap on 0 then OK reports 0.
							mQualitySelectedItem = selectIndex;
							builder.setSingleChoiceItems(messageList,
									selectIndex, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int listPosition) {
											// mQualitySelectedItem starts at selectIndex and
											// follows each tap, so OK without a tap reports the
											// preselected item shown as checked.
											mQualitySelectedItem = listPosition;

											if (singChoiceClickListener != null) {
												singChoiceClickListener.onClick(
														dialog, listPosition);
											}
										}
									});

							builder.setPositiveButton(
									applicationContext.getResources()
											.getString(R.string.ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The positive listener gets null as its dialog and
											// the chosen position as which, not a button constant,
											// so it must not use the dialog argument.
											dialog.dismiss();
											if (positiveBtnClickListener != null) {
												positiveBtnClickListener
														.onClick(
																null,
																mQualitySelectedItem);
											}
										}
									});
							builder.setNegativeButton(
									applicationContext.getResources()
											.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancel reports the negative button's which value;
											// the chosen position is not passed.
											dialog.dismiss();
											if (negativeBtnClickListener != null) {
												negativeBtnClickListener
														.onClick(dialog, which);
											}
										}
									});

							AlertDialog singChoiceDialog = builder.create();
							// Outside touches stay off, and with the builder's
							// setCancelable(false) back does not close it either, leaving OK and
							// Cancel as the only exits.
							singChoiceDialog.setCanceledOnTouchOutside(false);
							singChoiceDialog.show();
						}
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}

	/**
	 * A tap on a row closes the dialog and reports that position at once; there is no OK button.
	 * Cancel has no listener, so the caller gets no callback when the user backs out that way.
	 */
	public static void showSingleChoiceDialog2(final Context ct,
			final String title, final String[] messageList,
			final int selectIndex,
			final DialogInterface.OnClickListener singChoiceClickListener) {
		if (ct != null) {
			try {
				((Activity) ct).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							builder.setSingleChoiceItems(messageList,
									selectIndex, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int listPosition) {
											dialog.dismiss();
											if (singChoiceClickListener != null) {
												singChoiceClickListener.onClick(
														dialog, listPosition);
											}
										}
									});

							// A null listener is allowed here; AlertDialog still closes on the
							// button press.
							builder.setNegativeButton(applicationContext
									.getResources().getString(R.string.cancel),
									null);

							AlertDialog singChoiceDialog = builder.create();
							singChoiceDialog.setCanceledOnTouchOutside(false);
							singChoiceDialog.show();
						}
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}

	/**
	 * Returns a Handler that shows or hides the shared waiting dialog when sent
	 * WAITING_DIALOG_SHOW or WAITING_DIALOG_DISMISS, or null for a null activity. The message,
	 * outside-touch flag and key listener are fixed when the handler is made and are used by every
	 * SHOW it handles.
	 */
	public static Handler getWaitingDialogHandler(final Activity activity,
			final CharSequence message,
			final boolean dialogCanceledOnTouchOutside,
			final DialogInterface.OnKeyListener onKeyListener) {
		if (activity == null) {
			return null;
		}

		// new Handler() binds to the calling thread's Looper and throws if that thread has none;
		// messages are acted on only when that Looper is the main one, so a handler made on any
		// other thread ignores every message.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					switch (msg.what) {
					case WAITING_DIALOG_SHOW:
						// SHOW does nothing for a finishing activity or while a dialog is already
						// showing, so repeated SHOW messages never stack dialogs.
						if (!activity.isFinishing()) {
							if (mWaitingDialog == null
									|| !mWaitingDialog.isShowing()) {
								CharSequence charSequence = message;
								// A null or empty message falls back to the R.string.wating
								// resource.
								if (message == null || message.equals("")) {
									charSequence = activity
											.getString(R.string.wating);
								}

								mWaitingDialog = new ProgressDialog(activity);
								mWaitingDialog
										.setOnKeyListener(new DialogInterface.OnKeyListener() {
											@Override
											public boolean onKey(
													DialogInterface dialog,
													int keyCode, KeyEvent event) {
												// Back dismisses and then calls the caller's
												// listener; returning false leaves the key event to
												// the dialog's default handling as well.
												if (keyCode == KeyEvent.KEYCODE_BACK) {
													dialog.dismiss();

													if (onKeyListener != null) {
														onKeyListener.onKey(
																dialog,
																keyCode, event);
													}
												}
												return false;
											}
										});
								if (mWaitingDialog != null) {
									mWaitingDialog.setMessage(charSequence);
									// The flag controls only outside touches; a ProgressDialog is
									// cancelable by default, so back closes it either way.
									mWaitingDialog
											.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
									mWaitingDialog.show();
								}
							}
						}
						break;
					case WAITING_DIALOG_DISMISS:
						// The dismiss call is skipped once the activity is destroyed.
						if (mWaitingDialog != null && mWaitingDialog.isShowing()
								&& !activity.isDestroyed()) {
							mWaitingDialog.dismiss();
						}
						// The field is cleared even when the activity is destroyed and the dialog
						// was not dismissed, so the next SHOW always builds a new dialog.
						mWaitingDialog = null;
						break;
					}
				}
			}
		};
	}

	/**
	 * Shows the itemList texts as a list with optional title and message and no buttons; a row tap
	 * closes the dialog and reports that row's position. The dialog is stored in the shared
	 * alertDialog field, which the row handler reads.
	 */
	public static void showChoiceDialog(final Context ct, final String title,
			final String message, final CharSequence[] itemList,
			final DialogInterface.OnClickListener itemClickListener,
			final DialogInterface.OnKeyListener onKeyListener,
			final boolean dialogCanceledOnTouchOutside,
			final DialogInterface.OnCancelListener onCancelListener) {
		if (ct != null) {
			try {
				((Activity) ct).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							View dialog = View.inflate(ct,
									R.layout.choice_item_dialog, null);
							ListView listViewItems = (ListView) dialog
									.findViewById(R.id.listView_Items);
							LinearLayout titleTemplate = (LinearLayout) dialog.findViewById(R.id.linearLayout_TitleTemplate);
							TextView textViewTitle = (TextView) dialog
									.findViewById(R.id.textView_AlertTitle);
							textViewTitle.setTextAppearance(ct,
									android.R.style.TextAppearance_Medium);

							if (title != null && !title.equals("")) {
								titleTemplate.setVisibility(View.VISIBLE);
								textViewTitle.setText(title);
							} else {
								titleTemplate.setVisibility(View.GONE);
							}

							TextView textViewMessage = (TextView) dialog.findViewById(R.id.textView_AlertMessage);
							textViewMessage.setTextAppearance(ct, android.R.style.TextAppearance_Small);
							if (message != null && !message.equals("")) {
								textViewMessage.setVisibility(View.VISIBLE);
								textViewMessage.setText(message);
							} else {
								textViewMessage.setVisibility(View.GONE);
							}

							// The remember-setting row and the button row of the layout are
							// hidden, so the exits are a row tap, back, and an outside touch when
							// allowed.
							dialog.findViewById(R.id.relativeLayout_RememberSetting).setVisibility(View.GONE);
							dialog.findViewById(R.id.relativLayout_Buttons).setVisibility(View.GONE);

							// Each row map carries only the master text under
							// LISTVIEW_ITEM_MASTER_INFO; an empty itemList gives an empty list.
							ArrayList<HashMap<String, Object>> arrayItemList = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < itemList.length; i++) {
								HashMap<String, Object> choiceList = new HashMap<String, Object>();
								choiceList.put(LISTVIEW_ITEM_MASTER_INFO,
										itemList[i]);
								arrayItemList.add(choiceList);
							}

							CustomizedSimpleAdapter simpleAdapter = new CustomizedSimpleAdapter(
									ct,
									arrayItemList,
									R.layout.two_line_info_item,
									new String[] { LISTVIEW_ITEM_MASTER_INFO,
											LISTVIEW_ITEM_SLAVE_INFO },
									new int[] { R.id.textView_MasterDescriptor,
											R.id.textView_SlaveDescriptor });
							simpleAdapter
									.setTextAppearance(R.style.QTextAppearance_small);
							simpleAdapter.setClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The dialog is dismissed before the callback, and the
									// callback gets the shared field as its dialog argument.
									alertDialog.dismiss();
									int position = 0;
									// The position comes from the UtilViewHolder tag on the
									// clicked view; with no tag it stays 0, so the first row is
									// reported.
									UtilViewHolder holder = (UtilViewHolder) v
											.getTag();
									if (holder != null) {
										position = holder.position;
									}
									if (itemClickListener != null) {
										itemClickListener.onClick(alertDialog,
												position);
									}
								}
							});
							listViewItems.setAdapter(simpleAdapter);
							listViewItems
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											if (parent.getFocusedChild() != null) {
												parent.getFocusedChild()
														.setFocusable(false);
											}

											if (view != null) {
												view.setFocusable(true);
												view.requestFocus();
											}

										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
							listViewItems.setItemsCanFocus(true);
							listViewItems
									.setChoiceMode(ListView.CHOICE_MODE_NONE);
							listViewItems.setFocusable(true);
							listViewItems.requestFocus();

							AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
									ct);
							// The builder is left cancelable, so back and, when allowed, an
							// outside touch cancel the dialog and reach the cancel listener below
							// as well as this one.
							alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener(){
								@Override
								public boolean onKey(
										DialogInterface dialog,
										int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();

										if (onKeyListener != null) {
											onKeyListener.onKey(
													dialog,
													keyCode, event);
										}
									}
									return false;
								}
							});
							alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(
										DialogInterface dialog) {
									// Forwards cancellation after dismissing; it runs for back and
									// outside-touch cancels, not for a row tap, which calls
									// dismiss only.
									dialog.dismiss();
									if (onCancelListener != null) {
										onCancelListener.onCancel(dialog);
									}
								}
							});
							alertDialog = alertBuilder.setView(dialog)
									.create();
							alertDialog
									.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
							alertDialog.show();
						}
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}

	/**
	 * Title-and-icon dialog with OK and Cancel and no message; iconResID is passed straight to
	 * setIcon.
	 */
	public static void showAlertDialog(final Context ct, final String title,
			final int iconResID,
			final DialogInterface.OnClickListener positiveBtnClickListener,
			final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try {
				((Activity) ct).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							builder.setIcon(iconResID);

							builder.setPositiveButton(
									applicationContext.getResources()
											.getString(R.string.ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (positiveBtnClickListener != null) {
												positiveBtnClickListener
														.onClick(dialog, which);
											}
										}
									});
							builder.setNegativeButton(
									applicationContext.getResources()
											.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (negativeBtnClickListener != null) {
												negativeBtnClickListener
														.onClick(dialog, which);
											}
										}
									});

							// This local shadows the static alertDialog field, so this dialog is
							// not returned by getMultiItemDialog.
							AlertDialog alertDialog = builder.create();
							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.show();

						}
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}

	/**
	 * Shows the caller's EditText, prefilled with editTextString, under a title and optional
	 * message; typed text stays in et, so the positive listener reads it from there. et becomes
	 * the dialog's content view, and an Android view can have only one parent, so it must be
	 * detached before it is passed again.
	 */
	public static void showEditTextDialog(final Context ct,
			final String title, final String message, final EditText et,
			final String editTextString, final String positiveBtnString,
			final String negativeBtnString,
			final DialogInterface.OnClickListener positiveBtnClickListener,
			final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try {
				((Activity) ct).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							// WRAP_CONTENT in both directions replaces whatever layout params et
							// carried before.
							et.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							et.setText(editTextString);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							builder.setMessage(message);
							builder.setView(et);
							// A null or empty label falls back to the OK resource; the negative
							// label below falls back to Cancel in the same way.
							builder.setPositiveButton(
									positiveBtnString != null
											&& !positiveBtnString.equals("") ? positiveBtnString
											: applicationContext
													.getResources().getString(
															R.string.ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (positiveBtnClickListener != null) {
												positiveBtnClickListener
														.onClick(dialog, which);
											}
										}
									});
							builder.setNegativeButton(
									negativeBtnString != null
											&& !negativeBtnString.equals("") ? negativeBtnString
											: applicationContext
													.getResources()
													.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (negativeBtnClickListener != null) {
												negativeBtnClickListener
														.onClick(dialog, which);
											}
										}
									});
							AlertDialog alert = builder.create();
							alert.getWindow().setType(
									WindowManager.LayoutParams.TYPE_APPLICATION);
							alert.show();
							// Focus is requested after show, and the keyboard is asked for 200 ms
							// later so the new window has time to take focus first.
							et.requestFocus();
							et.postDelayed(new Runnable() {
								public void run() {
									InputMethodManager keyboard = (InputMethodManager) ct
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									keyboard.showSoftInput(et, 0);
								}
							}, 200);
						}
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}

	/**
	 * Shows a caller-built view under a title with positive and negative buttons whose null or
	 * empty labels fall back to OK and Cancel; the listeners read the view's state themselves.
	 */
	public static void showEditRatingDialog(final Context ct,
			final String title, final float rating,
			final View customDialogView, final String positiveBtnString,
			final String negativeBtnString,
			final DialogInterface.OnClickListener positiveBtnClickListener,
			final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try {
				((Activity) ct).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Context applicationContext = ct.getApplicationContext();
						if (applicationContext != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							// customDialogView becomes the content view, so, as with the EditText
							// above, it must have no parent when passed.
							builder.setView(customDialogView);
							builder.setPositiveButton(
									positiveBtnString != null
											&& !positiveBtnString.equals("") ? positiveBtnString
											: applicationContext
													.getResources().getString(
															R.string.ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (positiveBtnClickListener != null) {
												positiveBtnClickListener
														.onClick(dialog, which);
											}
										}
									});
							builder.setNegativeButton(
									negativeBtnString != null
											&& !negativeBtnString.equals("") ? negativeBtnString
											: applicationContext
													.getResources()
													.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (negativeBtnClickListener != null) {
												negativeBtnClickListener
														.onClick(dialog, which);
											}
										}
									});
							AlertDialog alert = builder.create();
							alert.getWindow().setType(
									WindowManager.LayoutParams.TYPE_APPLICATION);
							alert.show();
						}
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}
}
