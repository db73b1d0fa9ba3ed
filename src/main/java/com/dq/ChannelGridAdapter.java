/*
 * Feeds a grid from an array of JSON channel objects, one cell per element, showing each element's
 * name and greying the text unless its status is "good". setList must run before the grid asks for
 * a count or a view, because it both stores the array and fetches the inflater that getView uses;
 * the constructor only keeps the context. Cells are recycled through a holder kept in the view's
 * tag.
 */
package com.dq;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.anenativeapp.FyzbMainActivity;
import com.log.LogOut;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelGridAdapter extends BaseAdapter {
     private Context context=null;
     private JSONObject[] list=null;
     private LayoutInflater mInflater=null;
     public ChannelGridAdapter(Context context)
     {
        this.context=context;
     }
     public void setList(JSONObject[] list)
     {
          this.list=list;
          // The inflater is obtained here and not in the constructor, so inflating a fresh cell
          // depends on setList having been called first.
          mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }
     public int getCount() {
           // Throws NullPointerException while setList has not yet supplied an array.
           return list.length;
     }
     public Object getItem(int position) {
           LogOut.log("ChannelGridAdapter", "getItem");
           return list[position];
     }
     public long getItemId(int position) {
           return position;
     }
     public View getView(int position, View convertView, ViewGroup parent) {
           GridHolder holder;
           if(convertView==null)
           {
                convertView=mInflater.inflate(FyzbMainActivity.freContext.getResourceId("layout.layout_daquan_item"),null);
                holder=new GridHolder();
                holder.channelName=(TextView) convertView.findViewById(FyzbMainActivity.freContext.getResourceId("id.channelItem"));
                // The label's original colours are saved once per inflated cell so that a recycled
                // cell that was greyed can be restored later.
                holder.nameColors=holder.channelName.getTextColors();
                convertView.setTag(holder);
           }
           else
           {
                holder=(GridHolder) convertView.getTag();
           }
           // If "name" is missing, getString throws and cn stays empty, so the cell shows no name.
           String cn="";
           try {
             cn=list[position].getString("name");
           } catch (JSONException e) {
             e.printStackTrace();
           }
           holder.channelName.setText(cn);

           String status="";
           try {
             status=list[position].getString("status");
           } catch (JSONException e) {
             e.printStackTrace();
           }
           // A missing status leaves the empty string, which also counts as not good and greys the
           // name.
           if(!status.equals("good"))
           {
             holder.channelName.setTextColor(Color.GRAY);
           }
           else
           {
             // Restoring the saved colours is needed because a recycled cell may still be grey
             // from the position it showed before.
             holder.channelName.setTextColor(holder.nameColors);
           }
           return convertView;
     }

     private class GridHolder
     {
           TextView channelName;
           ColorStateList nameColors;
     }
}
