/*
 * Feeds ServerListItem rows, inflated from hd_widget_server_item, from a private copy of the
 * server list, filling in the name, resolved host address and a tinted model icon. Click,
 * long-click and edit events are not handled here. Instead, the adapter passes its Handlers to
 * each row, which posts its position to them. setMode and the handler setters only affect rows
 * bound after they are called.
 */
package com.zendavel.qremote.common.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IconPath;
import com.zendavel.qremote.R;
import com.zendavel.qremote.serverlogin.Server;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.glidelib.svg.DeviceIconModelNameWrapper;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter {
	private ArrayList<Server> arrayListServerData = new ArrayList<Server>();
	public static final int MODE_NORMAL=0;
	public static final int MODE_EDIT=1;
	/**
	 * Defaults to edit mode, so rows show the edit button unless setMode(MODE_NORMAL) is called.
	 */
	private int mMode=MODE_EDIT;
	private LayoutInflater mInflater;
	private Context context;
	private Handler mServerMoreEditNotifyHandler;
	private Handler mClickItemNotifyHandler;
	private Handler mLongClickItemNotifyHandler;
	private int useColor;
    private String iconColor;
	public ServerListAdapter( Context context, ArrayList<Server> serverList ) {
		super();
		this.context = context;
		// Copies the elements one by one, so later changes to the caller's list are not seen by
		// this adapter.
		for(int i=0;i<serverList.size();i++){
			arrayListServerData.add(serverList.get(i));
		}
		mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setMode(int mode){
		this.mMode=mode;
	}

	public void setServerMoreEditNotifyHandler(Handler handler) {
		mServerMoreEditNotifyHandler=handler;
	}
	
	public void setClickItemNotifyHandler(Handler handler){
		mClickItemNotifyHandler=handler;
	}
	
	public void setLongClickItemNotifyHandler(Handler handler){
		mLongClickItemNotifyHandler=handler;
	}

	@Override
	public int getCount() {
		return arrayListServerData.size();
	}

	@Override
	public Object getItem( int position ) {
		// Unlike getCount, this has no range check; an invalid position throws
		// IndexOutOfBoundsException from ArrayList.
		return arrayListServerData.get(position);
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		View view = null;
		ServerListItem serverListItem;
		// A position past the end returns a null view instead of a row.
		if(arrayListServerData.size() > position){
			Server server=arrayListServerData.get(position);
			if(convertView == null){			
				serverListItem = (ServerListItem)mInflater.inflate(R.layout.hd_widget_server_item, null, false);
			}
			else{
				serverListItem = (ServerListItem)convertView;
			}
			// The row's listeners report mPosition, so it is reset on every bind. Without this, a
			// recycled row would report the position it was first bound to.
			serverListItem.mPosition=position;
			serverListItem.setServerData(server);
			serverListItem.setServerName(server.getName());
			serverListItem.setServerHostIP(QCL_BoxServerUtil.transferHostNameToIP(server.getHost()));
			serverListItem.setClickItemNotifyHandler(mClickItemNotifyHandler);
			// The long-click and edit handlers are only assigned in edit mode; a recycled row drops them.
			if(mMode==MODE_EDIT){
				serverListItem.showEditButton(true);
				serverListItem.setLongClickItemNotifyHandler(mLongClickItemNotifyHandler);
				serverListItem.setServerMoreEditNotifyHandler(mServerMoreEditNotifyHandler);
			}
			else{
				serverListItem.showEditButton(false);
				serverListItem.setLongClickItemNotifyHandler(null);
				serverListItem.setServerMoreEditNotifyHandler(null);
			}
			ImageView imageView = serverListItem.mIconView;
			try {			
				IconPath iconPath = QnapDeviceIcon.getPath(server.getDisplayModelName().toLowerCase());
				if ( iconPath != null && !TextUtils.isEmpty(iconPath.path)){
					Glide.with(context).as(BitmapDrawable.class).load(new DeviceIconModelNameWrapper(server.getDisplayModelName().toLowerCase(),null)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
	    		} else{
	    			// Clearing cancels any Glide load still pending for a recycled row, so an
	    			// earlier model's icon cannot replace the generic one afterwards.
	    			Glide.with(context).clear(imageView);
	    			imageView.setImageResource(R.drawable.ic_nas_noname);
	    		}		
				// The color string is cached across rows so Color.parseColor runs only when the
				// icon style color changes. Errors in this block are caught, and the row is still
				// returned.
				if(iconColor == null){
					iconColor = QnapDeviceIcon.getCurrentStyleColorString();
					useColor = Color.parseColor(iconColor);
				} else{
					String tempColor = QnapDeviceIcon.getCurrentStyleColorString();
					if(!tempColor.equals(iconColor)){
						iconColor = tempColor;
						useColor = Color.parseColor(iconColor);
					}
				}
				imageView.setColorFilter(useColor);//colorfilter
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			view = serverListItem;
		}
		return view;
	}

}
