/*
 * Builds the label for a myQNAPcloud Link connection. getConnectTypeDisplayString asks
 * getConnectVersionDisplay for a version tag, then formats it with a connection-type name chosen
 * from the numeric connect type.
 */
package com.lanmetro.common.library.login.myqnapcloudlink;

/**
 * Class used to manage myQNAPcloud Link
 */
public class QCL_CloudLinkUtil {
	public static final int MyQNAPcloudLinkV1 = 1;
	public static final int MyQNAPcloudLinkV2 = 2;
	
	public static final String CONNECT_TYPE_P2P = "P2P";
	public static final String CONNECT_TYPE_PELAY = "Relay";
	public static final String CONNECT_TYPE_LAN = "Lan";
	public static final String MYQNAPCLOUDLINK = "myQNAPcloud Link";
	public static final String CLOUDLINKV1 = "v1";
	public static final String CLOUDLINKV2 = "v2";
	public static final String DISPLAY_INFO = "%s %s - %s";
	public static final String DISPLAY_INFO_NONE = "%s %s";
	
	/**
	 * Get login type and connect type display string
	 */
	public static String getConnectTypeDisplayString(int loginType, int connectType){
		// The result starts as the bare product name, so if formatting throws, the caller still
		// gets a usable string.
		String result = MYQNAPCLOUDLINK;
		try{
			String version = getConnectVersionDisplay(loginType);
			
			// Connect types 2, 1 and 0 map to Lan, Relay and P2P. For example, loginType 2 with
			// connectType 1 gives "myQNAPcloud Link v2 - Relay", while any other connect type
			// drops the " - type" suffix.
			switch(connectType){
				case 2://Lan
					result = String.format(DISPLAY_INFO, MYQNAPCLOUDLINK, version ,CONNECT_TYPE_LAN);
					break;
				case 1://Relay
					result = String.format(DISPLAY_INFO, MYQNAPCLOUDLINK, version ,CONNECT_TYPE_PELAY);
					break;
				case 0://P2P
					result = String.format(DISPLAY_INFO, MYQNAPCLOUDLINK, version ,CONNECT_TYPE_P2P);
					break;
				default:
					result = String.format(DISPLAY_INFO_NONE, MYQNAPCLOUDLINK, version);
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Only a loginType equal to MyQNAPcloudLinkV2 yields "v2"; every other value, including
	 * unknown ones, falls back to "v1".
	 */
	public static String getConnectVersionDisplay(int loginType){
		String result = CLOUDLINKV1;

		if(loginType == MyQNAPcloudLinkV2){
			result = CLOUDLINKV2;
		}	
		
		return result;
	}
}
