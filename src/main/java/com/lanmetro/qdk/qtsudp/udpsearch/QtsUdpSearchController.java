/*
 * Discovers NAS devices on the local network through UDP broadcast, multicast and QNE broadcast
 * control points, and reports what it finds to a UI Handler. Each reply packet is parsed on a
 * background HandlerThread into a QtsUdpRemoteNAS and added to an accumulating list. The
 * constructor picks the control points from a bit mask of UDP types and builds the parse handler.
 * startSearchNAS starts those points; in async mode they hand packets to mPacketReceivedEvent,
 * which posts them to the parse handler. stopSearchNAS stops them and quits the parse thread, and
 * an optional callback can veto single devices before they are listed.
 */
package com.lanmetro.qdk.qtsudp.udpsearch;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.lanmetro.qdk.qtsudp.QtsUdpInterface;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNASType;
import com.lanmetro.qdk.qtsudp.protocol.QtsUdpProtocols;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.cybergarage.upnp.DeviceList;

public class QtsUdpSearchController implements QtsUdpInterface {
	public static final String TAG = "SearchController - ";
	
	// SearchMethodType
	public static final int UNKNOW_SEARCH = 0;
	public static final int UPNP_SEARCH = 1;
	public static final int UDP_SEARCH = 2;
	public static final int UDP_ASYNC_SEARCH = 3;
	/**
	 * UDP_TYPE_* values are bit flags combined with OR, so a udp_type of 3 selects both broadcast
	 * and multicast, and 7 selects all three control points.
	 */
	public static final int UDP_TYPE_BROADCAST = 1;
	public static final int UDP_TYPE_MULTICAST = 2;
	public static final int UDP_TYPE_BROADCAST_QNE = 4;
	
	
	/**
	 * Bits for mSupportBit; isSupportModel admits the matching model families only when the bit is
	 * set, and rejects them otherwise.
	 */
	public static final int SUPPORT_JBOD = 1;
	public static final int SUPPORT_SWITCH = 2;

	/**
	 * Value of Message.what for every UI update; Message.obj carries a sorted copy of the server
	 * list, not the live list.
	 */
	public static final int SEARCH_UPDATE_UI_SERVER_LIST = 0;
	
	public interface QtsUdpSearchControllerInterface{
		/**
		 * Returning true drops the parsed device before it is added; it is called on the parse
		 * thread, not the UI thread.
		 */
		boolean SkipThisDevice(QtsUdpRemoteNAS udpdata);
	}
	private int searchMethod = UNKNOW_SEARCH;
	private int mSupportBit=0; 
	private DeviceList devicelist;

	
	private QtsUdpControllPoint mBroadcastControlPoint=null;
	private QtsMulticastControllPoint mMulticastControlPoint=null;
	
	/**
	 * control point for searching QNE broadcast
	 */
	private QtsQneUpdControlPoint mBroadcastControlPointQNE=null;
	
	/* handler to update ui with server list */
	private Handler mUpdateUIServerListHandler=null;
		
	/* thread/handler to parse search event */
	private HandlerThread mParsePacketHandlerThread=null;
	private Handler mParsePacketHandler=null;

	
	/**
	 * Created lazily by the first command-1 packet that passes the model check; it is shared
	 * between the parse thread and sortingServerList.
	 */
	private ArrayList<QtsUdpRemoteNAS> mServerList=null;

	/* sorting type */
	public static final int SORTING_TYPE_NONE=0;
	public static final int SORTING_TYPE_NAME=1;
	public static final int SORTING_TYPE_COUNT=2;
	private int mSortingType=SORTING_TYPE_NAME;
	
	/* udp type */
	private int mUdpType=UDP_TYPE_BROADCAST;

	/* interface for searching nas */
	private QtsUdpSearchControllerInterface mQtsUdpSearchControllerInterface=null;

