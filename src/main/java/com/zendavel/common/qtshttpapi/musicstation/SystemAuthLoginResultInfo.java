/*
 * Holds the fields of a system login reply as plain strings, each starting as "" and exposed
 * through a getter and setter that store values unchanged. Port numbers and enable flags are kept
 * as text, so callers must parse or compare them themselves. One field, multiMediaEnabled, is
 * reachable through two accessor pairs that differ only in capitalisation, and both pairs read and
 * write the same value.
 */
package com.zendavel.common.qtshttpapi.musicstation;

public class SystemAuthLoginResultInfo {

	private String version = "";
    private String build = "";
    /**
     * All four ports are strings. An unset port reads as "", not 0, so converting it with
     * Integer.parseInt throws NumberFormatException.
     */
    private String webPort = "";
    private String webSSLPort = "";
    private String systemPort = "";
    private String systemSSLPort = "";
    /**
     * The enabled and enable fields are stored as text flags, and this class does not define which
     * values mean on or off.
     */
    private String msv2WebEnabled = "";
    private String msv2WebSSLEnabled = "";
    private String multiMediaEnabled = "";
    private String webEnable = "";
    private String webSSLEnable = "";
    private String musicStationEnable = "";
    /**
     * authPassed and authSid are independent. Setting one neither clears nor checks the other, so
     * an object may hold a sid while authPassed is still empty.
     */
    private String authPassed = "";
    private String authSid = "";
	private String isAdmin = "";
	/**
	 * errorValue starts as "" and is never derived from the other fields.
	 */
	private String errorValue = "";
	/**
	 * The four model name fields are set separately, and none falls back to another when empty.
	 */
	private String modelName = "";
	private String internalModelName = "";
	private String displayModelName = "";
	private String deviceModelName = "";

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getWebPort() {
		return webPort;
	}

	public void setWebPort(String webPort) {
		this.webPort = webPort;
	}

	public String getWebSSLPort() {
		return webSSLPort;
	}

	public void setWebSSLPort(String webSSLPort) {
		this.webSSLPort = webSSLPort;
	}

	public String getSystemPort() {
		return systemPort;
	}

	public void setSystemPort(String systemPort) {
		this.systemPort = systemPort;
	}

	public String getSystemSSLPort() {
		return systemSSLPort;
	}

	public void setSystemSSLPort(String systemSSLPort) {
		this.systemSSLPort = systemSSLPort;
	}

	public String getMsv2WebEnabled() {
		return msv2WebEnabled;
	}

	public void setMsv2WebEnabled(String msv2WebEnabled) {
		this.msv2WebEnabled = msv2WebEnabled;
	}

	public String getMsv2WebSSLEnabled() {
		return msv2WebSSLEnabled;
	}

	public void setMsv2WebSSLEnabled(String msv2WebSSLEnabled) {
		this.msv2WebSSLEnabled = msv2WebSSLEnabled;
	}

	/**
	 * This pair uses the field multiMediaEnabled, the same one behind getMultiMediaEnabled below,
	 * so a value set through either pair is visible through both.
	 */
	public String getMultimediaEnabled() {
		return multiMediaEnabled;
	}

	public void setMultimediaEnabled(String multimediaEnabled) {
		this.multiMediaEnabled = multimediaEnabled;
	}

	public String getWebEnable() {
		return webEnable;
	}

	public void setWebEnable(String webEnable) {
		this.webEnable = webEnable;
	}

	public String getWebSSLEnable() {
		return webSSLEnable;
	}

	public void setWebSSLEnable(String webSSLEnable) {
		this.webSSLEnable = webSSLEnable;
	}

	public String getMusicStationEnable() {
		return musicStationEnable;
	}

	public void setMusicStationEnable(String musicStationEnable) {
		this.musicStationEnable = musicStationEnable;
	}

	/**
	 * Second accessor pair for multiMediaEnabled. For example, after setMultimediaEnabled("1"),
	 * getMultiMediaEnabled() returns "1".
	 */
	public String getMultiMediaEnabled() {
		return multiMediaEnabled;
	}

	public void setMultiMediaEnabled(String multiMediaEnabled) {
		this.multiMediaEnabled = multiMediaEnabled;
	}

	public String getAuthPassed() {
		return authPassed;
	}

	public void setAuthPassed(String authPassed) {
		this.authPassed = authPassed;
	}

	public String getAuthSid() {
		return authSid;
	}

	public void setAuthSid(String authSid) {
		this.authSid = authSid;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getErrorValue() {
		return errorValue;
	}

	public void setErrorValue(String errorValue) {
		this.errorValue = errorValue;
	}
	
	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getInternalModelName() {
		return internalModelName;
	}

	public void setInternalModelName(String internalModelName) {
		this.internalModelName = internalModelName;
	}

	public String getDisplayModelName() {
		return displayModelName;
	}

	public void setDisplayModelName(String displayModelName) {
		this.displayModelName = displayModelName;
	}

	public String getDeviceModelName() {
		return deviceModelName;
	}

	public void setDeviceModelName(String deviceModelName) {
		this.deviceModelName = deviceModelName;
	}

}
