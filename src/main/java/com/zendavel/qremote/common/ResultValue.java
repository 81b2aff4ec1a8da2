/*
 * Defines integer result codes, with zero for success and negative values for distinct failures,
 * and turns a code back into its constant's name for logging or display.
 */
package com.zendavel.qremote.common;

public class ResultValue {
	public static final int S_OK = 0;
	public static final int E_FAILED = -1;
	public static final int E_CONNECTION_FAIL = -2;
	public static final int E_NETWORK_USE_3G = -3;
	public static final int E_NETWORK_DISCONNECTED = -4;	
	public static final int E_CANCELLED = -5;
	public static final int E_XRANDR_FAILED = -6;
	public static String getName(int nValue)
	{		
		// Any value without a matching case, such as -7 or 1, skips the switch and returns
		// NOT_DEFINED.
		String strValue="NOT_DEFINED";
		switch(nValue)
		{
		case S_OK: strValue="S_OK"; break;
		case E_FAILED: strValue="E_FAILED"; break;
		case E_CONNECTION_FAIL: strValue="E_CONNECTION_FAIL"; break;
		case E_NETWORK_USE_3G: strValue="E_NETWORK_USE_3G"; break;
		case E_NETWORK_DISCONNECTED: strValue="E_NETWORK_DISCONNECTED"; break;
		case E_CANCELLED: strValue="E_CANCELLED"; break;
		case E_XRANDR_FAILED: strValue="E_XRANDR_FAILED"; break;
		}
		return strValue;
	}
}
