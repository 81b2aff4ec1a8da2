/*
 * Developer-mode settings screen that lets the user turn developer mode off, control diagnostic
 * logging and clear its log file, and send diagnostic data. onCreate sets up the title bar, then
 * initDevelopSwitch and initContent attach listeners to views from the layout, so both must run
 * after setContentView. Each switch change that could disable something goes through a
 * confirmation dialog from DialogManager, and declining or cancelling puts the switch back. The
 * only state held across events is the tap counter on the logger detail text; ten taps turn on NAS
 * icon debug mode.
 */
package com.zendavel.qremote.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.zendavel.deviceicon.imp.Setting;
import com.zendavel.qremote.R;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.zendavel.qremote.util.DialogManager;
import com.lanmetro.customerportallibrary.support.QCP_CustomerPortal;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.LogReporter;

public class DevelopActivity extends AppCompatActivity
{
    /**
     * Title bar taken from the included layout; its left button closes the screen and its right
     * switch is shown.
     */
    private TitleBar mTitlebar;
    /**
     * Counts taps on the logger detail text; it is never reset while this instance lives, so every
     * tap from the tenth onward repeats the enable call and toast, and a new activity instance
     * starts again from zero.
     */
    private int nClickCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_develop);

        mTitlebar = findViewById(R.id.include_title_bar);
        mTitlebar.setTitle(R.string.qbu_developer_mode);
        mTitlebar.setLeftBtnVisibility(View.VISIBLE);
        mTitlebar.setLeftBtnImg(this, R.drawable.ic_navigation_back);
        mTitlebar.setLeftBtnOnClickListener(new TitlebarLeftBtnOnClickListener());
        mTitlebar.setRightSwitchVisibility(View.VISIBLE);
        mTitlebar.setRightSwitchCompat(this);

        initDevelopSwitch();
        initContent();

        Button send_diag_collection_button = (Button)findViewById(R.id.btn_send_diagnostic_data);
        send_diag_collection_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The integer argument is passed to the customer portal as given, and the flow is
                // started with this activity as its context.
                QCP_CustomerPortal qcp = new QCP_CustomerPortal(2);
                qcp.start(DevelopActivity.this);
            }
        });
    }

    /**
     * Back button handler; it reports RESULT_CANCELED so a caller waiting on a result sees the
     * screen closed without a change.
     */
    class TitlebarLeftBtnOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The developer switch always starts checked, and only a change to unchecked reacts; the
     * dialog then decides whether developer mode really ends.
     */
    private void initDevelopSwitch()
    {
        try
        {
            final SwitchCompat actionView = findViewById(R.id.switchDeveloper);
            actionView.setChecked(true);
            actionView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Turning the switch back on does nothing here, which keeps the
                    // setChecked(true) calls in the negative and cancel handlers from opening the
                    // dialog again.
                    if(isChecked == false)
                    {
                        DialogManager.showAlertDialog3(DevelopActivity.this, DevelopActivity.this.getString(R.string.qbu_developer_mode), String.format(DevelopActivity.this.getString(R.string.qbu_warrning_close_develop_mode), DevelopActivity.this.getString(R.string.qbu_help_and_feedback)), -1, true, "", "", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // commit() writes the removal synchronously, so the flag is gone
                                // from storage before the screen is left; then DebugLog stays
                                // enabled only for a build marked debuggable, for example false in
                                // a release build.
                                DevelopActivity.this.getSharedPreferences("qbu_preferences", Context.MODE_PRIVATE).edit().remove("diagnostic_log_enable_internal_debug_mode").commit();
                                LogReporter.closeLogReportUI(DevelopActivity.this);
                                Setting.changeNASIconDebugMode(DevelopActivity.this, false);
                                DebugLog.setEnable((DevelopActivity.this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                                DevelopActivity.this.onBackPressed();
                            }
                        }, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Declining restores the checked state, so developer mode stays on
                                // as before.
                                actionView.setChecked(true);
                            }
                        }, new DialogInterface.OnCancelListener()
                        {

                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                // Dismissing the dialog without a button is treated like
                                // declining.
                                actionView.setChecked(true);
                            }
                        });
                    }
                }
            });
        }
        catch (Exception e)
        {
            // If a view is missing or setup throws, the error is only printed and the screen opens
            // without the switch listener.
            e.printStackTrace();
        }
    }

    private void initContent()
    {
        // The app's label resource is resolved to text and placed into the logger detail message.
        String apkName = getString(getApplicationContext().getApplicationInfo().labelRes);
        String strLoggerDetail = String.format(getString(R.string.qbu_detail_logger), apkName);
        TextView tvLoggerDetail = (TextView) findViewById(R.id.IDTV_DETAIL_LOGGER);
        tvLoggerDetail.setText(strLoggerDetail);
        tvLoggerDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is logged before the increment: taps one to nine leave it at 1 to 9,
                // and the tenth tap raises it to 10 and enables NAS icon debug mode.
                DebugLog.log("nClickCounter:"+nClickCounter);
                nClickCounter++;
                if(nClickCounter >= 10) {
                    DebugLog.log("0623 enable debug mode ");
                    Setting.changeNASIconDebugMode(DevelopActivity.this, true);
                    Toast.makeText(DevelopActivity.this, "start NAS icon debug mode", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Log Button
        Button btnClean = (Button) findViewById(R.id.IDBTN_Clean);
        // Clearing the log asks first; only the positive button acts, and the other two handlers
        // do nothing.
        btnClean.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogManager.showAlertDialog3(DevelopActivity.this, "", getString(R.string.qbu_message_clean_logger), -1, true, getString(R.string.qbu_ok), getString(R.string.qbu_no_thanks), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // After the file is deleted, a running recorder is stopped and started
                        // again with the same filter, so recording continues into a new file.
                        LogReporter.cleanLoggerFile(DevelopActivity.this);
                        String filterString = getString(R.string.DEBUG_LOG_FILTER);
                        if (LogReporter.getLogReorterEnabled(DevelopActivity.this)) {
                            LogReporter.sharedInstance().StopRecord();
                            LogReporter.sharedInstance().StartRecord(getApplicationContext(), filterString);
                        }
                    }
                }, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                }, new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {

                    }
                });
            }
        });

        // The logger switch starts from whether the reporter is enabled for the filter string read
        // from resources.
        final SwitchCompat switchLogger = (SwitchCompat) findViewById(R.id.switchLogger);
        final String filterString = getString(R.string.DEBUG_LOG_FILTER);
        switchLogger.setChecked(LogReporter.isLogReorterEnabled(getApplicationContext(), filterString));

        // This listener also fires when setChecked changes the state in code, so the syncing calls
        // below can re-enter it.
        switchLogger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (switchLogger.isChecked())
                {
                    // Turning logging on asks for confirmation; the switch already shows on while
                    // the dialog is open.
                    DialogManager.showAlertDialog3(DevelopActivity.this, getString(R.string.qbu_diagnostic_logging), getString(R.string.qbu_warrning_logger), -1, true, getString(R.string.qbu_enable), getString(R.string.qbu_no_thanks), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            LogReporter.setLogReorter(getApplicationContext(), true, filterString);
                            // The switch is set from the reporter's real state; if enabling did
                            // not take effect, this turns it off and the else branch runs the
                            // disable calls.
                            switchLogger.setChecked(LogReporter.isLogReorterEnabled(DevelopActivity.this, filterString));
                        }
                    }, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Declining disables logging and NAS icon debug mode, then syncing the
                            // switch to off fires the listener again, which repeats the two
                            // disable calls.
                            LogReporter.setLogReorter(getApplicationContext(), false);
                            Setting.changeNASIconDebugMode(DevelopActivity.this, false);
                            switchLogger.setChecked(LogReporter.isLogReorterEnabled(DevelopActivity.this, filterString));
                        }
                    }, new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            // Cancelling the dialog is handled exactly like declining.
                            LogReporter.setLogReorter(getApplicationContext(), false);
                            Setting.changeNASIconDebugMode(DevelopActivity.this, false);
                            switchLogger.setChecked(LogReporter.isLogReorterEnabled(DevelopActivity.this, filterString));
                        }
                    });
                }
                else
                {
                    // Turning the switch off needs no confirmation and disables both logging and
                    // NAS icon debug mode at once.
                    LogReporter.setLogReorter(getApplicationContext(), false);
                    Setting.changeNASIconDebugMode(DevelopActivity.this, false);
                }
            }
        });
    }

}
