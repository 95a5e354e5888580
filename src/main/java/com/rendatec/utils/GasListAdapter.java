/*
 * Lists one station's oils, one gas_list row each with name and price. Every getView call inflates
 * a new row and ignores convertView; getItem returns the oil and getItemId returns its position.
 */
package com.rendatec.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendatec.bacplatform.R;
import com.rendatec.javabeans.GasStationDetail;

import java.util.List;

public class GasListAdapter extends BaseAdapter{
	LayoutInflater inflater;
    ViewHoder viewHoder;
    List<GasStationDetail.Oil> oil;
	public GasListAdapter(Context context,List<GasStationDetail.Oil> oil){
		this.inflater=LayoutInflater.from(context);
		this.oil = oil;
		
	}
	@Override
	public int getCount() {
		return oil.size();
	}

	@Override
	public Object getItem(int position) {
		return oil.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  View v=inflater.inflate(R.layout.gas_list, null);
	        viewHoder=new ViewHoder();
		viewHoder.name=(TextView) v.findViewById(R.id.gas_name);
		viewHoder.money = (TextView) v.findViewById(R.id.gas_money);
		viewHoder.name.setText(oil.get(position).getName());
		// The BigDecimal is shown through double, so a price of 7.50 appears as 7.5, and a null
		// price throws here.
		viewHoder.money.setText(oil.get(position).getPrice().doubleValue() +"");
		return v;
	}
	class ViewHoder{
		   TextView name,money;
	}

}
