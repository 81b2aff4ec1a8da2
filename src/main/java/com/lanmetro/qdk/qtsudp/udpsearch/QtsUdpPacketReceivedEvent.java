package com.lanmetro.qdk.qtsudp.udpsearch;

/**
 * Told of each packet a control point receives, on the control point's receiving thread.
 */
public interface QtsUdpPacketReceivedEvent {
	void fire(QtsUdpPacketReceivedEventParam param);
}
