/*
 * Static helpers shared by the apps. They pick a cache directory, show a blocking dialog with the
 * unsupported-old-database message, classify a host string as a cloud-suffix name, a DDNS name or
 * dotted IPv4 text, compare a stored Server with names the NAS reports, and map a model name to a
 * drawable. The host checks build on each other: checkIsDDNS rejects cloud-suffix hosts first, and
 * checkIsSameNAS falls back on both checks when the Server has no stored name of that kind.
 * Mismatches come back as a formatted message string rather than an exception.
 */
package com.zendavel.common.qtshttpapi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.zendavel.common.R;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.qtshttpapi.loginmanager.Server;

import java.util.regex.Pattern;

public class CommonResource {
	
	//myQNAPcloud domain suffix
	public static final String MYQNAPCLOUD_FULL_PATH = ".myqnapcloud.com";
	
	/**
	 * Prefers the external cache dir and falls back to the internal one; returns "" for a null
	 * context or when both are null.
	 */
	public static String getAvailableCacheDirPath(Context ct){
		String Ret="";
		if(ct!=null){
			if(ct.getExternalCacheDir()!=null){
				Ret=ct.getExternalCacheDir().toString();				
			}else if(ct.getCacheDir()!=null){
				Ret=ct.getCacheDir().toString();				
			}
		}
		return Ret;
	}
	
