/*
 * Binds ListenCargoSrc rows to item_cargo_src views, reusing each row's views through ViewHolder.
 * It shows the route, the cargo text and an authenticated badge. The creation time becomes a
 * relative label in years, months, days, hours, minutes or seconds, and the shipping date becomes
 * days ago. The order button passes the row's position and moCode to the hosting activity's
 * doExecite.
 */
package com.example.zaitusiji.searchorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zaitusiji.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CargoInfoAdapter extends BaseAdapter{
	private List<ListenCargoSrc> mCargoSrcList;
	private Context mContext;
	
	public CargoInfoAdapter(Context context, List<ListenCargoSrc> cargoSrcList) {
		this.mContext = context;
		this.mCargoSrcList = cargoSrcList;
	}
	
	@Override
	public int getCount() {
		// The row count comes straight from the list passed in, so that list must not be null.
		return mCargoSrcList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row view caches its child views in a ViewHolder tag; a recycled row gets them back
		// without findViewById.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_cargo_src, null);
			holder = new ViewHolder();
			
			holder.tv_start_date = (TextView) convertView.findViewById(R.id.tv_start_date);
			holder.tv_city_src = (TextView) convertView.findViewById(R.id.tv_city_src);
			holder.tv_city_des = (TextView) convertView.findViewById(R.id.tv_city_des);
			holder.tv_cargo_info = (TextView) convertView.findViewById(R.id.tv_cargo_info);
			holder.datacreatedate = (TextView) convertView.findViewById(R.id.datacreatedate);
			holder.iv_isauthentic = (ImageView) convertView.findViewById(R.id.iv_isauthentic);
			holder.btn_order = (TextView) convertView.findViewById(R.id.btn_order);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both dates from the server must use this pattern, or parse throws ParseException and the
		// catch below sets fallback labels.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date dd = new Date();	//获得当前的时间
		
		long fahuolong;
		try {
			// Formatting and parsing now drops the milliseconds, so "now" has the same one-second
			// precision as the parsed dates.
			fahuolong = sdf.parse(sdf.format(dd)).getTime();
			
			String createDate = mCargoSrcList.get(position).getDatacreatedate();	//创建日期
			// The text "null" is treated like a missing value and clears the label.
			if(!"".equals(createDate) && !"null".equals(createDate) && createDate != null) {
				Date tempCreate = sdf.parse(createDate);
				long tempCreateTime = tempCreate.getTime();
				
				double createTime;
				
				// The long division truncates before the result becomes a double, and the 365l
				// suffix keeps the divisor in long range. For example, 400 days (34,560,000,000
				// ms) gives 1, which is shown as "1年前".
				createTime = (fahuolong-tempCreateTime)/(1000*60*60*24*365l);
				
				if(createTime<1) {
					// A month counts as 30 days, so an age of 45 days gives 1 and the label "1月前".
					double datejshu = (fahuolong-tempCreateTime)/(1000*60*60*24*30l);
					if(datejshu<1) {
						double dayjshu = (fahuolong-tempCreateTime)/(1000*60*60*24l);
						if(dayjshu<1) {
							// For example, 90 minutes (5,400,000 ms) gives 0 days and 1 hour, so
							// the label is "1小时前".
							double hourjshu = (fahuolong-tempCreateTime)/(1000*60*60l);
							if(hourjshu<1) {
								double minjshu = (fahuolong-tempCreateTime)/(1000*60l);
								if(minjshu<1) {
									double secjshu = (fahuolong-tempCreateTime)/(1000);
									// A difference of zero or less, from the same second or a time
									// in the future, shows "刚刚".
									if(secjshu<=0){
										holder.datacreatedate.setText("刚刚");
									} else {
										holder.datacreatedate.setText((int)secjshu + "秒前");
									}
								} else {
									holder.datacreatedate.setText((int)minjshu + "分钟前");
								}
							} else {
								holder.datacreatedate.setText((int)hourjshu + "小时前");
							}
						} else {
							holder.datacreatedate.setText((int)dayjshu + "天前");
						}
					} else {
						holder.datacreatedate.setText((int)datejshu + "月前");
					}
				} else {
					holder.datacreatedate.setText((int)createTime + "年前");
				}
			} else {
				holder.datacreatedate.setText("");
			}
			
			String starDate = mCargoSrcList.get(position).getStartDate();	//发货时间
			if(!"".equals(starDate) && !"null".equals(starDate) && starDate != null) {
				Date tempFahuo = sdf.parse(starDate);
				long tempFahuoTime = tempFahuo.getTime();
				
				double FahuoTime;
				
				// Whole 24-hour periods since shipping, not calendar days. For example, 30 hours
				// gives "1天前发货", and anything under 24 hours or in the future gives "今天发货".
				FahuoTime = (fahuolong-tempFahuoTime)/(1000*60*60*24l);
				if(FahuoTime<=0){
					holder.tv_start_date.setText("今天发货");
				} else {
					holder.tv_start_date.setText((int)FahuoTime + "天前发货");
				}
			} else {
				holder.tv_start_date.setText("");
			}
		} catch (ParseException e) {
			e.printStackTrace();
			holder.tv_start_date.setText("今天发货");
			holder.datacreatedate.setText("");
		}
		
		
		holder.tv_city_src.setText(mCargoSrcList.get(position).getCitySrc());	//起始城市
		holder.tv_city_des.setText(mCargoSrcList.get(position).getCityDes());	//终点城市
		holder.tv_cargo_info.setText(mCargoSrcList.get(position).getCargoInfo());	//货源信息
		// Only the value 1 shows the badge; both branches set visibility, because a recycled view
		// keeps the last row's state.
		if(mCargoSrcList.get(position).getIsAuthentic()==1){
			holder.iv_isauthentic.setVisibility(View.VISIBLE);
		} else {
			holder.iv_isauthentic.setVisibility(View.GONE);
		}
		
		//访问网络接受单子
		holder.btn_order.setOnClickListener(new View.OnClickListener() {
			boolean isFlag = true;	//true时表示可以点击
			@Override
			public void onClick(View v) {
				// Assumes mContext is a CargoSrcFragment whose parent is a
				// ListenCargoInfoActivity; the order request is sent only when denglu() returns
				// false.
				if(!((CargoSrcFragment) mContext).denglu()){
					if(isFlag){
						//访问网路
						((ListenCargoInfoActivity) ((CargoSrcFragment) mContext).getParent()).doExecite(position, mCargoSrcList.get(position).getMoCode());
					}
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Child views of one row, found once and kept as the row view's tag.
	 */
	public final class ViewHolder {
		
		TextView tv_start_date;	//发货日期
		
		TextView tv_city_src;	//起始城市
		
		TextView tv_city_des;	//终点城市
		
		TextView tv_cargo_info;	//货源信息
		
		ImageView iv_isauthentic;	//认证图标
		
		TextView btn_order;		//接受订单
		
		TextView datacreatedate;	//创建日期
		
	}
}
