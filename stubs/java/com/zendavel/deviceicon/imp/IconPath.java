/* Stand-in for the maker's device-icon service (see QnapDeviceIcon): where a model's icon file is. */
package com.zendavel.deviceicon.imp;

public class IconPath {
	public String path;
	public String cacheName;
}
