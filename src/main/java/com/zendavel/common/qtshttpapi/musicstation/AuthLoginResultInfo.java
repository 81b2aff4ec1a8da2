/*
 * Holds the fields of a login result as plain text, one private String per value, each with a
 * matching getter and setter. Every field starts as the empty string, so a getter returns ""
 * rather than null until its setter is called with something else. Setters store the argument
 * exactly as given, with no checks or conversion, and the class keeps no other state.
 */
package com.zendavel.common.qtshttpapi.musicstation;

public class AuthLoginResultInfo 
{
    /**
     * Even values that read as yes/no flags, such as isAdmin and the feature fields below, are
     * kept as strings, so callers compare text rather than booleans. An unset field and a field
     * set to "" look the same.
     */
    private String status="";
    private String isAdmin="";
    private String userId="";
    /**
     * sid is stored exactly as set. Nothing here keeps it in step with userId or account, so a
     * caller that fills one must fill the others itself.
     */
    private String sid="";
    private String upnp="";
    private String localPlayback="";
    private String internetRadio="";
    private String id3TagEditor="";
    private String playlistManager="";
    private String usedSystemAccount="";
    /**
     * The three version fields (msVersion, builtinFirmwareVersion, appVersion) are separate
     * strings, with no parsing or ordering between them.
     */
    private String msVersion="";
    private String builtinFirmwareVersion="";
    private String appVersion="";
    private String auth="";
    private String account="";
    private String socialSharing="";
    private String email="";
    private String homes="";
    private String recycle="";
    private String qsync="";
    
	public String getStatus() 
	{
		return status;
	}
	public void setStatus(String status) 
	{
		this.status = status;
	}
	public String getIsAdmin() 
	{
		return isAdmin;
	}
	public void setIsAdmin(String isAdmin) 
	{
		this.isAdmin = isAdmin;
	}
	public String getUserId() 
	{
		return userId;
	}
	public void setUserId(String userId) 
	{
		this.userId = userId;
	}
	public String getSid() 
	{
		return sid;
	}
	public void setSid(String sid) 
	{
		this.sid = sid;
	}
	public String getUpnp() 
	{
		return upnp;
	}
	public void setUpnp(String upnp) 
	{
		this.upnp = upnp;
	}
	public String getLocalPlayback() 
	{
		return localPlayback;
	}
	public void setLocalPlayback(String localPlayback) 
	{
		this.localPlayback = localPlayback;
	}
	public String getInternetRadio() 
	{
		return internetRadio;
	}
	public void setInternetRadio(String internetRadio) 
	{
		this.internetRadio = internetRadio;
	}
	public String getId3TagEditor() 
	{
		return id3TagEditor;
	}
	public void setId3TagEditor(String id3TagEditor) 
	{
		this.id3TagEditor = id3TagEditor;
	}
	public String getPlaylistManager() 
	{
		return playlistManager;
	}
	public void setPlaylistManager(String playlistManager) 
	{
		this.playlistManager = playlistManager;
	}
	public String getUsedSystemAccount() 
	{
		return usedSystemAccount;
	}
	public void setUsedSystemAccount(String usedSystemAccount) 
	{
		this.usedSystemAccount = usedSystemAccount;
	}
	public String getMsVersion() 
	{
		return msVersion;
	}
	public void setMsVersion(String msVersion) 
	{
		this.msVersion = msVersion;
	}
	
	public String getBuiltinFirmwareVersion() {
		return builtinFirmwareVersion;
	}
	public void setBuiltinFirmwareVersion(String builtinFirmwareVersion) {
		this.builtinFirmwareVersion = builtinFirmwareVersion;
	}
	public String getAppVersion() 
	{
		return appVersion;
	}
	public void setAppVersion(String appVersion) 
	{
		this.appVersion = appVersion;
	}
	public String getAuth() 
	{
		return auth;
	}
	public void setAuth(String auth) 
	{
		this.auth = auth;
	}
	public String getAccount() {
		return account;
	}
	/**
	 * setAccount, like every setter here, accepts null, after which its getter returns null
	 * instead of the "" default.
	 */
	public void setAccount(String account) {
		this.account = account;
	}
	public String getSocialSharing() {
		return socialSharing;
	}
	public void setSocialSharing(String socialSharing) {
		this.socialSharing = socialSharing;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getHomes() {
		return homes;
	}
	public void setHomes(String homes) {
		this.homes = homes;
	}
	public String getRecycle() {
		return recycle;
	}
	public void setRecycle(String recycle) {
		this.recycle = recycle;
	}
	public String getQsync() {
		return qsync;
	}
	public void setQsync(String qsync) {
		this.qsync = qsync;
	}
}
