/*
 * Shows a list of users, one row each, and lets the host screen tick users for deletion or run an
 * agree or refresh task on a single user. When the list is empty, one placeholder row shows only a
 * prompt text. Ticks are kept in two places: checkBoxStatus, keyed by row position, and allCount,
 * which holds the ticked users in the order they were ticked. getAllcountId reads allCount to
 * build a comma-joined code string, and deleteNumber removes those users from the shared list and
 * then clears every tick. The row buttons cast the context to MyCricleFriendActivity, so the
 * adapter must be created with that activity.
 */
package com.example.zaitusiji.searchorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.UsersInfo;
import com.example.zaitusiji.task.OPCommonUserTask;
import com.example.zaitusiji.toosl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCricleFriendAdapter extends BaseAdapter {
	private Context mContext;
	private List<UsersInfo> datas;
	private boolean isShowCheckBox = false;
	/**
	 * Keyed by row position rather than by user, so after rows are removed a stored position
	 * points at whichever user now sits there.
	 */
	private Map<Integer, Boolean> checkBoxStatus = new HashMap<Integer, Boolean>();
	/**
	 * Holds the users ticked so far. getAllcountId and deleteNumber read it. configCheckBoxStatus(false)
	 * clears it, so after a deletion or a close nothing stays ticked.
	 */
	public List<UsersInfo> allCount = new ArrayList<UsersInfo>();
	/**
	 * Chooses the prompt text: friend_toast when true, tourse_toast when false.
	 */
	private boolean friendBool;

	public MyCricleFriendAdapter(Context mContext, List<UsersInfo> datas, boolean friendBool) {
		super();
		this.mContext = mContext;
		this.datas = datas;
		this.friendBool=friendBool;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the placeholder can be drawn; 0 users gives 1
		// row, 3 users gives 3.
		return datas.size()==0?1:datas.size();
	}

	@Override
	public UsersInfo getItem(int position) {
		// Returns null only for that placeholder row, and getView tests for null to draw it.
		return 	datas.size()==0?null:datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldItem holdItem;
		// A new row view gets its child views looked up once and cached in its tag; a recycled
		// view reuses that cache.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.phone_line_item, null);
			holdItem = new HoldItem();
			holdItem.phoneCheckBox = (CheckBox) convertView
					.findViewById(R.id.phoneCheckBox);
			holdItem.phone_head_icon = (ImageView) convertView
					.findViewById(R.id.phone_head_icon);
			holdItem.phoneName = (TextView) convertView
					.findViewById(R.id.phoneName);
			holdItem.phoneRenzhengTv = (TextView) convertView
					.findViewById(R.id.phoneRenzhengTv);
			holdItem.phoneCompany = (TextView) convertView
					.findViewById(R.id.phoneCompanys);
			holdItem.phoneNumber = (TextView) convertView
					.findViewById(R.id.phoneNumber);
			holdItem.agreeTv = (TextView) convertView
					.findViewById(R.id.agreeTv);
			holdItem.refreshTv = (TextView) convertView
					.findViewById(R.id.refreshTv);
			holdItem.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holdItem.info_ll = (LinearLayout) convertView.findViewById(R.id.info_ll);
			holdItem.alpha_info=(TextView)convertView.findViewById(R.id.alpha_info);
			convertView.setTag(holdItem);
		} else {
			holdItem = (HoldItem) convertView.getTag();
		}
		final UsersInfo info=getItem(position);
		// Placeholder row: only the prompt line is shown, and the user block and second prompt are
		// hidden.
		if(info==null){
			holdItem.alpha.setVisibility(View.VISIBLE);
			holdItem.info_ll.setVisibility(View.GONE);
			holdItem.alpha_info.setVisibility(View.GONE);
			if(friendBool){
				holdItem.alpha.setText(R.string.friend_toast);
			}else{
				holdItem.alpha.setText(R.string.tourse_toast);
			}
		}else{
			// The view may have been the placeholder row's, with the info block hidden.
			holdItem.info_ll.setVisibility(View.VISIBLE);
			holdItem.phoneNumber.setText(info.getUser());
			holdItem.phoneName.setText(info.getUsername());
			// The company is shown only when it is non-null, non-empty and not the literal text
			// "null"; otherwise it is set blank so a recycled row keeps no old text.
			if (!"".equals(info.getCompany())&&!"null".equals(info.getCompany())&&info.getCompany()!=null) {
				holdItem.phoneCompany.setText(info.getCompany());
			} else {
				holdItem.phoneCompany.setText("");
			}
			if (info.getIscertify()==1) {
				holdItem.phoneRenzhengTv.setVisibility(View.VISIBLE);
			} else {
				holdItem.phoneRenzhengTv.setVisibility(View.GONE);
			}
			// Rows with datastatus 0 get a checkbox. Other rows get the refresh button, and also
			// the agree button unless role is 0. The checkbox visibility is set again further down
			// by the delete-mode test.
			if(info.getDatastatus()==0){
				holdItem.phoneCheckBox.setVisibility(View.VISIBLE);
				holdItem.agreeTv.setVisibility(View.GONE);
				holdItem.refreshTv.setVisibility(View.GONE);
			}else{
				holdItem.phoneCheckBox.setVisibility(View.GONE);
				if(info.getRole()==0){
					holdItem.agreeTv.setVisibility(View.GONE);
				}else{
					holdItem.agreeTv.setVisibility(View.VISIBLE);
				}
				holdItem.refreshTv.setVisibility(View.VISIBLE);
			}
			// Places the prompt header. For one user, datastatus 0 uses alpha and datastatus 1
			// uses alpha_info. For more users, alpha appears on row 0 if its datastatus is 0, or
			// on a datastatus-0 row right after a datastatus-1 row. Example: statuses 1,1,0,0 put
			// the header on row 2 only.
			if(datas.size()==1){
				if (position == 0&&info.getDatastatus()==0) {
					holdItem.alpha.setVisibility(View.VISIBLE);
					if(friendBool){
						holdItem.alpha.setText(R.string.friend_toast);
					}else{
						holdItem.alpha.setText(R.string.tourse_toast);
					}
					holdItem.alpha_info.setVisibility(View.GONE);
				} else if (position == 0&&info.getDatastatus()==1){
					holdItem.alpha.setVisibility(View.GONE);
					holdItem.alpha_info.setVisibility(View.VISIBLE);
					if(friendBool){
						holdItem.alpha_info.setText(R.string.friend_toast);
					}else{
						holdItem.alpha_info.setText(R.string.tourse_toast);
					}
				}else if(position>0&&datas.get(position-1).getDatastatus()==1&&info.getDatastatus()==0){
					holdItem.alpha.setVisibility(View.GONE);
					holdItem.alpha_info.setVisibility(View.GONE);
				}else{
					holdItem.alpha.setVisibility(View.GONE);
					holdItem.alpha_info.setVisibility(View.GONE);
				}
			}else{
				if (position == 0&&info.getDatastatus()==0) {
					holdItem.alpha.setVisibility(View.VISIBLE);
					if(friendBool){
						holdItem.alpha.setText(R.string.friend_toast);
					}else{
						holdItem.alpha.setText(R.string.tourse_toast);
					}
					holdItem.alpha_info.setVisibility(View.GONE);
				} else if(position>0&&datas.get(position-1).getDatastatus()==1&&info.getDatastatus()==0){
					holdItem.alpha.setVisibility(View.VISIBLE);
					if(friendBool){
						holdItem.alpha.setText(R.string.friend_toast);
					}else{
						holdItem.alpha.setText(R.string.tourse_toast);
					}
					holdItem.alpha_info.setVisibility(View.GONE);
				}else{
					holdItem.alpha.setVisibility(View.GONE);
					holdItem.alpha_info.setVisibility(View.GONE);
				}
			}
			
	
			// 删除状态
			if (isShowCheckBox &&info.getDatastatus()==0){
				holdItem.phoneCheckBox.setVisibility(View.VISIBLE);
			}else {
				holdItem.phoneCheckBox.setVisibility(View.GONE);
			}
			// The avatar URL is the fixed image base followed by getPic().
			MyApplication
			.getInstance()
			.getImageLoader()
			.displayImage(
					"https://www.photohost.example/UploadFile/ImageFile/"
							+ info.getPic(),
							holdItem.phone_head_icon,
							MyApplication.getInstance()
							.getOptions(),
							MyApplication
							.getInstance()
							.getImageLoadingListenerImpl());
			// Positions never seen before start unticked.
			if (checkBoxStatus.get(position) == null) {
				checkBoxStatus.put(position, false);
			}
			// The previous row's listener goes first, so setChecked on a recycled view fires none.
			holdItem.phoneCheckBox.setOnCheckedChangeListener(null);
			holdItem.phoneCheckBox.setChecked(checkBoxStatus.get(position));
			holdItem.phoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// A check and an uncheck are both recorded in the map; allCount follows.
						checkBoxStatus.put(position, isChecked);
						// Rebinding cannot add the same user twice here, because the listener is
						// detached while setChecked restores the stored state.
						allCount.add(info);
					} else {
						checkBoxStatus.put(position, isChecked);
						if (allCount.contains(info)) {
							allCount.remove(info);
						}
					}
				}
			});
			holdItem.agreeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Agree sends true and "0", refresh sends false and "1". Both send the row
					// position and the user's mocode, plus the account and skey read from the host
					// activity.
					new OPCommonUserTask(mContext, true,position).execute(
							((MyCricleFriendActivity) mContext).getAccount(),
							((MyCricleFriendActivity) mContext).getSkey(),
							info.getMocode(), "0");
				}
			});
			holdItem.refreshTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new OPCommonUserTask(mContext, false,position).execute(
							((MyCricleFriendActivity) mContext).getAccount(),
							((MyCricleFriendActivity) mContext).getSkey(),
							info.getMocode(), "1");
				}
			});
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as that row view's tag.
	 */
	public class HoldItem {
		CheckBox phoneCheckBox;
		ImageView phone_head_icon;
		TextView phoneName;
		TextView phoneRenzhengTv;
		TextView phoneCompany;
		TextView phoneNumber;
		TextView alpha;
		TextView alpha_info;
		TextView agreeTv;
		TextView refreshTv;
		LinearLayout info_ll;
	}
	// 动态设置CheckBox选中状态
		public void configCheckBoxStatus(boolean checked) {
			// Sets every position from 0 to getCount()-1 to the given state. Passing true only
			// marks the map and adds nothing to allCount. An empty list still sets position 0,
			// because getCount reports 1.
			for (int i = 0; i < getCount(); i++) {
				checkBoxStatus.put(i, checked);
			}
			if (!checked) {
				allCount.clear();
			}
		}

	/**
	 * 是否显示复选 控制：设置是否显示多选CheckBox
	 */
	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}
	/**
	 * Only stores the flag; rows pick it up the next time getView runs.
	 */
	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}
	public String getAllcountId(){
		// Joins the mocodes of ticked users in tick order, with commas only between them: codes A,
		// B, C give "A,B,C". With no ticks the result is "".
		String str="";
		if(allCount.size()>0){
			for(int i=0;i<allCount.size();i++){
			if(i==allCount.size()-1){
					str+=allCount.get(i).getMocode();
			}else{
				str+=allCount.get(i).getMocode()+",";	
			}
			}
			return str;
		}else{
			return str;
		}
	}
	
	/**
	 * Does nothing when nothing is ticked. Otherwise it removes the ticked users from the list
	 * passed to the constructor, so the caller sees the change, and then resets all ticks.
	 */
	public void deleteNumber() {
		if (allCount.size() > 0) {
			datas.removeAll(allCount);
			configCheckBoxStatus(false);
		}
	}
}
