/*
 * Shows wealth-account journal entries as rows of date, profit and a horizontal bar, recycling
 * views through a holder kept in each row's tag. The bar width is the entry's profit divided by
 * the max given at construction, times the width held in MyWalletActivity.viewWlenth.
 */
package com.rendatec.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatec.bacplatform.MyWalletActivity;
import com.rendatec.bacplatform.R;
import com.rendatec.javabeans.WealthAccountJournalInfo;

import java.util.List;

public class MyWalletListAdapter extends BaseAdapter {
     private Context context;
     private LayoutInflater minflater;
     private List<WealthAccountJournalInfo> lw;
     private ViewHolder holder;
     private double max;
     public MyWalletListAdapter(Context context,List<WealthAccountJournalInfo> lw,double max){
    	 this.context=context;
    	 minflater=LayoutInflater.from(context);
    	 this.lw=lw;
    	 this.max = max;
     }
	public Object getItem(int position) {
		
		return lw.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}

	public int getCount() {
		
		return lw.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
         if(convertView==null){
     holder=new ViewHolder();
     convertView=minflater.inflate(R.layout.my_item, null);
     holder.year_text=(TextView)convertView.findViewById(R.id.tv_02);
     holder.inconme_text=(TextView)convertView.findViewById(R.id.tv_03);
     holder.front_layout=(RelativeLayout)convertView.findViewById(R.id.front_layout);
     convertView.setTag(holder);
         }else{
             holder=(ViewHolder)convertView.getTag();
         }
         holder.year_text.setText(lw.get(position).getCurrentDate());
	     holder.inconme_text.setText(lw.get(position).getCurrentProfit().doubleValue() + "");
         // 柱条宽度按当日收益占最大收益的比例缩放
         double forTime = (lw.get(position).getCurrentProfit().doubleValue() / max) * MyWalletActivity.viewWlenth;
        
         RelativeLayout.LayoutParams param; 
         // With profit 2.5, max 10 and viewWlenth 600, the bar is 150 wide and always 280 high,
         // and the cast truncates. A max of zero gives Integer.MAX_VALUE for a positive profit and
         // 0 when the profit is also zero. A negative result of -1 or -2 equals the MATCH_PARENT
         // or WRAP_CONTENT value.
         param= new RelativeLayout.LayoutParams((int)forTime,280);
         holder.front_layout.setLayoutParams(param);
         return convertView;
	}
	

class ViewHolder{
    TextView  year_text,inconme_text;
    RelativeLayout front_layout;
}

}
