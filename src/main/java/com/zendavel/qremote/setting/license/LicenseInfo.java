/*
 * Plain mutable holder pairing an int index with a display name and a URL; the constructor sets
 * all three, and each has a getter and setter with no checks, so nulls and any index pass through
 * unchanged.
 */
package com.zendavel.qremote.setting.license;

public class LicenseInfo{
    
    private int    licenseIdx;
    private String licenseDisplayName;
    private String licenseUrl;
    
    
    public LicenseInfo(int licenseIdx, String licenseDisplayName, String licenseUrl)
    {
        super();
        this.licenseIdx = licenseIdx;
        this.licenseDisplayName = licenseDisplayName;
        this.licenseUrl = licenseUrl;
    }
    
    public int getLicenseIdx()
    {
        return licenseIdx;
    }
    
    public void setLicenseIdx(int licenseIdx)
    {
        this.licenseIdx = licenseIdx;
    }
    
    public String getLicenseDisplayName()
    {
        return licenseDisplayName;
    }
    
    public void setLicenseDisplayName(String licenseDisplayName)
    {
        this.licenseDisplayName = licenseDisplayName;
    }
    
    public String getLicenseUrl()
    {
        return licenseUrl;
    }
    
    public void setLicenseUrl(String licenseUrl)
    {
        this.licenseUrl = licenseUrl;
    }
}
