/*
 * Discovers servers on the local network over UDP and reports a sorted list, with duplicates
 * dropped by MAC, to a UI handler. The constructor starts a background HandlerThread and, for the
 * two UDP methods, builds a control point on port 8097. In async mode the control point is given
 * mPacketReceivedEvent, which forwards each packet to that thread. There the packet is parsed into
 * a Server and added to mServerList unless its MAC is already listed. A sorted copy is then sent
 * to the handler set by setUpdateUIHandler. Callers construct, optionally set the UI handler, call
 * start, and finish with stop or destroy.
 */
package com.zendavel.qremote.serverlogin;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanmetro.qdk.qtsudp.protocol.QtsUdpProtocols;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpControllPoint;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpPacketReceivedEvent;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpPacketReceivedEventParam;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpServerDeviceItem;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchController {

	/**
	 * Selects which branch start, search and stop take. UNKNOW_SEARCH makes each of them return
	 * false, and UPNP_SEARCH takes no action but returns true.
	 */
	public final static int UNKNOW_SEARCH = 0;
	public final static int UPNP_SEARCH = 1;
	public final static int UDP_SEARCH = 2;
	public final static int UDP_ASYNC_SEARCH = 3;

	private int searchMethod = UNKNOW_SEARCH;
	private QtsUdpControllPoint udpControllPoint = null;
	private Handler mUpdateUIServerListHandler = null;
	
	private HandlerThread mParsePacketHandlerThread = null;
	private Handler mParsePacketHandler = null;
	/**
	 * Filled and read on the parse thread and cleared by stop; after it is created, every access
	 * locks on the list itself.
	 */
	private ArrayList<Server> mServerList = null;
	/**
	 * Serves as the what for packets sent to the parse thread and also for lists sent to the UI
	 * handler. stop's removeMessages acts only on the parse thread's queue.
	 */
	public static final int SEARCH_UPDATE_UI_SERVER_LIST = 0;

	private QtsUdpPacketReceivedEvent mPacketReceivedEvent = new QtsUdpPacketReceivedEvent() {
		@Override
		public void fire(QtsUdpPacketReceivedEventParam param) {
			// Drops null events; the packet itself is parsed later on the parse thread, not in
			// this callback.
			if(param==null)
				return;
			Message msg = Message.obtain();
			if(msg==null)
				return;
			msg.what = SEARCH_UPDATE_UI_SERVER_LIST;
			msg.obj = param;
			if(mParsePacketHandler!=null)
				mParsePacketHandler.sendMessage(msg);
		}
	};
	
	public SearchController(Context context, int method) {
		this.searchMethod = method;
		
	    // Starts a dedicated looper thread, so all packet parsing and list updates run one at a
	    // time, in arrival order.
	    if(mParsePacketHandlerThread==null && mParsePacketHandler==null){
	    	mParsePacketHandlerThread = new HandlerThread("SearchLocalServerParsePacketHandlerThread");
	    	mParsePacketHandlerThread.start();
	    	mParsePacketHandler = new Handler(mParsePacketHandlerThread.getLooper()){
	    		@Override
	    		public void handleMessage(Message msg) {
	    			// process incoming messages here
	    			QtsUdpPacketReceivedEventParam param = (QtsUdpPacketReceivedEventParam)msg.obj;
	    			if(param==null)
	    				return;
	    			byte[] udpRawData = param.getByteArrayData();
	    			if(udpRawData==null)
	    				return;
	    			// only search acknowledgements are handled
	    			if(QtsUdpProtocols.getCmdHeaderCommandId(udpRawData)!=1)
	    				return;
	    			boolean isServerExist = false;
	    			final int BUFFER_SIZE = 23412;
	    			final int MODEL_NAME_BUFFER_SIZE = 1024;
	    			String strAddr = "";
	    			String localAddress = param.getLocalAddress();
	    			// Keeps only the text after the first "/", so "/addr" becomes "addr"; with no
	    			// slash, indexOf gives -1 and the whole string is kept.
	    			localAddress = localAddress.substring(
	    					localAddress.indexOf("/")+1, 
	    					localAddress.length());
	    			strAddr = localAddress;
	    			byte[] pTagData = new byte[BUFFER_SIZE];
	    			int nDataLen = QtsUdpProtocols.getTagData(udpRawData, 
	    					udpRawData.length, 
	    					1, 
	    					pTagData, 
	    					BUFFER_SIZE);
	    			// getTagData fills pTagData and returns a length, and the last counted byte is
	    			// dropped. A length of 5 yields a 4-byte name, and zero or less yields an
	    			// empty string.
	    			String serverName = new String(pTagData, 0, nDataLen>0?nDataLen-1:0);
	    			String macAddress = QtsUdpProtocols.getCmdHeaderMacAddress(udpRawData);
	    			
	    			// The values for tags 40, 41 and 73 are decoded the same way as the name, each
	    			// from a new 1024-byte buffer, into the three model-name strings.
	    			pTagData = new byte[MODEL_NAME_BUFFER_SIZE];
	    			nDataLen = QtsUdpProtocols.getTagData(udpRawData, 
	    					udpRawData.length, 
	    					40, 
	    					pTagData, 
	    					MODEL_NAME_BUFFER_SIZE);
	    			String modelName = new String(pTagData, 0, nDataLen>0?nDataLen-1:0);
	    			pTagData = new byte[MODEL_NAME_BUFFER_SIZE];
	    			nDataLen = QtsUdpProtocols.getTagData(udpRawData, 
	    					udpRawData.length, 
	    					41, 
	    					pTagData, 
	    					MODEL_NAME_BUFFER_SIZE);
	    			String internalModelName = new String(pTagData, 0, nDataLen>0?nDataLen-1:0);
	    			pTagData = new byte[MODEL_NAME_BUFFER_SIZE];
	    			nDataLen = QtsUdpProtocols.getTagData(udpRawData, 
	    					udpRawData.length, 
	    					73, 
	    					pTagData, 
	    					MODEL_NAME_BUFFER_SIZE);
	    			String displayModelName = new String(pTagData, 0, nDataLen>0?nDataLen-1:0);
	    			
	    			int httpServerPort = QtsUdpProtocols.getTagDataInt(udpRawData,
	    					udpRawData.length,
	    					32);
	    			
	    			for(int i=0;i<MODEL_NAME_BUFFER_SIZE;i++){
	    				pTagData[i] = 0;
	    			}
	    			int httpsServerPort = QtsUdpProtocols.getTagDataInt(udpRawData, 
	    					udpRawData.length, 
	    					53);
	    			// A non-positive HTTPS port result is normalized to -1.
	    			if(httpsServerPort<=0)
	    				httpsServerPort = -1;
	    			// The list is created lazily on the first packet. Duplicates are found by
	    			// comparing each stored server's getMAC0 with the header MAC, and an empty
	    			// list skips the scan.
	    			if(mServerList==null) {
	    				mServerList = new ArrayList<Server>();
	    			}
	    			else if(mServerList.size()>0){
	    				synchronized (mServerList) {
		    				for(Server info : mServerList){
		    					if(info.getMAC0().equals(macAddress)){
		    						isServerExist = true;
		    						break;
		    					}
		    				}
	    				}
	    			}
	    			ArrayList<String> macList = QtsUdpProtocols.getMacAddressListInBytes(udpRawData);
	    			// Only new MACs are added; a repeat packet from a known server still sends a
	    			// UI update below, with the unchanged list.
	    			if(isServerExist != true){
	    				QtsUdpServerDeviceItem item = 
	    						new QtsUdpServerDeviceItem(serverName.trim(), 
	    								strAddr.toString(), 
	    								httpServerPort, 
	    								httpsServerPort, 
	    								macList, 
	    								macAddress);
	    				synchronized (mServerList) {
		    				// item.getPreamble() is the fifth argument, which Server stores as
		    				// mac0, the value the duplicate scan above compares.
		    				Server server = new Server(item.getServerName(), 
		    						item.getLocalAddress(), 
		    						item.getIsConfigured(), 
		    						Integer.toString(item.getAdminPortNumber()), 
		    						item.getPreamble());
		    				server.setModelName(modelName);
		    				server.setInternalModelName(internalModelName);
		    				server.setDisplayModelName(displayModelName);
		    				mServerList.add(server);
	    				}
	    			}
	    			if(mUpdateUIServerListHandler!=null){
		    			msg = Message.obtain();
		    			if(msg==null)
		    				return;
		    			msg.what = SEARCH_UPDATE_UI_SERVER_LIST;
		    			// Sends a sorted copy, so the UI never holds the same list object this
		    			// thread keeps changing.
		    			msg.obj = sortingServerList(mServerList);
		    			mUpdateUIServerListHandler.sendMessage(msg);
	    			}
	    		}
	    	};
	    }
	    
		// UDP_SEARCH and UDP_ASYNC_SEARCH both bind a control point on port 8097. Other methods
		// leave udpControllPoint null, and start and stop never touch it for them.
		if (this.searchMethod == UPNP_SEARCH) {

		} else if (this.searchMethod == UDP_SEARCH) {

			udpControllPoint = new QtsUdpControllPoint(8097);

		} else if (this.searchMethod == UDP_ASYNC_SEARCH) {

			udpControllPoint = new QtsUdpControllPoint(8097);
		}
	}
	
	private ArrayList<Server> sortingServerList(ArrayList<Server> list){
		if(list==null)
			return null;
		ArrayList<Server> sortList;
		synchronized (list) {
			// Cloned under the list's lock, then sorted outside it; the clone is shallow, so the
			// Server objects themselves are shared.
			sortList = (ArrayList<Server>)list.clone();
		}
		// Null or empty names sort first and the rest sort case-insensitively, so "beta", "",
		// "Alpha" orders as "", "Alpha", "beta".
		Collections.sort(sortList, new Comparator<Server>(){
			@Override
			public int compare(Server lhs, Server rhs) {
				String objLhs = lhs.getName();
				String objRhs = rhs.getName();
				if(objLhs==null || objLhs.length()<=0)
					return (objRhs==null || objRhs.length()<=0) ? 0 : -1;
				else if(objRhs==null || objRhs.length()<=0)
					return 1;
				return objLhs.compareToIgnoreCase(objRhs);
			}
		});
		return sortList;
	}

	/**
	 * UDP_SEARCH starts the control point plainly. UDP_ASYNC_SEARCH starts it with
	 * mPacketReceivedEvent, the only place that callback is handed out.
	 */
	public boolean start() throws SocketException {

		if (this.searchMethod == UNKNOW_SEARCH) {

			return false;

		} else if (this.searchMethod == UPNP_SEARCH) {

		} else if (this.searchMethod == UDP_SEARCH) {

			udpControllPoint.start();

		} else if (this.searchMethod == UDP_ASYNC_SEARCH) {

			udpControllPoint.asyncStart(mPacketReceivedEvent);

		}

		return true;
	}
	
	/**
	 * Takes no action for any method; it only reports false for UNKNOW_SEARCH and true otherwise.
	 */
	public boolean search() {

		if (this.searchMethod == UNKNOW_SEARCH) {

			return false;

		} else if (this.searchMethod == UPNP_SEARCH) {

		} else if (this.searchMethod == UDP_SEARCH) {

		} else if (this.searchMethod == UDP_ASYNC_SEARCH) {

		}

		return true;
	}

	public boolean stop() {

		if (this.searchMethod == UNKNOW_SEARCH) {

			return false;

		} else if (this.searchMethod == UPNP_SEARCH) {

		} else if (this.searchMethod == UDP_SEARCH) {

			udpControllPoint.stop();

		} else if (this.searchMethod == UDP_ASYNC_SEARCH) {

			// In async mode the found list is emptied, the control point stopped and queued
			// packets discarded, so results after a later start begin from an empty list.
			if(mServerList!=null){
				synchronized (mServerList) {
					mServerList.clear();
				}
			}
			udpControllPoint.asyncStop();
			if(mParsePacketHandler!=null){
				mParsePacketHandler.removeMessages(SEARCH_UPDATE_UI_SERVER_LIST);
			}
		}

		return true;
	}
	
	public void destroy(){
		// Stops first, then quits the parse thread's looper and clears the thread reference, so a
		// second call finds it null and skips this block.
		stop();
		if(mParsePacketHandler!=null && mParsePacketHandlerThread!=null){
			mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
			HandlerThread tmpThread = mParsePacketHandlerThread;
			mParsePacketHandlerThread = null;
			tmpThread.getLooper().quit();
		}
	}
	
	/**
	 * May be set or replaced at any time; the parse thread reads it for each packet and skips the
	 * UI message while it is null.
	 */
	public void setUpdateUIHandler(Handler handler){
		mUpdateUIServerListHandler = handler;
	}
}