	public void setQtsUdpSearchControllerInterface(QtsUdpSearchControllerInterface inter)
	{
		mQtsUdpSearchControllerInterface=inter;
	}
	
	
	/**
	 * If start() throws SocketException, the exception is printed and false is returned without
	 * calling search().
	 */
	@Override
	public boolean startSearchNAS()
	{
		boolean boolReturn=false;
		try {
			boolReturn= start();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		if(boolReturn)
		{
			return search();
		}
		else
		{
			return boolReturn;
		}
	}
	
	
	/**
	 * destroy() calls stop() again, so the control points are stopped twice; the result is always
	 * true.
	 */
	@Override
	public boolean stopSearchNAS()
	{
		stop();
		destroy();
		return true;
	}
	
	public QtsUdpSearchController(Context context, int method, Handler updateuiserverlisthandler)
	{
		// Defaults to broadcast only, with no support bits.
		this(context,method,UDP_TYPE_BROADCAST,0,updateuiserverlisthandler);
	}
	
	public QtsUdpSearchController(Context context, int method,int udp_type, Handler updateuiserverlisthandler)
	{
		this(context,method,udp_type,0,updateuiserverlisthandler);
	}
	
	
	public QtsUdpSearchController(Context context, int method, int udp_type, int supportBit, Handler updateuiserverlisthandler)
	{
		// Uses port 8097, which is handed to the broadcast and QNE control points only.
		this(context,method,udp_type,supportBit,8097,updateuiserverlisthandler);
	}
	
	
	
	/* method is one of UPNP_SEARCH|UDP_SEARCH|UDP_ASYNC_SEARCH
	   updateuiserverlisthandler is to update ui with server list, message.obj stores the arraylist.
	 */
	public QtsUdpSearchController(Context context, int method,int udp_type, int supportBit, int port, Handler updateuiserverlisthandler)
	{
		searchMethod = method;
		mUpdateUIServerListHandler=updateuiserverlisthandler;
		mUdpType = udp_type;
		mSupportBit = supportBit;

		// If none of the three known bits is set, as with udp_type 0 or 8, the search falls back
		// to broadcast only.
		if( (((mUdpType&UDP_TYPE_BROADCAST)==0)&&((mUdpType&UDP_TYPE_MULTICAST)==0)&&((mUdpType&UDP_TYPE_BROADCAST_QNE)==0)) )
		{
			mUdpType=UDP_TYPE_BROADCAST;
		}
		
		
		// Both fields are still null at this point in a constructor, so every instance starts its
		// own parse thread.
		if(mParsePacketHandlerThread==null&&mParsePacketHandler==null)
		{
			mParsePacketHandlerThread=new HandlerThread("SearchLocalServerParsePacketHandlerThread");
			mParsePacketHandlerThread.start();
			mParsePacketHandler=new Handler(mParsePacketHandlerThread.getLooper())
			{
				@Override
				public void handleMessage(Message msg) {
					QtsUdpPacketReceivedEventParam param=(QtsUdpPacketReceivedEventParam)msg.obj;
					if(param==null)
						return;
					byte [] dataByte=param.getByteArrayData();
					if(dataByte==null)
						return;
					// Only command id 1 is handled; any other id returns without sending a UI
					// update.
					int cmdid=QtsUdpProtocols.getCmdHeaderCommandId(dataByte);
					switch(cmdid)
					{
					case 1:
					{
						
						String ip_address=param.getLocalAddress();
						ip_address=ip_address.substring(ip_address.indexOf("/")+1,ip_address.length());

						boolean bQNE_Flag = param.isFromMulticast();
						
						byte [] nameByte=new byte[23412];
						int namelength=QtsUdpProtocols.getTagData(dataByte, dataByte.length, 1, nameByte, nameByte.length);
						// The last byte counted by getTagData is dropped: a returned length of 6
						// yields 5 characters, and a length of 0 or less yields an empty string.
						String name=new String(nameByte,0,namelength>0?namelength-1:0);
						
						byte [] modelByte=new byte[1024];
						int modellength=QtsUdpProtocols.getTagData(dataByte, dataByte.length, 40, modelByte, modelByte.length);
						String modelname=new String(modelByte,0,modellength>0?modellength-1:0);
						/* Get InternalModelName */
						byte [] InternalModelByte=new byte[1024];
						int InternalModellength=QtsUdpProtocols.getTagData(dataByte, dataByte.length, 41, InternalModelByte, InternalModelByte.length);
						String InternalModelname=new String(InternalModelByte,0,InternalModellength>0?InternalModellength-1:0);
						
						// Unsupported models are rejected here, before the remaining tags are
						// read.
						if(!isSupportModel(modelname,InternalModelname))
							return;
						
						/* Get DisplayModelName */
						byte [] DisplayModelByte=new byte[1024];
						int DisplayModellength=QtsUdpProtocols.getTagData(dataByte, dataByte.length, 73, DisplayModelByte, DisplayModelByte.length);
						String DisplayModelname=new String(DisplayModelByte,0,DisplayModellength>0?DisplayModellength-1:0);

						/* Check has mycloudnas or not */
						byte [] ReviewByte=new byte[1024];
						QtsUdpProtocols.getTagData(dataByte, dataByte.length, 0x228, ReviewByte, ReviewByte.length);
						String Reviewname;
						boolean is_review = false;
						// The value counts as present only if some byte is non-zero; all 1024
						// bytes are then decoded, and the trailing zero characters are removed
						// later by trim().
						for (int i=0;i<1024;i++)
							if (ReviewByte[i] != 0)
								is_review = true;
						Reviewname=new String(ReviewByte,0,1024);
						if (!is_review)
							Reviewname = "";
						/* Check has device name or not */
						byte [] dName=new byte[1024];
						int dNamelength=0;
						String deviceName = "";
						dNamelength=QtsUdpProtocols.getTagData(dataByte, dataByte.length, 0x27e, dName, dName.length);
						if (dNamelength > 0)
							deviceName=new String(dName, 0, dNamelength>0?dNamelength-1:0);
						
						// list of ddns
						int dataSize = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 0x27d);
						ArrayList<String> ddns = new ArrayList<String>();
						// The array tag is read only when the size tag is positive; otherwise ddns
						// stays an empty list.
						if (dataSize > 0)
						{
							ddns = QtsUdpProtocols.getTagDataArray(dataByte, dataByte.length, 0x22a);
						}						
						
						// cloudlink enabled
						int isCloudlinkEnable = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 0x264);
						
						// force SSL
						int isForceSSL = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 0x26d); 
						
						/* cloudlink CUID */
						byte [] nasCuidByte=new byte[1024];
						int nasCuidLength=QtsUdpProtocols.getTagData(dataByte, dataByte.length, 0x275, nasCuidByte, nasCuidByte.length);
						String nasCuid="";
						if(nasCuidLength>0)
							nasCuid=new String(nasCuidByte,0,nasCuidLength>0?nasCuidLength-1:0);
						else
							nasCuid="";
						//Do not allow duplicated TGB display 
						int isZenDevice = (modelname.toLowerCase().startsWith("tgb") || modelname.toLowerCase().startsWith("qgenie")) ? 1 : 0;
						
						
						String macAddress=QtsUdpProtocols.getCmdHeaderMacAddress(dataByte);
						int isConfigured=QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 32);
						String firmwareVersion=QtsUdpProtocols.getVersionNumber(dataByte, dataByte.length);
						
						for (int i=0;i<1024;i++)
							nasCuidByte[i] = 0;
						
						int webEnable = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 257);
						int secureWebEnable = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 258);
						int secureAdminEnable = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 259);
						
