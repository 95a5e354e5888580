/*
 * Binds a list of Bill records to bill_item rows and reuses recycled views through a holder kept
 * in each row's tag. Each row shows the code, a minus-prefixed amount, the transaction time split
 * by Util into month, day, hour and minute, and the actual amount. A month header appears above
 * the first row of each month.
 */
package com.rendatec.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendatec.bacplatform.R;
import com.rendatec.javabeans.Bill;

import java.util.List;

public class BillListAdapter extends BaseAdapter{

	 LayoutInflater inflater;
	 List<Bill> lb;
	 ViewHoder viewHoder;
	public BillListAdapter(Context context,List<Bill> lb){
		this.inflater=LayoutInflater.from(context);
		this.lb=lb;
	}
	@Override
	public int getCount() {
		return lb.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Only fresh inflations look up the views; recycled rows get the same holder back from the
        // tag.
        if(convertView==null){
       convertView=inflater.inflate(R.layout.bill_item, null);
       viewHoder=new ViewHoder();
       viewHoder.tag = (TextView) convertView.findViewById(R.id.bill_item_tag);
       viewHoder.tag.setVisibility(View.GONE);
       viewHoder.name=(TextView) convertView.findViewById(R.id.bill_name);
       viewHoder.time = (TextView) convertView.findViewById(R.id.bill_time);
       viewHoder.money = (TextView) convertView.findViewById(R.id.bill_money);
       viewHoder.type = (TextView) convertView.findViewById(R.id.bill_type);
       convertView.setTag(viewHoder);
        }else{
       viewHoder=(ViewHoder) convertView.getTag();
       }
        double m = lb.get(position).getAmount().doubleValue();
        // The amount is converted to double first, so 100.00 is shown as -100.0.
        String money = "-"+ m;
        try {
			// 月份标签只在每月第一条记录上显示
			if(position == 0){
			viewHoder.tag.setVisibility(View.VISIBLE);
			viewHoder.tag.setText( Util.getMonthNum(lb.get(position).getTransactionTime())+ "\u6708");
			} else {
			// For rows in months 3, 3, 2, the header shows on rows 0 and 2. The else branch hides
			// it again because a recycled view may still be showing it.
			if (Util.getMonthNum(lb.get(position).getTransactionTime()) != Util.getMonthNum(lb.get(position - 1).getTransactionTime())) {
			    viewHoder.tag.setVisibility(View.VISIBLE);
				viewHoder.tag.setText( Util.getMonthNum(lb.get(position).getTransactionTime()) + "\u6708");
			}else{
				viewHoder.tag.setVisibility(View.GONE);
			}
			}
	    viewHoder.money.setText(money);
	    viewHoder.name.setText(lb.get(position).getCode());
		viewHoder.time.setText(Util.getMonthNum(lb.get(position).getTransactionTime()) + "\u6708" + Util.getDayNum(lb.get(position).getTransactionTime()) + "\u65e5" + Util.getHourNum(lb.get(position).getTransactionTime()) +":" + Util.getMinuNum(lb.get(position).getTransactionTime()));
		viewHoder.type.setText("\u6cb9\u5361\u5230\u8d26" +"  +" +lb.get(position).getActualAmount());
        } catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
    class ViewHoder{
	TextView name,time,money,type,tag;
	}
}
