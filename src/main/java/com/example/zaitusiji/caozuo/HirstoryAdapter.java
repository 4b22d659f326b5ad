/*
 * Fills the history-order list. Each OrderInfo becomes a completed_items row, reused through a
 * HoldItem tag holder. The row shows the goods text and the start and end places. It shows three
 * times reformatted from the server's timestamp text, and a photo loaded through the application's
 * shared image loader.
 */
package com.example.zaitusiji.caozuo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.OrderInfo;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 *历史订单列表Adapter
 */

public class HirstoryAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<OrderInfo> orderInfos;
	/**
	 * Output format for the ship and arrival dates, giving month-day only.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd",Locale.CHINA);
	/**
	 * Output format for the completion time, giving month-day and hour.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH",Locale.CHINA);
	/**
	 * Parses the server timestamps after any "/" is turned into "-", so an input shaped
	 * "yyyy/MM/dd HH:mm:ss" is accepted.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	private DataUtil dataUtil;
	private String account;
	
	public HirstoryAdapter(Context mContext, List<OrderInfo> orderInfos) {
		this.mContext = mContext;
		this.orderInfos = orderInfos;
		dataUtil = new DataUtil(mContext);
		account = dataUtil.getAccount();
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty list view instead of a crash.
		return orderInfos == null ? 0 : orderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return orderInfos == null ? null : orderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldItem holdItem;
		// Rows are inflated only when no recycled view is offered. Otherwise the cached holder
		// from the tag is reused.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.completed_items, null);
			holdItem = new HoldItem();
			holdItem.photoImage = (ImageView) convertView.findViewById(R.id.photoImage);
			holdItem.orderName = (TextView) convertView.findViewById(R.id.orderName);
			holdItem.orderBeginSrc = (TextView) convertView.findViewById(R.id.orderBeginSrc);
			holdItem.orderEndSrc = (TextView) convertView.findViewById(R.id.orderEndSrc);
			holdItem.orderBeginTime = (TextView) convertView.findViewById(R.id.orderBeginTime);
			holdItem.orderEndTime = (TextView) convertView.findViewById(R.id.orderEndTime);
			holdItem.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
			convertView.setTag(holdItem);
		}else{
			holdItem = (HoldItem) convertView.getTag();
		}
		OrderInfo info = orderInfos.get(position);
		
		String goodsInfo = info.getGoodsname();
		
		// The count suffix is added only when non-empty. For example, goods "X" with count "3"
		// shows "X/3" followed by the unit character.
		if(!"".equals(info.getWeightsizecount())){
			goodsInfo += "/"+info.getWeightsizecount()+"辆";
		}
		
		holdItem.orderName.setText(goodsInfo);
		holdItem.orderBeginSrc.setText(info.getFayundi());
		holdItem.orderEndSrc.setText(info.getFahuomudidi());
		
		// The three time fields are cleared first, so a recycled row never shows the previous
		// order's times when parsing fails.
		holdItem.orderBeginTime.setText("");
		holdItem.orderEndTime.setText("");
		holdItem.orderTime.setText("");
		// One try covers all three parses, so a bad ship date also leaves the arrival and
		// completion times blank.
		try {
			holdItem.orderBeginTime.setText(sdf.format(sdf2.parse(info.getFahuoDate().replaceAll("/", "-"))));
			holdItem.orderEndTime.setText(sdf.format(sdf2.parse((info.getYudaori().replaceAll("/", "-")))));
			holdItem.orderTime.setText(sdf1.format(sdf2.parse((info.getSuccDate().replaceAll("/", "-"))))+"点完");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The photo URL is the upload folder plus the order's picture file name. The loader fills
		// the recycled ImageView.
		MyApplication.getInstance().getImageLoader().displayImage(
				"https://www.freight-app.example/UploadFile/ImageFile/" + info.getYunshurenpic(), holdItem.photoImage,
				MyApplication.getInstance().getOptions(),
				MyApplication.getInstance().getImageLoadingListenerImpl());
		
		return convertView;
	}

	/**
	 * Caches a row's child views so getView skips repeated findViewById calls on reuse.
	 */
	class HoldItem{
		ImageView photoImage;
		TextView carName;
		TextView orderName;
		TextView orderBeginSrc;
		TextView orderEndSrc;
		TextView orderBeginTime;
		TextView orderEndTime;
		TextView orderTime;
		RatingBar oneRatingBar;
		RatingBar twoRatingBar;
		RatingBar threeRatingBar;
		ImageView shouIv;
	}
}