	/**
	 * ct must be an Activity. A ClassCastException from the cast is caught and logged, and then no
	 * dialog is shown. The dialog is built inside the posted Runnable on the UI thread.
	 */
	public static void showUpdateVersionMessageDialog(final Context ct) {
		if(ct!=null){
			try{
				//Show version not supported dialog
		        ((Activity)ct).runOnUiThread( new Runnable() {
					@Override
					public void run() {
						Context appContext = ct.getApplicationContext();
    					if(appContext!=null){
    						String curPackageName = appContext.getPackageName();
    						String appName="";
    						// The app name is chosen from the package name. For any package
    						// outside the five checked it stays "", so the title is empty and the
    						// message gets an empty name.
    						if(curPackageName.equalsIgnoreCase("com.zendavel.qfile")){
    							appName=appContext.getResources().getString(R.string.qfile);
    						}else if(curPackageName.equalsIgnoreCase("com.zendavel.qmusic")){
    							appName=appContext.getResources().getString(R.string.qmusic);
    						}else if(curPackageName.equalsIgnoreCase("com.zendavel.qphoto")){
    							appName=appContext.getResources().getString(R.string.qphoto);
    						}else if(curPackageName.equalsIgnoreCase("com.zendavel.qmanager")){
    							appName=appContext.getResources().getString(R.string.qmanager);
    						}else if(curPackageName.equalsIgnoreCase("com.zendavel.qvideo")){
    							appName=appContext.getResources().getString(R.string.qvideo);
    						}
    						String message = String.format(appContext.getResources().getString(R.string.str_not_support_old_database), appName);
    		        		// The builder gets the Activity, so the dialog is an ordinary application
    		        		// window on the Activity's window token and needs no overlay permission.
    		        		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
    		        		builder.setTitle(appName);
    		        		builder.setMessage(message);
    		        		// Not cancelable, so only the confirm button closes the dialog.
    		        		builder.setCancelable(false);
    		        		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
    		        			@Override
    		        			public void onClick(DialogInterface dialog, int id) {
    		        				dialog.cancel();
    		        			}
    		        		});
    		        		AlertDialog alert = builder.create();
    		        		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    		        		alert.show();
	        			}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * selServer and its host must be non-null. A bare host is expanded only when it has no dot and
	 * the stored cloud name equals host plus the suffix exactly (case-sensitive). For example,
	 * host "mynas" with that stored name returns the stored name; any other host is returned
	 * unchanged.
	 */
	public static String getFullHostName(Server selServer){
		String hostFullName = selServer.getHost();
		
			if(!hostFullName.isEmpty()){
				if(hostFullName.indexOf(".")==-1){
					if(selServer.getMycloudnas().equals(selServer.getHost() + ".myqnapcloud.com")){
						hostFullName = selServer.getHost() + ".myqnapcloud.com";
					}
				}
			}
			
		return hostFullName;
	}
	
	public static boolean checkIsDDNS(String strHost) {
		boolean Ret=false;
		if(strHost!=null && strHost.isEmpty()==false){
			if(checkIsMyQNAPcloud(strHost)){
				return Ret;
			}else if(strHost.charAt(0)=='.' || strHost.charAt(strHost.length()-1)=='.'){
				return Ret;
			}else if(strHost.indexOf(".")!=-1){
				for(int i=0;i<strHost.length();i++){
					if(strHost.charAt(i) >= 'A' && strHost.charAt(i) <= 'Z' || strHost.charAt(i) >= 'a' && strHost.charAt(i) <= 'z'){
						Ret=true;
						break;
					}
				}
			}
		}
		return Ret;
	}
	
	public static boolean checkIsLanExternalIP(String strHost) {
		boolean Ret=false;
		if(strHost!=null && strHost.isEmpty()==false && countOccurrences(strHost,".")==3){
			if(strHost.charAt(0)==' ' || strHost.charAt(strHost.length()-1)==' '){
				return Ret;
			}else{
				for(int i=0;i<strHost.length();i++){
					if((strHost.charAt(i) >= '0' && strHost.charAt(i) <= '9') || strHost.charAt(i)=='.'){
						Ret=true;
					}else{
						Ret=false;
						break;
					}
				}
			}
		}
		return Ret;
	}
	
	/**
	 * Counts non-overlapping matches by jumping past each one: "aaaa" searched for "aa" gives 2,
	 * not 3.
	 */
	public static int countOccurrences(String container, String content) {
	    int offset = 0, occurrences = 0;
	    while((offset = container.indexOf(content, offset)) != -1) {
	        offset += content.length();
	        occurrences++;
	    }
	    return occurrences;
	}

	public static boolean checkIsMyQNAPcloud(String strHost) {
		boolean Ret=false;
		if(strHost!=null && strHost.isEmpty()==false){
			if(strHost.toLowerCase().contains(MYQNAPCLOUD_FULL_PATH)){
				Ret=true;
			}
		}
		return Ret;
	}
	
	/**
	 * ServerInfo needs at least three entries: index 1 is compared with the cloud name and index 2
	 * with the DDNS name, both case-insensitively. Returns "" when nothing mismatches; otherwise
	 * it returns str_login_wrong_nas filled with the mismatched labels joined by newlines.
	 */
	public static String checkIsSameNAS(Context ct, Server server, String[] ServerInfo) {
		String Ret="";

		String strErrorMiss = "";
		// With no stored cloud name, the host itself is compared, but only if it is a cloud-suffix
		// host; otherwise this check is skipped.
		if(server.getMycloudnas().isEmpty()){
			if(checkIsMyQNAPcloud(server.getHost())){
				if(!server.getHost().toLowerCase().equals(ServerInfo[1].toLowerCase())){
					strErrorMiss = "myQNAPcloud";
				}
			}
		}else{
			if(!server.getMycloudnas().toLowerCase().equals(ServerInfo[1].toLowerCase())){
				strErrorMiss = "myQNAPcloud";
			}
		}
		
		// Same rule for DDNS. The newline is added only when a cloud mismatch is already recorded.
		if(server.getDDNS().isEmpty()){
			if(checkIsDDNS(server.getHost())){
				if(!server.getHost().toLowerCase().equals(ServerInfo[2].toLowerCase())){
					if(!strErrorMiss.isEmpty()){
						strErrorMiss += "\n";
					}
					strErrorMiss += "DDNS";
				}
			}
		}else{
			if(!server.getDDNS().toLowerCase().equals(ServerInfo[2].toLowerCase())){
				if(!strErrorMiss.isEmpty()){
					strErrorMiss += "\n";
				}
				strErrorMiss += "DDNS";
			}
		}
		
		if(!strErrorMiss.isEmpty()){
			Ret = ct.getResources().getString(R.string.str_login_wrong_nas, strErrorMiss);
		}
		return Ret;
	}
	
	/**
	 * Falls back to ic_nas_unknown for null, empty or unmatched names, and for bay counts that
	 * have no icon.
	 */
	public static int getImageIdFromModelName(String modelName) {
		int resourceId = R.drawable.ic_nas_unknown;
		if (modelName != null && !modelName.equals("")) {
			DebugLog.log("Input NAS Model Name: "+modelName.trim());
			int pureNumber_length = 0;			
			String modelNameLowercase = modelName.toLowerCase();
			// Qgenie
			if(modelNameLowercase.startsWith("tgb") || modelNameLowercase.startsWith("qgenie")){
				resourceId = R.drawable.ic_qgenie;
				DebugLog.log("NAS Model: Qgenie");
			} else {
				// Splits at "-", so "ts-451u" gives series "ts" and bay part "451u". A name made
				// only of dashes yields an empty array and takes the unknown branch.
				String[] splitString = modelNameLowercase.split("-");
				if (splitString != null && splitString.length > 0) {
					String seriesString = splitString[0];		
					// IS
					if(seriesString.startsWith("is")) {
						resourceId = R.drawable.ic_nas_is;
						DebugLog.log("NAS Model: IS Series");
					} 
					// HS
					else if(seriesString.startsWith("hs")) {
						resourceId = R.drawable.ic_nas_hs;
						DebugLog.log("NAS Model: HS Series");
					} 
					// VS/TS/GS/CS/SS
					else if (splitString.length > 1 && splitString[1] != null && splitString[1].matches(".*[0-9].*")) {
						// The bay part is everything after the first "-". A "u" anywhere in it
						// marks rack models. A bay part with no digits skips this branch and keeps
						// ic_nas_unknown.
						String bayString = splitString[1];
						boolean isU_Series = false;
						if (bayString.contains("u")) {
							isU_Series = true;
						}
						Pattern p = Pattern.compile("[^0-9]");
						// Strips every non-digit, so "451u" becomes "451". The branch condition
						// guarantees at least one digit, so parseInt gets a number.
						String pureNumber = p.matcher(bayString).replaceAll("").trim();
						// Series other than these four and vs keep the unknown icon, even with a
						// numeric bay part.
						if(seriesString.startsWith("ts") || seriesString.startsWith("gs") || seriesString.startsWith("cs") || seriesString.startsWith("ss")) {
							// The count is the number divided by 100 with integer division: 451
							// gives 4 and 1685 gives 16.
							pureNumber_length = Integer.parseInt(pureNumber) / 100;						
							// Rack models map by range, so "ts-451u" gives 4 and ic_nas_1u. A
							// count of 0, as for "53u", matches no range and stays unknown.
							if (isU_Series) {
								if (pureNumber_length > 0 && pureNumber_length <= 4) { // 1U~4U
									resourceId = R.drawable.ic_nas_1u;
									DebugLog.log("NAS Model: TS, GS, CS, SS U-Series 1~4 bay");
								} else if (pureNumber_length > 4 && pureNumber_length <= 8) { // 5U~8U
									resourceId = R.drawable.ic_nas_2u;
									DebugLog.log("NAS Model: TS, GS, CS, SS U-Series 5~8 bay");
								} else if (pureNumber_length > 8 && pureNumber_length <= 12) { // 9U~12U
									resourceId = R.drawable.ic_nas_3u;
									DebugLog.log("NAS Model: TS, GS, CS, SS U-Series 9~12 bay");
								} else if (pureNumber_length > 12) { // 12U above
									resourceId = R.drawable.ic_nas_4u;
									DebugLog.log("NAS Model: TS, GS, CS, SS U-Series 12 bay above");
								}
							} else {
								// Desktop models need an exact count. 3, 7 and 9 have no icon and
								// stay unknown, while 10 and above share ic_nas_10.
								if (pureNumber_length == 1) { // 1 bay
									resourceId = R.drawable.ic_nas_1;
									DebugLog.log("NAS Model: TS, GS, CS, SS Series 1 bay");
								} else if (pureNumber_length == 2) { // 2 bay
									resourceId = R.drawable.ic_nas_2;
									DebugLog.log("NAS Model: TS, GS, CS, SS Series 2 bay");
								} else if (pureNumber_length == 4) { // 4 bay
									resourceId = R.drawable.ic_nas_4;
									DebugLog.log("NAS Model: TS, GS, CS, SS Series 4 bay");
								} else if (pureNumber_length == 5) { // 5 bay
									resourceId = R.drawable.ic_nas_5;
									DebugLog.log("NAS Model: TS, GS, CS, SS Series 5 bay");
								} else if (pureNumber_length == 6) { // 6 bay
									resourceId = R.drawable.ic_nas_6;
									DebugLog.log("NAS Model: TS, GS, CS, SS Series 6 bay");
								} else if (pureNumber_length == 8) { // 8 bay
									resourceId = R.drawable.ic_nas_8;
									DebugLog.log("NAS Model: TS, GS, CS, SS Series 8 bay");
								} else if (pureNumber_length >= 10) { // 10/12 bay
									resourceId = R.drawable.ic_nas_10;
									DebugLog.log("NAS Model: TS, GS, CS, SS Series 10 bay");
								} 
							}
						} else if(seriesString.startsWith("vs")) {
							// Here the count is the number divided by 1000, so "vs-4108" gives 4
							// and then ic_nas_4 through the same mapping as above.
							pureNumber_length = Integer.parseInt(pureNumber) / 1000;						
							if (isU_Series) {
								if (pureNumber_length > 0 && pureNumber_length <= 4) { // 1U~4U
									resourceId = R.drawable.ic_nas_1u;
									DebugLog.log("NAS Model: VS U-Series 1~4 bay");
								} else if (pureNumber_length > 4 && pureNumber_length <= 8) { // 5U~8U
									resourceId = R.drawable.ic_nas_2u;
									DebugLog.log("NAS Model: VS U-Series 5~8 bay");
								} else if (pureNumber_length > 8 && pureNumber_length <= 12) { // 9U~12U
									resourceId = R.drawable.ic_nas_3u;
									DebugLog.log("NAS Model: VS U-Series 9~12 bay");
								} else if (pureNumber_length > 12) { // 12U above
									resourceId = R.drawable.ic_nas_4u;
									DebugLog.log("NAS Model: VS U-Series 12 bay above");
								}
							} else {
								if (pureNumber_length == 1) { // 1 bay
									resourceId = R.drawable.ic_nas_1;
									DebugLog.log("NAS Model: VS Series 1 bay");
								} else if (pureNumber_length == 2) { // 2 bay
									resourceId = R.drawable.ic_nas_2;
									DebugLog.log("NAS Model: VS Series 2 bay");
								} else if (pureNumber_length == 4) { // 4 bay
									resourceId = R.drawable.ic_nas_4;
									DebugLog.log("NAS Model: VS Series 4 bay");
								} else if (pureNumber_length == 5) { // 5 bay
									resourceId = R.drawable.ic_nas_5;
									DebugLog.log("NAS Model: VS Series 5 bay");
								} else if (pureNumber_length == 6) { // 6 bay
									resourceId = R.drawable.ic_nas_6;
									DebugLog.log("NAS Model: VS Series 6 bay");
								} else if (pureNumber_length == 8) { // 8 bay
									resourceId = R.drawable.ic_nas_8;
									DebugLog.log("NAS Model: VS Series 8 bay");
								} else if (pureNumber_length >= 10) { // 10/12 bay
									resourceId = R.drawable.ic_nas_10;
									DebugLog.log("NAS Model: VS Series 10 bay");
								} 
							}
						} 
					} 
				} else {
					// Reached only when the split yields no parts.
					resourceId = R.drawable.ic_nas_unknown;
					DebugLog.log("NAS Model: Unknown");
				}
			}				
		}
		return resourceId;
	}

}
