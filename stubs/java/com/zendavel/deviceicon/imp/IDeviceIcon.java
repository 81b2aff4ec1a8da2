/* Stand-in for the maker's device-icon service (see QnapDeviceIcon): the callback interface. */
package com.zendavel.deviceicon.imp;

public interface IDeviceIcon {

	interface DataChangeCallback {
		void onDeviceIconDataChanged();
	}
}
