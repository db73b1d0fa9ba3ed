/*
 * Adapts a list of Product to the history popup, with one row per channel name.
 */
package com.list.cls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.anenativeapp.FyzbMainActivity;

import java.util.List;

/**
 * 历史记录弹出框的适配器，每一项显示频道名
 */
public class HistoryListAdaptor extends BaseAdapter {

	private List<Product> list;
	private LayoutInflater inflater;

	public HistoryListAdaptor(Context context, List<Product> list) {
		// The list is kept by reference, so later changes to it show once the view is redrawn.
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Product getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout and view IDs are looked up by name through FyzbMainActivity.freContext,
			// so that context must be set before any row is drawn.
			convertView = inflater.inflate(FyzbMainActivity.freContext.getResourceId("layout.layout_history_item"), parent, false);
		}
		// The TextView is found again on every call, reused rows included, because no view holder
		// is kept.
		TextView name = (TextView) convertView.findViewById(FyzbMainActivity.freContext.getResourceId("id.historyProgramItem"));
		name.setText(list.get(position).getProductName());
		return convertView;
	}
}
