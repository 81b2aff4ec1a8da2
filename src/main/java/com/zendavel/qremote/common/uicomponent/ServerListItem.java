/*
 * Implements a list row that shows a server's name, host and user name, and turns taps into
 * Handler messages whose arg1 is the row's mPosition. Child views are looked up by init, which the
 * setters call the first time a needed view is still null, so the setters expect the row's
 * children to be inflated already. Plain clicks pass through ServerOnSingleClickListener, which
 * drops repeats within 800 ms. The edit button, the long click and the row click each post to
 * their own handler.
 */
package com.zendavel.qremote.common.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qremote.R;
import com.zendavel.qremote.serverlogin.Server;

public class ServerListItem extends RelativeLayout{

	private TextView mTextViewServerName;
	private TextView mTextViewHostIp;
	private TextView mTextViewUserName;
	private View mServerMoreEdit;
	private RelativeLayout mRelativeLayoutServerMoreEdit;
	public ImageView mIconView;
	private Server mServerData;
	private Handler mServerMoreEditNotifyHandler;
	private Handler mClickItemNotifyHandler;
	private Handler mLongClickItemNotifyHandler;
	/**
	 * The adapter sets this on every bind, and the listeners read it at event time, so messages
	 * carry the position the row currently shows.
	 */
	public int mPosition;
	
	private OnClickListener serverMoreEditEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mServerMoreEditNotifyHandler!=null){
				Message msg=Message.obtain();
				if(msg!=null){
					msg.arg1=mPosition;
					mServerMoreEditNotifyHandler.sendMessage(msg);
				}
			}
		}		
	};
	
	private OnClickListener onClickEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mClickItemNotifyHandler!=null){
				Message msg=Message.obtain();
				if(msg!=null){
					msg.arg1=mPosition;
					mClickItemNotifyHandler.sendMessage(msg);
				}
			}
		}
	};
	
	private OnLongClickListener onLongClickEvent = new OnLongClickListener() {		
		@Override
		public boolean onLongClick(View v) {
			// Returning true only after a message is sent means a long press with no handler is
			// left unconsumed.
			if(mLongClickItemNotifyHandler!=null){
				Message msg = Message.obtain();
				if(msg!=null){
					msg.arg1 = mPosition;
					mLongClickItemNotifyHandler.sendMessage(msg);
					return true;
				}
			}
			return false;
		}
	};	
	
	public ServerListItem(Context context) {
		super(context);
	}

	public ServerListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServerListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init(){
		mTextViewServerName=(TextView)findViewById(R.id.textview_servername);
		mTextViewHostIp=(TextView)findViewById(R.id.textview_hostip);
		mTextViewUserName=(TextView)findViewById(R.id.textview_username);
	    mServerMoreEdit=findViewById(R.id.button_ServerMoreEdit);
		mRelativeLayoutServerMoreEdit=(RelativeLayout)findViewById(R.id.relativeLayout_ServerMoreEdit);
	    // Both the edit button and its surrounding layout, whichever exist in the inflated layout,
	    // post the edit message.
	    if(mServerMoreEdit!=null){
	    	mServerMoreEdit.setOnClickListener(serverMoreEditEvent);
	    }
	    if(mRelativeLayoutServerMoreEdit!=null){
	    	mRelativeLayoutServerMoreEdit.setOnClickListener(serverMoreEditEvent);
	    }
	    // Only the row click is wrapped for debouncing; the long click and the edit clicks are
	    // not.
	    setOnClickListener(new ServerOnSingleClickListener(onClickEvent));
	    setOnLongClickListener(onLongClickEvent);
	    mIconView = (ImageView) findViewById(R.id.img_serverlogin_server);
	}
	
	public void setServerName(String dtat){
		if(mTextViewServerName==null){
			init();
		}
		mTextViewServerName.setText(dtat);
		// Marking the text view selected lets a marquee-configured text view scroll long text.
		mTextViewServerName.setSelected(true);
	}
	
	public void setServerHostIP(String data){
		if(mTextViewHostIp==null){
			init();
		}
		mTextViewHostIp.setText(data);
		mTextViewHostIp.setSelected(true);
	}
	
	public void setServerUsername(String data){
		if(mTextViewUserName==null){
			init();
		}
		mTextViewUserName.setText(data);
		mTextViewUserName.setSelected(true);
	}
	
	public void setServerData(Server data){
		mServerData=data;
	}
	
	public void showEditButton(boolean show){
		if(mServerMoreEdit==null){
			init();
		}
		if(show){
			mServerMoreEdit.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, rather than GONE, keeps the button's space reserved in the layout.
			mServerMoreEdit.setVisibility(View.INVISIBLE);
		}
	}
	
	public Server getServerData(){
		return mServerData;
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

	public void setImageResource(int resource){
		mIconView.setImageResource(resource);
	}
}
