/*
 * Builds the list of third-party licenses the app declares and opens the chosen one in
 * LicenseContentActivity. onCreate first expands a fixed set of common-module ids into their
 * third-party license ids, then adds the app's own license ids; every id goes through
 * addLicenseToList, which maps it to a display name and asset URL and skips names already present.
 * The list is then sorted by name and its names fed to an ArrayAdapter, so a row position equals
 * an index into mLicenseList, which onItemClick uses to pick the title and URL it passes on as
 * intent extras.
 */
package com.zendavel.qremote.setting.license;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendavel.qremote.R;
import com.zendavel.qremote.common.SystemConfig;
import com.zendavel.qremote.common.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also serves as the ListView's item click listener, registered in onCreate once the adapter is
 * set.
 */
public class LicenseDeclareListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private TitleBar mTitlebar;
    /**
     * One LicenseInfo per distinct display name, compared ignoring case. After onCreate builds the
     * adapter from it, it must not change, or list rows and entries would no longer line up by
     * index.
     */
    protected List<LicenseInfo> mLicenseList = new ArrayList<LicenseInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_license_listview);

        mTitlebar = (TitleBar)findViewById(R.id.include_title_bar);
        mTitlebar.setTitle(R.string.qbu_about_license_page);

        // Only these seven module ids are expanded on this screen; modules with a case in
        // addSubmoduleLicenseToList but absent here, such as the VLC or base UI ids, add nothing.
        // Example: the analytics id adds appcompat, then the common-lib id offers eight licenses,
        // of which appcompat is skipped as a duplicate, so seven new entries result.
        setCommonModuleList(new int[]{LicenseDefine.QBU_COMMONMODULE_QNAPCLOUDANALYTICSLIB,
                                      LicenseDefine.QBU_COMMONMODULE_QNAPCOMMONLIB,
                                      LicenseDefine.QBU_COMMONMODULE_QNAPCUSTOMERPORTALLIB,
                                      LicenseDefine.QBU_COMMONMODULE_QNAPDEBUGTOOLSLIB,
                                      LicenseDefine.QBU_COMMONMODULE_QNAPDEVICEICONLIB,
                                      LicenseDefine.QBU_COMMONMODULE_QNAPSSLCERTIFICATEMGR,
                                      LicenseDefine.QBU_COMMONMODULE_QTSUDP});

        // Runs after the module list, so app entries a module already added, here appcompat
        // (analytics id) and material and constraintlayout (customer-portal id), are skipped
        // rather than listed twice.
        setAPPLicenseList(new int[]{LicenseDefine.QBU_THIRDPARTY_ANDROIDX_MULTIDEX,
                                    LicenseDefine.QBU_THIRDPARTY_CAVEROCK_SVG,
                                    LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT,
                                    LicenseDefine.QBU_THIRDPARTY_ANDROIDX_LEGACY,
                                    LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_MATERIAL,
                                    LicenseDefine.QBU_THIRDPARTY_ANDROIDX_PREFERENCE,
                                    LicenseDefine.QBU_THIRDPARTY_ANDROIDX_CONSTRAINTLAYOUT});


        ListView list = (ListView) findViewById(R.id.IDLV_LICENSE);

        // Sorting and adapter setup happen only when the layout has this list view. The sort must
        // come before the adapter is built so that row N and mLicenseList index N refer to the
        // same license.
        if(list != null) {

            //Sort
            Collections.sort(mLicenseList, new Comparator<LicenseInfo>() {
                @Override
                public int compare(LicenseInfo o1, LicenseInfo o2) {
                    // If comparing throws, the pair is treated as equal and the sort continues.
                    int loc = 0;
                    try{
                        loc = o1.getLicenseDisplayName().compareToIgnoreCase(o2.getLicenseDisplayName());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    return loc;
                }
            });

            // Bind to our new adapter.
            List<String> licenseName = new ArrayList<String>();
            // Names are copied in sorted order, so the row at position N shows
            // mLicenseList.get(N).getLicenseDisplayName().
            for(LicenseInfo info : mLicenseList){
                licenseName.add(info.getLicenseDisplayName());
            }
            list.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_1, licenseName));

            // Clicks go to onItemClick below, which reads mLicenseList by the clicked position.
            list.setOnItemClickListener(this);
        }

        // Only when ENABLE_INTERNAL_DEBUG_MODE is set is the left button shown and wired to close
        // this screen.
        if(SystemConfig.ENABLE_INTERNAL_DEBUG_MODE){
            mTitlebar.setLeftBtnVisibility(View.VISIBLE);
            mTitlebar.setLeftBtnImg(this, R.drawable.ic_navigation_back);
            mTitlebar.setLeftBtnOnClickListener(new TitlebarLeftBtnOnClickListener() );
        }
    }

    class TitlebarLeftBtnOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private String getLicenseUrl(int licenseDefine) {
        String url = "file:///android_asset/apache_v2_1.txt";
        switch (licenseDefine) {
            case LicenseDefine.QBU_THIRDPARTY_GOOGLECODE_MP4PARSER:
                url = "file:///android_asset/apache_v2_1.txt";
                break;
            // The Android GMS and Firebase ids share one license asset while keeping separate
            // display names.
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_GMS:
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_FIREBASE:
                url = "file:///android_asset/androidsoftwaredevelopmentkit.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_GMS:
                url = "file:///android_asset/playserviceplugins.txt";
                break;
            // These androidx ids all share the apache_v2 asset, the same file
            // LicenseContentActivity falls back to when it gets no extras.
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_ARCH_CORE:
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_LEGACY:
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_LIFECYCLE:
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_MEDIAROUTER:
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_MULTIDEX:
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_CARDVIEW:
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_BIOMETRIC:
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_RECYCLERVIEW:
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_GRIDLAYOUT:
                url = "file:///android_asset/apache_v2.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_MATERIAL:
                url = "file:///android_asset/material.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_CONSTRAINTLAYOUT:
                url = "file:///android_asset/constraintlayout.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_PREFERENCE:
                url = "file:///android_asset/preferences.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_CAVEROCK_SVG:
                url = "file:///android_asset/androidsvg.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT:
                url = "file:///android_asset/appcompat.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_JUNIT:
                url = "file:///android_asset/junit.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_KOTLIN:
                url = "file:///android_asset/kotlin.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_TEST:
                url = "file:///android_asset/androidtest.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_EASYPERMISSIONS:
                url = "file:///android_asset/easypermissions.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_IMAGEZOOM:
                url = "file:///android_asset/imagezoom.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_CODE_GSON:
                url = "file:///android_asset/gson.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_VR:
                url = "file:///android_asset/vr.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_JACKSON:
                url = "file:///android_asset/jackson.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_COMMONS_CODEC_JAR:
                url = "file:///android_asset/commonscodec.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_COMMONS_IO_JAR:
                url = "file:///android_asset/commonsio.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_EVENTBUS_JAR:
                url = "file:///android_asset/eventbus.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_UNIVERSAL_IMAGE_LOADER_JAR:
                url = "file:///android_asset/imageloader.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_BCPROV_JDK_JAR:
                url = "file:///android_asset/bouncycastle.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_NINEOLDANDROIDS_JAR:
                url = "file:///android_asset/nineoldandroids.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_CLINK_JAR:
                url = "file:///android_asset/clink.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_LIBVLC:
                url = "file:///android_asset/libvlc.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_HTTPMIME_JAR:
                url = "file:///android_asset/httpmime.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_JACKRABBIT_WEBDAV_JAR:
                url = "file:///android_asset/jackrabbit.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_JSOUP_JAR:
                url = "file:///android_asset/jsoup.txt";
                break;
            case LicenseDefine.QBU_THIRDPARTY_SQUAREUP_LEAKCANARY:
                url = "file:///android_asset/leakcanary.txt";
                break;
            default:
                url = "file:///android_asset/apache_v2_1.txt";
                break;
        }
        return url;
    }
    
    /**
     * Maps a third-party id to the name shown in the list, which addLicenseToList also uses as the
     * duplicate key and onCreate as the sort key. Every third-party id in LicenseDefine has a
     * case; any other value, including a module id, returns an empty string.
     */
    private String getDisplayString(int licenseDefine) {
        String str_title = "";
        switch (licenseDefine) {
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_ARCH_CORE: str_title = "androidx.arch.core"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_BIOMETRIC: str_title = "androidx.biometric"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_LIFECYCLE: str_title = "androidx.lifecycle"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_MEDIAROUTER: str_title = "androidx.mediarouter"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_MULTIDEX: str_title = "androidx.multidex"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_CARDVIEW: str_title = "androidx.cardview"; break;
            case LicenseDefine.QBU_THIRDPARTY_JUNIT: str_title = "JUnit"; break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_MATERIAL: str_title = "com.google.android.material"; break;
            case LicenseDefine.QBU_THIRDPARTY_CAVEROCK_SVG: str_title = "AndroidSVG"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT: str_title = "androidx.appcompat"; break;
            case LicenseDefine.QBU_THIRDPARTY_KOTLIN: str_title ="kotlin"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_CONSTRAINTLAYOUT: str_title = "androidx.constraintlayout"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_PREFERENCE: str_title = "androidx.preference"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_LEGACY: str_title = "androidx.legacy"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_TEST: str_title = "androidx.test"; break;
            case LicenseDefine.QBU_THIRDPARTY_EASYPERMISSIONS: str_title = "EasyPermissions"; break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLECODE_MP4PARSER: str_title = "com.googlecode.mp4parser"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_RECYCLERVIEW: str_title = "androidx.recyclerview"; break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_FIREBASE: str_title = "com.google.firebase"; break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_VR: str_title = "com.google.vr"; break;
            case LicenseDefine.QBU_THIRDPARTY_IMAGEZOOM: str_title = "ImageZoom"; break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_CODE_GSON: str_title = "com.google.code.gson"; break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_GMS: str_title = "com.google.android.gms"; break;
            case LicenseDefine.QBU_THIRDPARTY_GOOGLE_GMS: str_title = "com.google.gms.google-services"; break;
            case LicenseDefine.QBU_THIRDPARTY_ANDROIDX_GRIDLAYOUT: str_title = "androidx.gridlayout"; break;
            case LicenseDefine.QBU_THIRDPARTY_JACKSON: str_title = "jackson"; break;
            case LicenseDefine.QBU_THIRDPARTY_COMMONS_CODEC_JAR: str_title = "Apache Commons Codec library"; break;
            case LicenseDefine.QBU_THIRDPARTY_COMMONS_IO_JAR: str_title = "Apache Commons IO library"; break;
            case LicenseDefine.QBU_THIRDPARTY_EVENTBUS_JAR: str_title = "EventBus"; break;
            case LicenseDefine.QBU_THIRDPARTY_UNIVERSAL_IMAGE_LOADER_JAR: str_title = "Universal Image Loader"; break;
            case LicenseDefine.QBU_THIRDPARTY_MICROLOG4ANDROID: str_title = "microlog4android"; break;
            case LicenseDefine.QBU_THIRDPARTY_LIBVLC: str_title = "LibVLC"; break;
            case LicenseDefine.QBU_THIRDPARTY_NINEOLDANDROIDS_JAR: str_title = "NineOldAndroids"; break;
            case LicenseDefine.QBU_THIRDPARTY_BCPROV_JDK_JAR: str_title = "Bouncy Castle Cryptography APIs"; break;
            case LicenseDefine.QBU_THIRDPARTY_ORG_TESTNG: str_title = "TestNG"; break;
            case LicenseDefine.QBU_THIRDPARTY_CLINK_JAR: str_title = "CyberLink for Java UPnP tool"; break;
            case LicenseDefine.QBU_THIRDPARTY_HTTPMIME_JAR: str_title = "httpmime"; break;
            case LicenseDefine.QBU_THIRDPARTY_JACKRABBIT_WEBDAV_JAR: str_title = "Apache Jackrabbit WebDAV"; break;
            case LicenseDefine.QBU_THIRDPARTY_JSOUP_JAR: str_title = "JSoup Java HTML Parser"; break;
            case LicenseDefine.QBU_THIRDPARTY_SQUAREUP_LEAKCANARY: str_title = "com.squareup.leakcanary"; break;
        }
        return str_title;
    }

    /**
     * Appends a LicenseInfo for the id unless an entry with the same display name is already
     * present. The scan is linear over the current list, so adding n distinct ids costs about
     * n*n/2 name comparisons, which is small for a few dozen entries.
     */
    private void addLicenseToList(int licenseDefine){
        try {
            boolean findSame = false;
            String display = getDisplayString(licenseDefine);

            for (LicenseInfo info : mLicenseList) {
                // Matching is by display name, not id, ignoring case: two ids with the same name,
                // or several unmapped ids that all map to the empty name, keep only the first one
                // added.
                if (display.equalsIgnoreCase(info.getLicenseDisplayName()) == true) {
                    findSame = true;
                    break;
                }
            }

            if (findSame == false) {
                // The asset URL is looked up only for ids that get a new entry, and the id is
                // stored alongside name and URL.
                LicenseInfo newInfo = new LicenseInfo(licenseDefine, display, getLicenseUrl(licenseDefine));
                mLicenseList.add(newInfo);
            }
        }catch(Exception e){
            // A failure is printed and this id is skipped; entries already in the list stay.
            e.printStackTrace();
        }
    }

    /**
     * Expands a common-module id into the third-party licenses that module uses, adding each
     * through addLicenseToList so overlaps between modules collapse into one entry. Module ids
     * 1015, 1016 and 1018 have no case here and add nothing.
     */
    private void addSubmoduleLicenseToList(int submoduleDefine) {
        // Call order inside a case only decides which id keeps a shared name; the displayed order
        // comes from the sort in onCreate.
        switch (submoduleDefine){
            case LicenseDefine.QBU_COMMONMODULE_IMAGEZOOM:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_IMAGEZOOM);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                break;
            case LicenseDefine.QBU_COMMONMODULE_PAGERSLEDINGTABSTRIP:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_LEGACY);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPBASEUI:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_CAVEROCK_SVG);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JUNIT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_EASYPERMISSIONS);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_CONSTRAINTLAYOUT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_PREFERENCE);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_MATERIAL);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_RECYCLERVIEW);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_LEGACY);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPBASEWRAPPER:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPCHROMECASTLIB:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_GMS);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_MEDIAROUTER);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPCLOUDANALYTICSLIB:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPCOMMONLIB:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_GOOGLE_CODE_GSON);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_GMS);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_COMMONS_CODEC_JAR);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_COMMONS_IO_JAR);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_EVENTBUS_JAR);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_UNIVERSAL_IMAGE_LOADER_JAR);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JACKSON);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPCUSTOMERPORTALLIB:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_CONSTRAINTLAYOUT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_CARDVIEW);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_RECYCLERVIEW);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_MATERIAL);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JUNIT);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPDEBUGTOOLSLIB:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_MICROLOG4ANDROID);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPDEVICEICONLIB:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_EASYPERMISSIONS);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JUNIT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_TEST);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPMEDIAPLAYER:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JUNIT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPPROJECTIONTYPECHECKER:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JUNIT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_TEST);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_GOOGLECODE_MP4PARSER);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPSHARESERVERINFOMGR:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPSSLCERTIFICATEMGR:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_BCPROV_JDK_JAR);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPSWIPEVIEW:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_RECYCLERVIEW);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JUNIT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_NINEOLDANDROIDS_JAR);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QNAPVRVIEW:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_TEST);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JUNIT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_GOOGLE_VR);
                break;
            case LicenseDefine.QBU_COMMONMODULE_QTSUDP:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JUNIT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ORG_TESTNG);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_CLINK_JAR);
                break;
            // Eight licenses, tied with the common-lib case; only this case adds the kotlin,
            // lifecycle, arch core and LibVLC ids.
            case LicenseDefine.QBU_COMMONMODULE_VLCLIB:
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_JUNIT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_APPCOMPAT);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_GOOGLE_ANDROID_MATERIAL);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_KOTLIN);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_LIFECYCLE);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_ARCH_CORE);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_ANDROIDX_MULTIDEX);
                addLicenseToList(LicenseDefine.QBU_THIRDPARTY_LIBVLC);
                break;
        }
    }
    /**
     * A null or empty array adds nothing. Ids expand in array order; a module listed twice is
     * harmless, since every license it adds is already present the second time. Calls must happen
     * before onCreate sorts and binds the list, since later additions would not reach the adapter.
     */
    protected void setCommonModuleList(int[] commonModuleInfoList) {
        if( (commonModuleInfoList == null) || (commonModuleInfoList.length == 0)){
            return;
        }

        for( int i=0; i<commonModuleInfoList.length; i++){
            addSubmoduleLicenseToList(commonModuleInfoList[i]);
        }
    }

    /**
     * Adds each id directly, without module expansion, with the same null and empty handling as
     * setCommonModuleList and the same need to run before the adapter is built.
     */
    protected void setAPPLicenseList(int[] applicenseInfoList) {
        if( (applicenseInfoList == null) || (applicenseInfoList.length == 0)){
            return;
        }

        for( int i=0; i<applicenseInfoList.length; i++){
            addLicenseToList(applicenseInfoList[i]);
        }
    }

    /**
     * Relies on the clicked position matching the mLicenseList index, which holds because the
     * adapter was built from the list after sorting.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View listItemView, int position, long rowid) {
        try{
            // Positions outside the list are ignored instead of indexing past its end.
            if( (position < 0) || (position >= mLicenseList.size())){
                return;
            }
            String lincenseName = mLicenseList.get(position).getLicenseDisplayName();
            String licenseURL = mLicenseList.get(position).getLicenseUrl();
            try {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // "title" and "url" are the keys LicenseContentActivity.onCreate reads; renaming
                // one side breaks the other.
                bundle.putString("title", lincenseName);
                bundle.putString("url", licenseURL);
                intent.putExtras(bundle);
                intent.setClass(this, LicenseContentActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                // A failure to start the content screen is logged and the list stays on screen.
                DebugLog.log(e);
            }
        }catch(Exception e){
            DebugLog.log(e);
        }
    }
}
