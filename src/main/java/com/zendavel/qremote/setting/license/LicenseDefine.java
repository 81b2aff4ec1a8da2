/*
 * Declares the integer ids that the license list screen switches on. The 3000-range ids each name
 * one third-party library and are mapped by LicenseDeclareListActivity to a display name and asset
 * URL, while the 1000-range ids name common modules that addSubmoduleLicenseToList expands into
 * several library ids. The two ranges do not overlap, so a module id passed where a library id is
 * expected matches no case and maps to an empty name.
 */
package com.zendavel.qremote.setting.license;

/**
 * Holds only compile-time constants that are inlined into the switch statements using them; two
 * constants with the same value in one switch would stop it compiling.
 */
public class LicenseDefine {

    //androidx
    public static final int QBU_THIRDPARTY_ANDROIDX_APPCOMPAT = 3000;
    /**
     * Library ids are not contiguous: 3013 to 3020, 3027 to 3029 and 3034 to 3039 are unused, so a
     * new id can take any free value in this range.
     */
    public static final int QBU_THIRDPARTY_ANDROIDX_ARCH_CORE = 3001;
    public static final int QBU_THIRDPARTY_ANDROIDX_BIOMETRIC = 3002;
    public static final int QBU_THIRDPARTY_ANDROIDX_CONSTRAINTLAYOUT = 3003;
    public static final int QBU_THIRDPARTY_ANDROIDX_CARDVIEW = 3004;
    public static final int QBU_THIRDPARTY_ANDROIDX_LEGACY = 3005;
    public static final int QBU_THIRDPARTY_ANDROIDX_LIFECYCLE = 3006;
    public static final int QBU_THIRDPARTY_ANDROIDX_MULTIDEX = 3007;
    public static final int QBU_THIRDPARTY_ANDROIDX_MEDIAROUTER = 3008;
    public static final int QBU_THIRDPARTY_ANDROIDX_PREFERENCE = 3009;
    public static final int QBU_THIRDPARTY_ANDROIDX_RECYCLERVIEW = 3010;
    public static final int QBU_THIRDPARTY_ANDROIDX_TEST = 3011;
    public static final int QBU_THIRDPARTY_ANDROIDX_GRIDLAYOUT = 3012;
    //kotlin
    public static final int QBU_THIRDPARTY_KOTLIN = 3030;
    /**
     * Though under the kotlin heading, each of these ids names its own library with its own
     * display name and URL case.
     */
    public static final int QBU_THIRDPARTY_GOOGLECODE_MP4PARSER = 3031;
    public static final int QBU_THIRDPARTY_JUNIT = 3032;
    public static final int QBU_THIRDPARTY_EASYPERMISSIONS = 3033;
    /**
     * Declaration order carries no meaning: 3041 is declared before 3040, and the list screen
     * sorts entries by display name.
     */
    public static final int QBU_THIRDPARTY_CAVEROCK_SVG = 3041;
    public static final int QBU_THIRDPARTY_IMAGEZOOM = 3040;
    public static final int QBU_THIRDPARTY_MICROLOG4ANDROID = 3047;

    /**
     * The 3021 to 3026 group; 3022 and 3025 share one license asset in getLicenseUrl while each
     * keeps its own display name.
     */
    public static final int QBU_THIRDPARTY_GOOGLE_ANDROID_MATERIAL = 3021;
    public static final int QBU_THIRDPARTY_GOOGLE_CODE_GSON = 3023;
    public static final int QBU_THIRDPARTY_GOOGLE_ANDROID_GMS = 3022;
    public static final int QBU_THIRDPARTY_GOOGLE_VR = 3024;
    public static final int QBU_THIRDPARTY_GOOGLE_FIREBASE = 3025;
    public static final int QBU_THIRDPARTY_GOOGLE_GMS = 3026;
    public static final int QBU_THIRDPARTY_JACKSON = 3042;
    public static final int QBU_THIRDPARTY_COMMONS_CODEC_JAR = 3043;
    public static final int QBU_THIRDPARTY_COMMONS_IO_JAR = 3044;
    public static final int QBU_THIRDPARTY_EVENTBUS_JAR = 3045;
    public static final int QBU_THIRDPARTY_UNIVERSAL_IMAGE_LOADER_JAR = 3046;

    /**
     * 3047 is declared above with the earlier ids; numbering continues here from 3048 through
     * 3056.
     */
    public static final int QBU_THIRDPARTY_BCPROV_JDK_JAR = 3048;
    public static final int QBU_THIRDPARTY_NINEOLDANDROIDS_JAR = 3049;
    public static final int QBU_THIRDPARTY_ORG_TESTNG = 3050;
    public static final int QBU_THIRDPARTY_CLINK_JAR = 3051;
    public static final int QBU_THIRDPARTY_LIBVLC = 3052;
    public static final int QBU_THIRDPARTY_HTTPMIME_JAR = 3053;
    public static final int QBU_THIRDPARTY_JACKRABBIT_WEBDAV_JAR = 3054;
    public static final int QBU_THIRDPARTY_JSOUP_JAR = 3055;
    /**
     * Highest library id. A new one needs cases in both getDisplayString and getLicenseUrl, or it
     * shows an empty name and the default asset.
     */
    public static final int QBU_THIRDPARTY_SQUAREUP_LEAKCANARY = 3056;

    //Common modules
    public static final int QBU_COMMONMODULE_IMAGEZOOM = 1000;
    /**
     * Module ids run from 1000 to 1020 without gaps; 1015, 1016 and 1018 have no case in
     * addSubmoduleLicenseToList and expand to nothing.
     */
    public static final int QBU_COMMONMODULE_PAGERSLEDINGTABSTRIP = 1001;
    public static final int QBU_COMMONMODULE_QNAPBASEUI = 1002;
    public static final int QBU_COMMONMODULE_QNAPBASEWRAPPER = 1003;
    public static final int QBU_COMMONMODULE_QNAPCHROMECASTLIB = 1004;
    public static final int QBU_COMMONMODULE_QNAPCLOUDANALYTICSLIB = 1005;
    public static final int QBU_COMMONMODULE_QNAPCOMMONLIB = 1006;
    public static final int QBU_COMMONMODULE_QNAPCUSTOMERPORTALLIB = 1007;
    public static final int QBU_COMMONMODULE_QNAPDEBUGTOOLSLIB = 1008;
    public static final int QBU_COMMONMODULE_QNAPDEVICEICONLIB = 1009;
    public static final int QBU_COMMONMODULE_QNAPMEDIAPLAYER = 1010;
    public static final int QBU_COMMONMODULE_QNAPPROJECTIONTYPECHECKER = 1011;
    public static final int QBU_COMMONMODULE_QNAPSHARESERVERINFOMGR = 1012;
    public static final int QBU_COMMONMODULE_QNAPSSLCERTIFICATEMGR = 1013;
    public static final int QBU_COMMONMODULE_QNAPSWIPEVIEW = 1014;
    public static final int QBU_COMMONMODULE_QNAPTRANSFERHTTPSERVERLIB = 1015;
    public static final int QBU_COMMONMODULE_QNAPTUTKCONTROLLIB = 1016;
    public static final int QBU_COMMONMODULE_QNAPVRVIEW = 1017;
    public static final int QBU_COMMONMODULE_QTSHTTP = 1018;
    public static final int QBU_COMMONMODULE_QTSUDP = 1019;
    /**
     * A module added after this contributes licenses only once it has its own case in
     * addSubmoduleLicenseToList and is passed to setCommonModuleList.
     */
    public static final int QBU_COMMONMODULE_VLCLIB = 1020;

}
