/*
 * Shows a privacy and licence agreement screen and records whether the user accepts it. onCreate
 * inflates the layout, and initUI then fills a scrollable, link-aware text view with HTML. That
 * HTML comes from a format string plus the EULA and privacy link texts, with permission text added
 * when the app language is zh-cn. Accept stores 1 and finishes the activity; cancel stores 0 and
 * sends the user to the home screen.
 */
package com.zendavel.qremote.startupwizard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.zendavel.qremote.R;
import com.lanmetro.common.library.startupwizard.QCL_ChinaPrivacyUtil;
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;

public class NewPrivacyActivity extends Activity{

    private Button   mAcceptBtn      = null;
    private Button   mCancelBtn      = null;
    private TextView mDetail = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);        
        
        // The layout must be set before initUI, since initUI looks its views up by ID.
        setContentView(R.layout.qbu_layout_new_privacy_fragment);
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }    

    @Override
    protected void onResume() {
        super.onResume();
    }    
    
    /**
     * Launches the home screen through an ACTION_MAIN/CATEGORY_HOME intent; NEW_TASK starts it in
     * its own task, and a failure is only printed.
     */
    public void bringAPPtoHome() {
        try {
            Intent HomeIntent = new Intent(Intent.ACTION_MAIN);
            HomeIntent.addCategory(Intent.CATEGORY_HOME);
            HomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(HomeIntent);            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
    
    private void initUI()
    {
        try {
            mAcceptBtn = (Button)findViewById(R.id.acceptButton);
            mCancelBtn = (Button)findViewById(R.id.cancelButton);
            mDetail = (TextView)findViewById(R.id.qbu_IDTV_Info);
            mDetail.setMovementMethod(new ScrollingMovementMethod()); 
            // This call replaces the scrolling method set just above; LinkMovementMethod is a
            // ScrollingMovementMethod subclass, so the text still scrolls and its links also
            // respond to taps.
            mDetail.setMovementMethod(LinkMovementMethod.getInstance());
            String detail;

            String eulaLinkText = QCL_NewPrivacyUtil.getEULAlink();
            String policyTitleString = QCL_NewPrivacyUtil.getPrivacylink();
            // The simplified-Chinese format takes a third argument, the permission text, so the
            // two branches need differently shaped format strings.
            if(QCL_HelperUtil.getLanguageString().equalsIgnoreCase("zh-cn")) {
                detail = String.format(NewPrivacyActivity.this.getString(R.string.policy_license_china_detail_info), eulaLinkText, policyTitleString
                        , QCL_ChinaPrivacyUtil.getPermissionStrings(NewPrivacyActivity.this));
            }else{
                detail = String.format(NewPrivacyActivity.this.getString(R.string.qbu_policy_license_detail_info), eulaLinkText, policyTitleString);
            }
            mDetail.setText(HtmlCompat.fromHtml(detail,0));
            
            
            mAcceptBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    QCL_NewPrivacyUtil.setUserSelect(NewPrivacyActivity.this, 1);
                    finish();
                }
            });
            mCancelBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){

                    QCL_NewPrivacyUtil.setUserSelect(NewPrivacyActivity.this, 0);
                    // Unlike accept, this leaves the activity unfinished.
                    bringAPPtoHome();
                }
            });            
        }catch(Exception e) {
            // Any setup failure is only printed, which can leave the buttons without listeners.
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }    
}
