/*
 * Shows a list of GridItem entries as rows with a title, a subtitle and an image resource, reusing
 * row views through a holder stored in each view's tag.
 */
package com.dalrotix.background.changer;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	protected List<GridItem> items;

	Resources resources;
	
	public ItemListAdapter(Context context, List<GridItem> items, Resources resources) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.resources = resources;
	}

	public int getCount() {
		return items.size();
	}
	
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public GridItem getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * The image resource id serves as the item id, so two items with the same image report the
	 * same id.
	 */
	public long getItemId(int position) {
		return items.get(position).getImageResId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its three views; recycled rows take
		// them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_list_item, parent, false);
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_car_model);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.txt_car_color);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_car);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GridItem object = items.get(position);
		holder.titleText.setText(object.getTitle());
		// Set on every bind, so recycled rows always show this color.
		holder.titleText.setTextColor(resources.getColor(R.color.DeepSkyBlue));
		
		holder.subtitleText.setText(object.getSubtitle());
		holder.icon.setImageResource(object.getImageResId());
		
		return convertView;
	}
	private class ViewHolder {
		TextView titleText;
		TextView subtitleText;
		ImageView icon;
	}
}
