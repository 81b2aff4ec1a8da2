/*
 * Binds a list of Server objects to list_item_server rows showing name, host and a model icon
 * tinted with the current icon style color. The mode fixed at construction decides whether each
 * row shows an edit control that calls the supplied click listener, with the row's Server as its
 * tag. resetServerList swaps in the caller's list without copying it. Optional focus and
 * background settings are applied to every row as it is bound.
 */
package com.zendavel.qremote.common.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IconPath;
import com.zendavel.qremote.R;
import com.zendavel.qremote.serverlogin.Server;
import com.lanmetro.glidelib.svg.DeviceIconModelNameWrapper;

import java.util.ArrayList;

public class SearchServerListAdapter extends BaseAdapter {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_AUTO_SCAN = 2;
	public static final int MODE_QID = 3;
	public static final int MODE_COUNT = 4;

	private ArrayList<Server> mServerList = null;
	private int mMode = MODE_NORMAL;
	private LayoutInflater mInflater = null;
	private View.OnClickListener mEditServerListener = null;
	/**
	 * A value of -1 marks an unset focus target or background. The setters ignore negative ids, so
	 * once a value is set it cannot be cleared.
	 */
	private int mNextFocusRightId = -1;
	private int mBackgroundColorId = -1;
    protected Context mContext = null;
    private int useColor;
    private String iconColor ;
    
	public SearchServerListAdapter( Context context, int mode ) {
		super();

		// An out-of-range mode, such as 4 or -1, silently becomes MODE_NORMAL.
		if( mode < 0 || mode >= MODE_COUNT ) {
			mode = MODE_NORMAL;
		}
		mMode = mode;
		mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mContext = context;
	}

	public SearchServerListAdapter( Context context, int mode, View.OnClickListener l ) {
		this( context, mode );

		mEditServerListener = l;
	}

	public void setNextFocusRightId( int id ) {
		if( id > -1 ) {
			mNextFocusRightId = id;
		}
	}
	
	public void setBackgroundColorId( int colorId ) {
		if( colorId > -1 ) {
			mBackgroundColorId = colorId;
		}
	}
	
	public void resetServerList( ArrayList<Server> serverList, boolean refresh ) {
		mServerList = serverList;
		
		if( refresh ) {
			// With refresh false, the list keeps showing old rows until notifyDataSetChanged is
			// called.
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		if( mServerList == null ) {
			return 0;
		} else {
			return mServerList.size();
		}
	}

	@Override
	public Object getItem( int position ) {
		// Out-of-range positions return null instead of throwing. So does any position while the
		// list is null, since getCount is then 0.
		if( position < 0 || position >= getCount() ) {
			return null;
		}
		return mServerList.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		View view = null;

		Server server = (Server)getItem( position );
		// A missing server yields a null view; otherwise a row is inflated only when there is no
		// view to recycle.
		if( server == null ) {
			return view;
		}

		view = convertView;
		if( view == null ) {
			view = mInflater.inflate( R.layout.list_item_server, parent, false );
		}
		if( view == null ) {
			return view;
		}
		
		fillConvertView( view, server );
		return view;
	}

	private boolean fillConvertView( View view, Server server ) {
		if( view == null || server == null ) {
			return false;
		}

		TextView tv = null;

		// set server name
		tv = (TextView)view.findViewById( R.id.IDTV_SERVER_NAME );
		if( tv != null ) {
			tv.setText( server.getName() );
		}
		
		// set host ip
		tv = (TextView)view.findViewById( R.id.IDTV_HOST_IP );
		if( tv != null ) {
			tv.setText( server.getHost() );
		}

		View viewEditContainer = view.findViewById( R.id.IDRELATIVELAYOUT_EDIT_CONTAINER );
		if( viewEditContainer != null ) {
			// The container shows only in MODE_EDIT and MODE_QID. Setting GONE explicitly matters
			// because recycled rows keep whatever visibility they were last given.
			viewEditContainer.setVisibility( ( mMode == MODE_EDIT || mMode == MODE_QID ) ? View.VISIBLE : View.GONE );
		}

		View viewEdit = null;
		if( mMode == MODE_EDIT || mMode == MODE_QID ) {
			viewEdit = view.findViewById( R.id.IDIV_EDIT_SERVER );
			if( viewEdit != null ) {
				viewEdit.setOnClickListener( mEditServerListener );
				// The Server tag lets the shared edit listener tell which row was tapped.
				viewEdit.setTag( server );
			}
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.IDIV_SERVER_ICON);
		try {			
			IconPath iconPath = QnapDeviceIcon.getPath(server.getDisplayModelName().toLowerCase());
			if ( iconPath != null && !TextUtils.isEmpty(iconPath.path)){
				// Icons with a known path load through Glide with the disk cache disabled, and
				// unknown models get the generic icon. Any exception here, such as a null model
				// name, is caught so the row still binds.
				Glide.with(mContext).as(BitmapDrawable.class).load(new DeviceIconModelNameWrapper(server.getDisplayModelName().toLowerCase(),null)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    		} else{
    			imageView.setImageResource(R.drawable.ic_nas_noname);
    		}		
			// The style color is fetched for every row but parsed only when it differs from the
			// cached string. For example, one color shared across many rows is parsed once.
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
		if( mNextFocusRightId > -1 ) {
			View layout = view.findViewById( R.id.IDLL_SERVER_ITEM );
			layout.setNextFocusRightId( mNextFocusRightId );
		}
		if( mBackgroundColorId > -1 ) {
			LinearLayout layout = (LinearLayout) view.findViewById( R.id.IDLL_SERVER_ITEM );
			if(layout!=null){
				layout.setBackgroundResource( mBackgroundColorId );
			}
		}
		
		return true;
	}
}

//End of file SearchServerListAdapter.java
