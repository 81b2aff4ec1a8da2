/*
 * Supplies grid cells for a fixed list of RemoteMenuIcon. Bitmaps are cached in an array indexed
 * by position, so each icon file is decoded at most once while its decode succeeds. getView fills
 * the cache lazily on first display. recycleResurce frees the bitmaps and clears the slots, so a
 * later getView decodes them again.
 */
package com.zendavel.qremote.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qremote.R;
import com.zendavel.qremote.util.RemoteMenuIcon;
import com.zendavel.qremote.util.RemoteMenuUtil;

import java.util.ArrayList;

/**
 * The grid of the NAS's TV apps: each cell shows the app's downloaded icon and its display name.
 * The icons are decoded once and kept until recycleResurce.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<RemoteMenuIcon> mIconList;
	/**
	 * Holds one slot per list position. The length is fixed at construction.
	 */
	private Bitmap[] mBitmaps;

	public ImageAdapter(Context context, ArrayList<RemoteMenuIcon> iconList) {
		mContext = context;
		mIconList = iconList;
		// The length comes from the list as it is now. If the list grows afterwards, getView for
		// the new positions goes past the array's end.
		mBitmaps = new Bitmap[iconList.size()];
	}

	@Override
	public int getCount() {
		return mIconList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIconList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; every field in it is overwritten below.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_remote_menu_item, parent, false);

		RemoteMenuIcon icon = mIconList.get(position);
		// A null slot is decoded here. If decodeFile returned null before because the file is
		// missing or unreadable, the decode is tried again on each call.
		if (mBitmaps[position] == null) {
			String path = RemoteMenuUtil.getIconFilePath(RemoteMenuUtil.getDeviceScreenType(mContext), icon);
			mBitmaps[position] = BitmapFactory.decodeFile(path);
		}

		// An app whose icon was not downloaded shows its name only.
		ImageView iconView = (ImageView) convertView.findViewById(R.id.menu_item_icon);
		iconView.setImageBitmap(mBitmaps[position]);

		// getAttributeFromNode gives "" for a missing display_name, so such an app is labelled
		// with its name attribute instead.
		String label = icon.getDisplayName();
		((TextView) convertView.findViewById(R.id.menu_item_name)).setText(label.length() > 0 ? label : icon.getIconName());
		return convertView;
	}

	/**
	 * Call this only once the cells are no longer drawn: their image views may still hold these
	 * bitmaps, and drawing a recycled bitmap throws.
	 */
	public void recycleResurce() {
		for (int i = 0; i < mBitmaps.length; i++) {
			if (mBitmaps[i] != null) {
				mBitmaps[i].recycle();
				mBitmaps[i] = null;
			}
		}
	}
}
