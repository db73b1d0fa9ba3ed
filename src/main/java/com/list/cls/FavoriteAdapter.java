/*
 * Adapter that lists Product rows, each showing an image, a name, an online count and a program
 * text taken from the product, with rows recycled through a ViewHolder tag. Images come from the
 * shared DataStation cache; on a miss the row shows the station's default bitmap and a download
 * request is queued, and a later refresh such as one posted through HandlerUpdateUI3 can redraw
 * it. When a ChoiceObserver is set, tapping a row's image stores that product's cid and name in
 * static fields of FavoriteActivity before the observer is notified.
 */
package com.list.cls;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.anenativeapp.FavoriteActivity;
import com.app.anenativeapp.FyzbMainActivity;
import com.welmefen.ChoiceObserver;
import com.log.LogOut;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器，定制每一项的布局
 */
public class FavoriteAdapter extends BaseAdapter {

	static class ViewHolder {
		ImageView productImg = null;
		TextView productName = null;
		TextView online = null;
		TextView prog = null;
	}

	/**
	 * Public and also handed out by getAdapterList, so outside code can change the rows; such
	 * changes appear only after the adapter is notified.
	 */
	public List<Product> list = null;// 商品信息的集合
	private LayoutInflater inflater = null;
	private DataStation dataStation = null;
	private ChoiceObserver ob;

	public FavoriteAdapter(Context context, Bitmap defaultBitmap) {
		list = new ArrayList<Product>();
		inflater = LayoutInflater.from(context);
		this.dataStation = DataStation.getDataStation();
		this.ob = null;
	}

	public void setObserver(ChoiceObserver ob) {
		this.ob = ob;
	}

	/**
	 * Does nothing until setObserver has supplied an observer.
	 */
	public void notifyActivity() {
		if (ob != null) {
			ob.onItemSelected();
		}
	}

	/** 添加商品到适配器 */
	public void addItem(Product product) {
		// Adding does not redraw the list by itself; notifyDataSetChanged has to follow.
		list.add(product);
	}

	/** 添加多个商品到适配器 */
	public void addItemList(List<Product> subList) {
		list.addAll(subList);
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

	public void clearList() {
		this.list.clear();
	}

	public List<Product> getAdapterList() {
		return this.list;
	}

	/** 设置每一项显示的内容 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Product product = list.get(position);
		if (convertView == null) {
			LogOut.log("FavoriteAdapter", "convertView == null");
			// Passing the parent with false applies the parent's layout params without attaching
			// the row, which the list view does itself.
			convertView = inflater.inflate(FyzbMainActivity.freContext.getResourceId("layout.layout_favorite_item"), parent, false);
			viewHolder = new ViewHolder();
			viewHolder.productImg = (ImageView) convertView.findViewById(FyzbMainActivity.freContext.getResourceId("id.productImage"));
			viewHolder.productName = (TextView) convertView.findViewById(FyzbMainActivity.freContext.getResourceId("id.productName"));
			viewHolder.online = (TextView) convertView.findViewById(FyzbMainActivity.freContext.getResourceId("id.online"));
			viewHolder.prog = (TextView) convertView.findViewById(FyzbMainActivity.freContext.getResourceId("id.prog"));
			convertView.setTag(viewHolder);
		} else {
			LogOut.log("FavoriteAdapter", "convertView != null");
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Bitmap bitmap = dataStation.getBitmap(product.getProductID());
		if (bitmap == null) {
			System.out.println(product.getProductID());
			bitmap = dataStation.getDefaultBitmap();
			// A new Product holding only the id and image path is queued, so the request does not
			// carry the displayed object.
			OtherDownloadImageService.addImageRequest(new Product(product
					.getProductID(), product.getProductImgPath()));
		} else {
			LogOut.log("FavoriteAdapter", "bitmap == null");
		}
		viewHolder.productImg.setImageBitmap(bitmap);
		// Only the favorites screen sets an observer; there a tap on the image removes the channel.
		if (ob != null) {
			// A new listener is set on every bind, replacing the one from the row's earlier
			// position, so a recycled row reports its current product.
			viewHolder.productImg.setOnClickListener(new MyOnClickListener(product.getCid(), product.getProductName()));
		}

		viewHolder.productName.setText(product.getProductName());
		viewHolder.online.setText(product.getOnline());
		viewHolder.prog.setText(product.getProg());

		convertView.invalidate();
		return convertView;
	}

	class MyOnClickListener implements View.OnClickListener {
		String cid;
		String cname;

		public MyOnClickListener(String cid, String cname) {
			this.cid = cid;
			this.cname = cname;
		}

		public void onClick(View v) {
			LogOut.log("FavoriteAdapter", "onclick " + cid + " " + cname);
			// Both static fields are written before notifyActivity so they already hold this row's
			// channel when the observer runs.
			FavoriteActivity.delCid = cid;
			FavoriteActivity.delCname = cname;
			notifyActivity();
		}
	}
}
