/*
 * Serializable record describing one remote menu entry's icon names, display name, UUID and model
 * names, all initialised to empty strings. Identity comes from the UUID alone: equals and hashCode
 * both use it, so hashed collections treat icons with the same UUID as one entry.
 */
package com.zendavel.qremote.util;

import java.io.Serializable;

public class RemoteMenuIcon implements Serializable {

	/**
	 * Kept fixed so instances serialized with it still deserialize; changing it makes them fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -2120788994473404299L;
	private String mIconName 		= "";
    private String mDisplayName 	= "";
    private String mUuid 			= "";
    private String mIconPhone 		= "";
    private String mIconPad 		= "";
    private String mModelName 		= "";
    private String mInternalModelName = "";
    private String mDisplayModelName = "";
    public String getIconName() {
        return mIconName;
    }

    public void setIconName(String iconName) {
        mIconName = iconName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getIconPhone() {
        return mIconPhone;
    }

    public void setIconPhone(String iconPhone) {
        mIconPhone = iconPhone;
    }    

    public String getIconPad() {
        return mIconPad;
    }

    public void setIconPad(String iconPad) {
        mIconPad = iconPad;
    }    
    
    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        mModelName = modelName;
    }
    
    public String getInternalModelName() {
        return mInternalModelName;
    }

    public void setInternalModelName(String modelName) {
        mInternalModelName = modelName;
    }

    public String getDisplayModelName() {
        return mDisplayModelName;
    }

    public void setDisplayModelName(String displayModelName) {
        mDisplayModelName = displayModelName;
    }

    /**
     * Two icons with UUID "a1" are equal even if every other field differs. UUIDs must not be
     * null: a null one on either icon makes compareTo throw.
     */
    @Override
    public boolean equals(Object o) {
    	if(o instanceof RemoteMenuIcon){
    		RemoteMenuIcon icon = (RemoteMenuIcon)o;
    		if(this.getUuid().compareTo(icon.getUuid()) == 0){
    			return true;
    		}
    	}
    	return false;
    }

	/**
	 * Must stay consistent with equals, which is why it hashes only the UUID.
	 */
	@Override
	public int hashCode() {
		return this.getUuid().hashCode();
	}
}