						/* get system port */
						int systemPort = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 53);
						// Non-positive ports become -1, which the builder receives as the string
						// "-1".
						if (systemPort <= 0)
						{
							systemPort = -1;
						}
						
						// secure system port, only valid when secure admin is enabled
						int secure_system_port = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 263);
						// A port is also forced to -1 when its enable flag is 0, even if the
						// packet carries a positive value.
						if (secure_system_port <= 0 || secureAdminEnable == 0)
						{
							secure_system_port = -1;
						}
						
						// web server port, only valid when web server is enabled
						int system_port = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 261);
						if (system_port <= 0 || webEnable == 0)
						{
							system_port = -1;
						}
						
						// secure web server port, only valid when secure web is enabled
						int secure_web_port = QtsUdpProtocols.getTagDataInt(dataByte, dataByte.length, 262);
						if (secure_web_port <= 0 || secureWebEnable == 0)
						{	
							secure_web_port = -1;
						}
						
						
						
						
						// Duplicates are matched by MAC string against getIdentifiedMACValue; a
						// duplicate is not added and the existing entry is not updated.
						boolean isDuplicate=false;
						// The list is empty on the packet that creates it, so the duplicate scan
						// is skipped only then.
						if(mServerList==null)
						{
							mServerList=new ArrayList<QtsUdpRemoteNAS>();
						}
						else if(mServerList.size()>0)
						{
							synchronized(mServerList)
							{
								/* check duplicated */
								for(QtsUdpRemoteNAS remotenas: mServerList)
								{				
									if(remotenas.getIdentifiedMACValue().equals(macAddress))
									{
										isDuplicate=true;
									}
								}
							}
						}
						boolean skipThisTgb = false;
						// A zen-family device that reports the all-zero MAC is never listed.
						if (isZenDevice == 1 && macAddress.equals("00-00-00-00-00-00")){
							skipThisTgb = true;
						}
						
						QtsUdpProtocols.getMacAddressListInBytes(dataByte);
						
						// Only the displayed MAC is replaced with "" when null; the identified MAC
						// keeps the raw value used for duplicate checks.
						String displayMacAddress = macAddress;
						if(displayMacAddress == null)
						{
							displayMacAddress = "";
						}	
							
						if(!isDuplicate && !skipThisTgb){
							QtsUdpRemoteNAS udpData=new QtsUdpRemoteNAS.Builder()
							.setServerName(name.trim())
							.setIpAddress(ip_address.toString())
							.setConfigured(isConfigured==1)
							.setSystemPort(Integer.toString(systemPort))
							.setSecureSystemPort(Integer.toString(secure_system_port))
							.setWebServerPort(Integer.toString(system_port))
							.setSecureWebServerPort(Integer.toString(secure_web_port))
							.setMacAddress(displayMacAddress)
							.setIdentifiedMACValue(macAddress)
							.setFirmwareVersion(firmwareVersion)
							.setIsSecureWebEnable(secureWebEnable == 1)
							.setIsSecureAdminEnable(secureAdminEnable == 1)
							.setModelName(modelname)
							.setInternalModelName(InternalModelname)
							.setDisplayModelName(DisplayModelname)
							.setMycloudnas(Reviewname.trim())
							.setIsQneServer(bQNE_Flag)
							.setIsForceSSL(isForceSSL == 1)
							.setIsCloudlinkEnable(isCloudlinkEnable == 1)
							.setDevideName(deviceName)
							.setDdnsList(ddns).build();
							
							if(!TextUtils.isEmpty(nasCuid))
							{
								udpData.setNasCuid(nasCuid.trim());
							}
							
							// The device is added when no callback is set or the callback returns
							// false.
							if(mQtsUdpSearchControllerInterface==null||(mQtsUdpSearchControllerInterface!=null&&mQtsUdpSearchControllerInterface.SkipThisDevice(udpData)==false))
							{
								synchronized(mServerList)
								{
									mServerList.add(udpData);
								}
							}
						}
					}
					break;
					default:
						return;
					}
					
					/* update ui with server list */
					Message msgUpdateUI=null;
					// An update is sent after every handled command-1 packet, including duplicates
					// and skipped devices, each carrying a freshly sorted copy.
					if(mUpdateUIServerListHandler!=null&&(msgUpdateUI = Message.obtain())!=null)
					{
						msgUpdateUI.what=SEARCH_UPDATE_UI_SERVER_LIST;
						msgUpdateUI.obj=sortingServerList(mServerList);
						mUpdateUIServerListHandler.sendMessage(msgUpdateUI);
					}
				}
			};
		}
		if(searchMethod==UDP_SEARCH||searchMethod==UDP_ASYNC_SEARCH)
		{
			if((mUdpType&UDP_TYPE_BROADCAST)!=0)
			{
				mBroadcastControlPoint=new QtsUdpControllPoint(port);
			}
			if((mUdpType&UDP_TYPE_MULTICAST)!=0)	
			{
				mMulticastControlPoint=new QtsMulticastControllPoint();
			}
			if((mUdpType&UDP_TYPE_BROADCAST_QNE)!=0)
			{
				mBroadcastControlPointQNE=new QtsQneUpdControlPoint(port);
			}
			
		}
	}
	
	/**
	 * Lowercases the model name. "nmp..." is always rejected. "tr..." or "tl..." requires
	 * SUPPORT_JBOD, so "TR-004" is accepted only with bit 1. "qgd..." with an internal name ending
	 * in "switch" requires SUPPORT_SWITCH. Anything else is accepted. A null name throws a
	 * NullPointerException, which is caught, and the method then returns true.
	 */
	private boolean isSupportModel(String modelname,String InternalModelname)
	{
		try {
			modelname = modelname.toLowerCase();
			
			if(modelname.startsWith("nmp"))
			{
				return false;
			}
			
			if((modelname.startsWith("tr") || modelname.startsWith("tl")))
			{
				if( (mSupportBit & SUPPORT_JBOD) > 0 )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			
			if( modelname.startsWith("qgd") && (InternalModelname.toLowerCase().endsWith("switch")) )
			{
				if( (mSupportBit & SUPPORT_SWITCH) > 0 )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * UPNP_SEARCH returns true without starting anything. UDP_SEARCH calls start() on each created
	 * point. UDP_ASYNC_SEARCH passes mPacketReceivedEvent, so replies reach the parse handler.
	 */
	private boolean start() throws SocketException
	{
		if(searchMethod==UNKNOW_SEARCH)
		{
			return false;
		}
		else if(searchMethod==UPNP_SEARCH)
		{

		}
		else if(searchMethod==UDP_SEARCH)
		{
			if(mBroadcastControlPoint!=null)
			{
				if((mUdpType&UDP_TYPE_BROADCAST)!=0)
				{
					mBroadcastControlPoint.start();	
				}
			}
			if(mMulticastControlPoint!=null)
			{
				if((mUdpType&UDP_TYPE_MULTICAST)!=0)
				{
					mMulticastControlPoint.start();
				}
			}
			if(mBroadcastControlPointQNE != null)
			{
				if((mUdpType&UDP_TYPE_BROADCAST_QNE)!=0)
				{
					mBroadcastControlPointQNE.start();
				}
			}
		}
		else if(searchMethod==UDP_ASYNC_SEARCH)
		{
			if(mBroadcastControlPoint!=null&&(mUdpType&UDP_TYPE_BROADCAST)!=0)
			{
				mBroadcastControlPoint.asyncStartEx(mPacketReceivedEvent);
			}
			if(mMulticastControlPoint!=null&&(mUdpType&UDP_TYPE_MULTICAST)!=0)
			{
				mMulticastControlPoint.asyncStartEx(mPacketReceivedEvent);
			}
			if(mBroadcastControlPointQNE != null && (mUdpType&UDP_TYPE_BROADCAST_QNE)!=0 )
			{
				mBroadcastControlPointQNE.asyncStartEx(mPacketReceivedEvent);
			}
		}
		return true;
	}
	
	/**
	 * Returns false only for UNKNOW_SEARCH; the other branches do nothing and return true.
	 */
	private boolean search()
	{
		if(searchMethod==UNKNOW_SEARCH)
		{
			return false;
		}
		else if(searchMethod==UPNP_SEARCH)
		{
			
		}
		else if(searchMethod==UDP_SEARCH)
		{
			
		}
		else if(searchMethod==UDP_ASYNC_SEARCH)
		{
			
		}
		return true;
	}
	
	/**
	 * In async mode the broadcast point is stopped with stop() and the other two with asyncStop().
	 * Queued what-0 packet messages are then removed so they are not parsed after stopping.
	 */
	private boolean stop()
	{
		if(searchMethod==UNKNOW_SEARCH)
		{
			return false;
		}
		else if(searchMethod==UPNP_SEARCH)
		{
		}
		else if(searchMethod==UDP_SEARCH)
		{
			if(mBroadcastControlPoint!=null)
			{
				mBroadcastControlPoint.stop();
			}
			if(mMulticastControlPoint!=null)
			{
				mMulticastControlPoint.stop();
			}
			if(mBroadcastControlPointQNE != null)
			{
				mBroadcastControlPointQNE.stop();
			}
		}		
		else if(searchMethod==UDP_ASYNC_SEARCH)
		{
			if(mBroadcastControlPoint!=null)
			{
				mBroadcastControlPoint.stop();
			}
			if(mMulticastControlPoint!=null)
			{
				mMulticastControlPoint.asyncStop();
			}
			if(mBroadcastControlPointQNE!=null)
			{
				mBroadcastControlPointQNE.asyncStop();
			}
			if(mParsePacketHandler!=null)
			{
				mParsePacketHandler.removeMessages(0);
			}
		}
		return true;
	}
	
	/**
	 * Calls stop(), then quits the parse looper. After that, packets posted to mParsePacketHandler
	 * are not delivered, because the handler's looper has quit.
	 */
	private void destroy()
	{
		stop();
		if(mParsePacketHandler!=null&&mParsePacketHandlerThread!=null)
		{
			mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
			HandlerThread currentHandlerThread=mParsePacketHandlerThread;
			// The thread field is cleared before quitting; mParsePacketHandler keeps its
			// reference.
			mParsePacketHandlerThread=null;
			currentHandlerThread.getLooper().quit();
		}
	}
	
	/**
	 * Empties the accumulated list so devices seen before count as new again; it does nothing when
	 * no packet has created the list yet.
	 */
	private void reset()
	{
		if(mServerList!=null)
		{
			mServerList.clear();
		}

	}
	
	/**
	 * Control points call this in async mode. It wraps each non-null packet in a what-0 Message
	 * for the parse handler, and stop() removes messages by that same code.
	 */
	private QtsUdpPacketReceivedEvent mPacketReceivedEvent=new QtsUdpPacketReceivedEvent()
	{

		@Override
		public void fire(QtsUdpPacketReceivedEventParam obj) {
			
			if(obj==null)
			{
			
				return;
			}
			
			Message event = Message.obtain();
			if(event==null)
			{
				return;
			}
			event.what=0;
			event.obj=obj;
			if(mParsePacketHandler!=null)
			{
			
				mParsePacketHandler.sendMessage(event);
			}
		}
		
	};
	
	private int getSortingType()
	{
		return mSortingType;
	}
	
	/**
	 * Values outside SORTING_TYPE_NONE..SORTING_TYPE_COUNT are ignored and the current type is
	 * kept.
	 */
	private void setSortingType(int sorting_type)
	{ 
		if(sorting_type>=SORTING_TYPE_NONE&&sorting_type<=SORTING_TYPE_COUNT)
		{
			mSortingType=sorting_type;
		}
	}
	
	/**
	 * Returns null for a null list. Otherwise it returns a shallow clone, unsorted when the type
	 * is NONE or the list has at most one entry. Otherwise the clone is sorted by server name,
	 * ignoring case, with null or empty names first: ["beta", "", "Alpha"] becomes ["", "Alpha",
	 * "beta"].
	 */
	private ArrayList<QtsUdpRemoteNAS> sortingServerList(ArrayList<QtsUdpRemoteNAS> srcServerList)
	{
		if(srcServerList==null)
		{
			return null;
		}
		ArrayList<QtsUdpRemoteNAS> cloneList=(ArrayList<QtsUdpRemoteNAS>)srcServerList.clone();
		if(mSortingType==SORTING_TYPE_NONE||cloneList==null||(cloneList!=null&&cloneList.size()<=1))
		{
		}
		else
		{
			Collections.sort(cloneList,new Comparator<QtsUdpRemoteNAS>(){
				@Override
				public int compare(QtsUdpRemoteNAS lhs,QtsUdpRemoteNAS rhs) {
					
					String name1=lhs.getServerName();
					String name2=rhs.getServerName();
				
					//nullpointexception
					if(name1==null||name1.length()<=0)
					{
						return (name2==null||name2.length()<=0) ? 0 : -1;
					}
					//nullpointexception
					if(name2==null||name2.length()<=0)
					{
						return 1;
					}
					return name1.compareToIgnoreCase(name2);	
				}
			});
		}
		return cloneList;
	}
	


	/**
	 * A null target gives UNKNOWN. A model name starting with "tgb" or "qgenie", ignoring case,
	 * gives QGENIE. Every other model gives NAS.
	 */
	@Override
	public QtsUdpRemoteNASType GetRemoteNASType(QtsUdpRemoteNAS target) {
		
		if(target == null)
		{
			return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_UNKNOWN;
		}
		String ModelName = target.getModelName().toLowerCase();
		if(ModelName == null)
		{
			return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_UNKNOWN;
		}
		if(ModelName.startsWith("tgb") || ModelName.startsWith("qgenie"))
		{
			/* for QGenie */
			return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_QGENIE;
		}
		else
		{
			/* for NAS */
			return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_NAS;
		}
	}
	

}
