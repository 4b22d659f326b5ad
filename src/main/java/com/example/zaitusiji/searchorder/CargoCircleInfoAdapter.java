/*
 * Binds a list of ListenCargoSrc records to item_circle_src rows, reusing inflated rows through a
 * ViewHolder stored as the view's tag. Each row shows the record's creation time as a relative age
 * and its start date as days ago, along with the two cities, cargo text, an authentication badge
 * and the user photo. The order button passes the row position and getMoCode to doExecite on the
 * parent of the context. The context is cast to CargoCircleSrcFragment when the list type is "one"
 * and to CargoSrcHistroyFragment otherwise.
 */
package com.example.zaitusiji.searchorder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CargoCircleInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<ListenCargoSrc> mCargoSrcList;
	private String mListType;

	public CargoCircleInfoAdapter(Context context,
			List<ListenCargoSrc> cargoSrcList, String listType) {
		mContext = context;
		mCargoSrcList = cargoSrcList;
		mListType = listType;
	}

	@Override
	public int getCount() {
		return mCargoSrcList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCargoSrcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_circle_src, null);
			holder = new ViewHolder();
			holder.tv_start_date = (TextView) convertView.findViewById(R.id.tv_start_date);
			holder.tv_city_src = (TextView) convertView.findViewById(R.id.tv_city_src);
			holder.tv_city_des = (TextView) convertView.findViewById(R.id.tv_city_des);
			holder.tv_cargo_info = (TextView) convertView.findViewById(R.id.tv_cargo_info);
			holder.datacreatedate = (TextView) convertView
					.findViewById(R.id.datacreatedate);
			holder.iv_isauthentic = (ImageView) convertView.findViewById(R.id.iv_isauthentic);
			holder.btn_order = (TextView) convertView.findViewById(R.id.btn_order);
			holder.photoImage = (ImageView) convertView
					.findViewById(R.id.photoImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The current time is formatted and parsed back so it holds whole seconds, matching the
		// second-precision dates it is compared with.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		Date date = new Date();
		try {
			long time = sdf.parse(sdf.format(date)).getTime();

			String createDate = mCargoSrcList.get(position).getDatacreatedate();

			// An empty string, the text "null" or a null date leaves the label blank; the string
			// comparisons run first and accept null.
			if (!"".equals(createDate) && !"null".equals(createDate)
					&& createDate != null) {
				long tempCreateTime = sdf.parse(createDate).getTime();
				// Each step uses long integer division before widening to double, so counts are
				// whole units and the first unit reaching 1 wins. For example, 5,400,000 ms gives
				// 0 years, 0 months, 0 days and 1 hour, shown as "1小时前"; a month counts as 30
				// days.
				double yearCount = (time - tempCreateTime) / (365 * 24 * 60 * 60 * 1000L);
				if (yearCount<1) {
					double monthCount = (time - tempCreateTime) / (30 * 24 * 60 * 60 * 1000L);
					if (monthCount<1) {
						double dayCount = (time - tempCreateTime) / (24 * 60 * 60 * 1000L);
						if (dayCount < 1) {
							double hourCount = (time - tempCreateTime) / (60 * 60 * 1000L);
							if (hourCount < 1) {
								double minuteCount = (time - tempCreateTime) / (60 * 1000L);
								if (minuteCount<1) {
									double secondsCount = (time - tempCreateTime) / (1000L);
									// A creation time in the future makes every count zero or
									// negative, which ends here as "刚刚".
									if (secondsCount > 0) {
										holder.datacreatedate.setText((int)secondsCount + "秒前");
									}else {
										holder.datacreatedate.setText("刚刚");
									}
								}else {
									holder.datacreatedate.setText((int) minuteCount + "分钟前");
								}
							}else {
								holder.datacreatedate.setText((int) hourCount + "小时前");
							}
						} else {
							holder.datacreatedate.setText( (int) dayCount + "天前");
						}
					}else {
						holder.datacreatedate.setText( (int) monthCount + "月前");
					}
				}else {
					holder.datacreatedate.setText((int) yearCount + "年前");
				}
			} else {
				holder.datacreatedate.setText("");
			}

			String starDate = mCargoSrcList.get(position).getStartDate();

			if (!"".equals(starDate) && !"null".equals(starDate)
					&& starDate != null) {

				long tempFahuoTime = sdf.parse(starDate).getTime();
				// Counts whole 24-hour spans, not calendar days: a start at 23:00 seen at 08:00
				// the next day is 9 hours, so 0 and "今天发货". A future start date also gives zero or
				// less.
				double dayCount = (time - tempFahuoTime) / (24 * 60 * 60 * 1000L);
				if (dayCount<=0) {
					holder.tv_start_date.setText("今天发货");
				}else {
					holder.tv_start_date.setText((int) dayCount+"天前发货");
				}
			} else {
				holder.tv_start_date.setText("");
			}
		} catch (java.text.ParseException e) {
			e.printStackTrace();
			holder.tv_start_date.setText("今天发货");
			holder.datacreatedate.setText("");
		}
		
		holder.tv_city_src.setText(mCargoSrcList.get(position).getCitySrc());
		holder.tv_city_des.setText(mCargoSrcList.get(position).getCityDes());
		holder.tv_cargo_info.setText(mCargoSrcList.get(position)
				.getCargoInfo());

		if (mCargoSrcList.get(position).getIsAuthentic() == 1) {
			holder.iv_isauthentic.setVisibility(View.VISIBLE);
		} else {
			holder.iv_isauthentic.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, because a reused row would otherwise keep the
		// position of an earlier item.
		holder.btn_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("one".equals(mListType)) {
					((ListenCargoInfoActivity) ((CargoCircleSrcFragment) mContext)
							.getParent()).doExecite(position,
							mCargoSrcList.get(position).getMoCode());
				} else {
					((ListenCargoInfoActivity) ((CargoSrcHistroyFragment) mContext)
							.getParent()).doExecite(position,
							mCargoSrcList.get(position).getMoCode());
				}
			}
		});

		// Runs after the isAuthentic check, so a hide flag of 1 removes the badge even for
		// authenticated records.
		if (mCargoSrcList.get(position).getHideAuthentic() == 1) {
			holder.iv_isauthentic.setVisibility(View.GONE);
		}

		// The photo address is a fixed upload path followed by getUserpic, loaded through the
		// application's shared image loader with its options and listener.
		MyApplication
				.getInstance()
				.getImageLoader()
				.displayImage(
						"https://www.cargo-images.example/UploadFile/ImageFile/"
								+ mCargoSrcList.get(position).getUserpic(),
						holder.photoImage,
						MyApplication.getInstance().getOptions(),
						MyApplication.getInstance()
								.getImageLoadingListenerImpl());

		return convertView;

	}

	public final class ViewHolder {

		TextView tv_start_date;
		TextView tv_city_src;
		TextView tv_city_des;
		TextView tv_cargo_info;
		TextView datacreatedate;
		ImageView iv_isauthentic;
		ImageView photoImage;
		TextView btn_order;
	}
}
