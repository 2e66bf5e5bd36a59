/*
 * Builds list rows from ItemListView entries using the list_item_dropbox layout, with each row's
 * text set to the item's name and its image set from Utility.restituisceImmagineFile. Rows are
 * recycled, and a ViewHolder kept in the tag spares repeat view lookups.
 */
package com.galmenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmenix.R;
import com.galmenix.utility.Utility;

import java.util.List;

//adapter per gli item di listview
public class AdapterDropbox extends ArrayAdapter<ItemListView> {
	/**
	 * Held so getView can reach the inflater service and build icons.
	 */
	Context context;

	public AdapterDropbox(Context context, int resourceId,
			List<ItemListView> items) {
		super(context, resourceId, items);
		this.context = context;
	}

	/* private view holder class */
	private class ViewHolder {
		ImageView imageView;
		TextView txtTitle;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ItemListView rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only a fresh row needs inflating and its child views looked up; a reused row carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_dropbox,
					null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.IDTxvFile);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.IDImgFile);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Everything is set again for each position, so a reused row never keeps the previous
		// item's path, name or icon.
		holder.txtTitle.setTag(rowItem.getPath());
		holder.txtTitle.setText(rowItem.getName());
		holder.imageView.setImageDrawable(Utility.restituisceImmagineFile(rowItem, context));

		return convertView;
	}

}
