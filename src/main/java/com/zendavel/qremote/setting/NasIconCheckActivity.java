/*
 * Debug screen for the device icon library: a typed model name is resolved to a cached icon file,
 * which is shown tinted with the current style color, next to text dumps of the debug
 * configuration and the icon database in use. A second field edits the debug URL; the confirm and
 * official buttons save it and, when it differs from the last saved value, delete the icon folder
 * and ask for a restart. The disable button turns debug mode off the same way, and onResume shows
 * the restart prompt whenever debug mode is found off. debugUrl carries the last saved URL between
 * these handlers.
 */
package com.zendavel.qremote.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IconPath;
import com.zendavel.deviceicon.imp.Setting;
import com.zendavel.qremote.R;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.zendavel.qremote.util.DialogManager;
import com.lanmetro.debugtools.DebugLog;

public class NasIconCheckActivity  extends AppCompatActivity
{
    private TitleBar mTitlebar;
    private ImageView imageView;
    private EditText mInput;
    private EditText mInputUrl;
    private TextView textView;
    /**
     * Last style color string read; useColor holds its parsed value and is parsed again only when
     * the string changes.
     */
    private String iconColor;
    private int useColor;
    /**
     * URL that was saved last; changePathAndShowResart compares the field's text against it to
     * decide whether a restart is needed.
     */
    private String debugUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_nasiconcheck);

        mTitlebar = findViewById(R.id.include_title_bar);
        mTitlebar.setTitle("DeviceIconDebugTest");

        mInput = findViewById(R.id.et_model_name);
        mInputUrl = findViewById(R.id.et_debug_url);
        if(mInputUrl != null)
        {
            // The field is filled with the stored URL and debugUrl copies it, so an untouched
            // field counts as unchanged on confirm.
            mInputUrl.setText(Setting.getDebugModeUrl(this));
            debugUrl = mInputUrl.getText().toString();
        }
        textView = findViewById(R.id.tv_info);

        imageView = findViewById(R.id.iv_icon);

        TextView tv_debug_config_info = findViewById(R.id.tv_debug_config_info);
        tv_debug_config_info.setText(QnapDeviceIcon.getDebugConfig().toString());

        TextView tv_db_info = findViewById(R.id.tv_db_info);
        tv_db_info.setText(QnapDeviceIcon.getUsingDbInfo().toString());

        Button btn = findViewById(R.id.dv_btn);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                UpdateIconFromEditTestContent();
            }
        });

        Button button_official = findViewById(R.id.button_official);
        button_official.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(mInputUrl != null)
                {
                    // The field is replaced by a fixed address, then saved exactly as the confirm
                    // button does.
                    mInputUrl.setText("https://update.example/SoftwareReleaseS.xml");
                }
                // The returned value becomes the new baseline, so pressing again without editing
                // shows no dialog.
                debugUrl = changePathAndShowResart(debugUrl );
            }
        });


        Button button_confirm = findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                debugUrl = changePathAndShowResart(debugUrl );
            }
        });

        Button button_disable = findViewById(R.id.button_disable);
        button_disable.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Turning debug mode off is followed by the same folder deletion and restart
                // prompt as a URL change.
                Setting.changeNASIconDebugMode(NasIconCheckActivity.this, false);
                showRestartDlg();
            }
        });
    }

    /**
     * The icon folder is deleted before the dialog shows, so cached icons are gone even if the
     * dialog is dismissed; its button only finishes this activity, and restarting the app is left
     * to the user.
     */
    private void showRestartDlg()
    {
        QnapDeviceIcon.deleteNASIconFolder();
        DialogManager.showAlertDialog2(NasIconCheckActivity.this, "Qremote", "Please restart app !!!!", new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    finish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    private String changePathAndShowResart(String compareString)
    {
        String newUrl = "";
        if(compareString == null)
        {
            compareString = "";
        }

        if(mInputUrl != null)
        {
            newUrl = mInputUrl.getText().toString();
        }
        DebugLog.log("0623 newUrl :"+newUrl);
        DebugLog.log("0623 compareString :"+compareString);
        if(newUrl != null && !newUrl.equalsIgnoreCase(compareString))
        {
            showRestartDlg();
        }
        // The URL is stored even when unchanged, and the stored value is returned to update
        // debugUrl.
        Setting.setDebugModeUrl(this, newUrl);
        return newUrl;
    }

    private void UpdateIconFromEditTestContent()
    {
        try
        {
            // A missing result or an empty path shows the placeholder icon with "DB error!"
            // instead.
            IconPath icon = QnapDeviceIcon.getPath(mInput.getText().toString());

            if(icon != null && !TextUtils.isEmpty(icon.path))
            {
                textView.setText(icon.cacheName);
                ImageLoader.getInstance().displayImage("file://" + icon.path, imageView);
            }
            else
            {
                textView.setText("DB error!");
                imageView.setImageResource(R.drawable.ic_nas_noname);
            }
            if (iconColor == null)
            {
                iconColor = QnapDeviceIcon.getCurrentStyleColorString();
                useColor = Color.parseColor(iconColor);
            }
            else
            {

                String nowColor = QnapDeviceIcon.getCurrentStyleColorString();
                if (!nowColor.equals(iconColor))
                {
                    iconColor = nowColor;
                    useColor = Color.parseColor(iconColor);
                }
            }

            // The tint applies to whatever image is shown, including the placeholder.
            imageView.setColorFilter(useColor);
        }
        catch (Exception e1)
        {
            // Any failure, such as a color string that does not parse, is only printed and leaves
            // the views as they are.
            e1.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coming back with debug mode off, for example after the disable button, shows the restart
        // prompt, which also deletes the icon folder and finishes the screen.
        if(!Setting.isNASIconDebugModeEnable(this))
        {
            showRestartDlg();
        }
    }

}
