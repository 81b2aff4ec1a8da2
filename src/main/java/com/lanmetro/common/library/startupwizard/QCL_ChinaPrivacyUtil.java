/*
 * Builds the list of permissions the app's manifest requests for the mainland China privacy
 * notice, as HTML text with each permission shown by its system label.
 */
package com.lanmetro.common.library.startupwizard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Texts that the privacy notice for mainland China needs.
 */
public class QCL_ChinaPrivacyUtil {

    /** The app's requested permissions, one label per line (HTML line breaks). */
    public static String getPermissionStrings(Context context) {
        StringBuilder permissions = new StringBuilder();
        try {
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS is needed for requestedPermissions to be filled; an app that
            // requests nothing leaves it null, hence the check below.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    CharSequence label;
                    try {
                        label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A permission with no registered info falls back to its raw name, so one
                        // unknown entry does not drop the whole list.
                        label = permission;
                    }
                    // The separator goes only between entries: two permissions give "A<br>B", with
                    // nothing leading or trailing.
                    if (permissions.length() > 0)
                        permissions.append("<br>");
                    permissions.append(label);
                }
            }
        } catch (Exception e) {
            // On any other failure the labels gathered so far are returned, or "" if there are
            // none.
            e.printStackTrace();
        }
        return permissions.toString();
    }
}
