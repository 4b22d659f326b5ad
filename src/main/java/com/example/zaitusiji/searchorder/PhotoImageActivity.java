/*
 * Shows uploaded photos grouped under a title row per person, in three sections: shipper, driver
 * and transfer drivers. With the action "goods", only the shipper section is filled, using the
 * name from the "fahuoname" extra and the photo names held in MyApplication. Any other action
 * reads the order held in MyApplication: it fills the screen title and all three sections, and
 * hides a section that has no photos. For each photo, the first 12 characters of its name are
 * shown as a date-time, and the image is loaded from the base URL. The back bar closes the screen.
 */
package com.example.zaitusiji.searchorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.TransOrderInfo;
import com.example.zaitusiji.caozuo.bean.ZhuanyunrenInfo;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.MyApplication;

import java.util.List;

public class PhotoImageActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backTv;
	private TextView title;
	private Intent intent;
	private TransOrderInfo transOrderInfo;
	private LinearLayout showFhrImagePhoto;
	private LinearLayout showShrImagePhoto;
	private LinearLayout showZhuanYunImagePhoto;
	private String[] pis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_image);
		intent = getIntent();
		// The action picks the data source: the "goods" extras, or the order stored in the
		// application object.
		String action = intent.getAction();
		backTv = (LinearLayout) findViewById(R.id.backTv);
		title = (TextView) findViewById(R.id.title);
		showFhrImagePhoto = (LinearLayout) findViewById(R.id.showFhrImagePhoto);
		showShrImagePhoto = (LinearLayout) findViewById(R.id.showShrImagePhoto);
		showZhuanYunImagePhoto = (LinearLayout) findViewById(R.id.showZhuanYunImagePhoto);
		if ("goods".equals(action)) {
			String fhr= intent.getStringExtra("fahuoname");
			intent.getStringExtra("time");
			List<String> mpics = MyApplication.getInstance().getTupian();
			// The section is filled only when the name list exists and holds at least one entry;
			// otherwise it is hidden.
			if (!"".equals(mpics) && mpics != null&&mpics.size()>0) {
				// The title row is added before the loop so that it sits above the photos.
				View toastView = LayoutInflater
						.from(this)
						.inflate(R.layout.show_title_info, null);
				TextView showNameTv = (TextView) toastView
						.findViewById(R.id.name);
				showNameTv.setText( fhr+ "(发货人)");
				showFhrImagePhoto.addView(toastView);
				for (int i = 0; i < mpics.size(); i++) {
					View photoImage = LayoutInflater.from(this).inflate(
							R.layout.photo, null);
					ImageView showImage = (ImageView) photoImage
							.findViewById(R.id.showImage);
					TextView showImageTime = (TextView) photoImage
							.findViewById(R.id.showImageTime);
					// Every photo name must be at least 12 characters long. A name starting
					// "abcdefghijkl" is shown as "abcd-ef-gh ij:kl".
					String dataTime = mpics.get(i).substring(0, 12);
					String year = dataTime.substring(0, 4);
					String month = dataTime.substring(4, 6);
					String day = dataTime.substring(6, 8);
					String hours = dataTime.substring(8, 10);
					String mini = dataTime.substring(10, 12);
					showImageTime.setText(year + "-" + month + "-" + day + " "
							+ hours + ":" + mini);
					// The URL uses the name with every "_nail" removed, and it uses
					// getThreeOptions rather than the adapter's getOptions.
					MyApplication
							.getInstance()
							.getImageLoader()
							.displayImage(
									"https://www.photohost.example/UploadFile/ImageFile/"
											+ mpics.get(i).replaceAll("_nail", ""),
									showImage,
									MyApplication.getInstance()
											.getThreeOptions(),
									MyApplication
											.getInstance()
											.getImageLoadingListenerImpl());
					
					showFhrImagePhoto.addView(photoImage);
				}
			} else {
				showFhrImagePhoto.setVisibility(View.GONE);
			}
		} else {
			// The order must already be stored in MyApplication before this screen starts without
			// the "goods" action.
			transOrderInfo = MyApplication.getInstance().getTransOrderInfo();
			String orderStr = "";
			// The title joins goods type and weight with "/" when both are non-empty: "Coal" and
			// "20t" give "Coal/20t". If only one is set, it is shown alone; if neither is set, the
			// title is empty.
			if (transOrderInfo.getGoodstype() != null && !"".equals(transOrderInfo.getGoodstype())) {
				orderStr += transOrderInfo.getGoodstype();
			}
			if (transOrderInfo.getWeightsizecount() != null && !"".equals(transOrderInfo.getWeightsizecount())) {
				if ("".equals(orderStr)) {
					orderStr += transOrderInfo.getWeightsizecount();
				} else {
					orderStr += "/" + transOrderInfo.getWeightsizecount();
				}
			}
			title.setText(orderStr);
			String pics = transOrderInfo.getFhrpictrues();
			// The section is hidden only when the string is exactly empty. Otherwise each
			// comma-separated entry becomes one photo.
			if (!"".equals(pics)) {
				View toastView = LayoutInflater
						.from(this)
						.inflate(R.layout.show_title_info, null);
				TextView showNameTv = (TextView) toastView
						.findViewById(R.id.name);
				showNameTv.setText(transOrderInfo.getFhrname() + "(发货人)");
				showFhrImagePhoto.addView(toastView);
				String[] pic = pics.split(",");
				for (int i = 0; i < pic.length; i++) {
					View photoImage = LayoutInflater.from(this).inflate(
							R.layout.photo, null);
					ImageView showImage = (ImageView) photoImage
							.findViewById(R.id.showImage);
					TextView showImageTime = (TextView) photoImage
							.findViewById(R.id.showImageTime);
					String dataTime = pic[i].substring(0, 12);
					String year = dataTime.substring(0, 4);
					String month = dataTime.substring(4, 6);
					String day = dataTime.substring(6, 8);
					String hours = dataTime.substring(8, 10);
					String mini = dataTime.substring(10, 12);
					showImageTime.setText(year + "-" + month + "-" + day + " "
							+ hours + ":" + mini);
					MyApplication
							.getInstance()
							.getImageLoader()
							.displayImage(
									"https://www.photohost.example/UploadFile/ImageFile/"
											+ pic[i].replaceAll("_nail", ""),
									showImage,
									MyApplication.getInstance()
											.getThreeOptions(),
									MyApplication
											.getInstance()
											.getImageLoadingListenerImpl());
					showFhrImagePhoto.addView(photoImage);
				}
			} else {
				showFhrImagePhoto.setVisibility(View.GONE);
			}
			// The driver section uses the yushu pictures, titled with the carer's name.
			String shrPics = transOrderInfo.getYushupicturs();
			if (!"".equals(shrPics)) {
				View toastView = LayoutInflater
						.from(this)
						.inflate(R.layout.show_title_info, null);
				TextView showNameTv = (TextView) toastView
						.findViewById(R.id.name);
				showNameTv.setText(
						transOrderInfo.getCarer() + "(司机)");
				showShrImagePhoto.addView(toastView);
				String[] pic = shrPics.split(",");
				for (int i = 0; i < pic.length; i++) {
					View photoImage = LayoutInflater.from(this).inflate(
							R.layout.photo, null);
					ImageView showImage = (ImageView) photoImage
							.findViewById(R.id.showImage);
					TextView showImageTime = (TextView) photoImage
							.findViewById(R.id.showImageTime);
					String dataTime = pic[i].substring(0, 12);
					String year = dataTime.substring(0, 4);
					String month = dataTime.substring(4, 6);
					String day = dataTime.substring(6, 8);
					String hours = dataTime.substring(8, 10);
					String mini = dataTime.substring(10, 12);
					showImageTime.setText(year + "-" + month + "-" + day + " "
							+ hours + ":" + mini);
					MyApplication
							.getInstance()
							.getImageLoader()
							.displayImage(
									"https://www.photohost.example/UploadFile/ImageFile/"
											+ pic[i].replaceAll("_nail", ""),
									showImage,
									MyApplication.getInstance()
											.getThreeOptions(),
									MyApplication
											.getInstance()
											.getImageLoadingListenerImpl());
					showShrImagePhoto.addView(photoImage);
				}
			} else {
				showShrImagePhoto.setVisibility(View.GONE);
			}
			List<ZhuanyunrenInfo> zhuanyunrenInfos = transOrderInfo
					.getZhuanyunrenInfos();
			// The section is hidden only when there are no transfer drivers. A driver whose photo
			// string is empty is skipped, but the section stays visible.
			if (zhuanyunrenInfos != null&&zhuanyunrenInfos.size()>0) {
				for (int i = 0; i < zhuanyunrenInfos.size(); i++) {
					ZhuanyunrenInfo zhuanyunPics = zhuanyunrenInfos.get(i);
					String zhuanPic = zhuanyunPics.getZhuanyunpictrues();
					if (!"".equals(zhuanPic)) {
						View toastView = LayoutInflater
								.from(this)
								.inflate(R.layout.show_title_info, null);
						TextView showNameTv = (TextView) toastView
								.findViewById(R.id.name);
						showNameTv.setText(zhuanyunPics.getZyname()
								+ "(司机)");
						// Each driver's title goes in at index 0, so later drivers end up above
						// earlier ones. Driver A with 2 photos gives A, a1, a2; then driver B with
						// 1 photo gives B, b1, A, a1, a2.
						showZhuanYunImagePhoto.addView(toastView, 0);
						String[] zhuanPics = zhuanPic.split(",");
						for (int j = 0; j < zhuanPics.length; j++) {
							View photoImage = LayoutInflater.from(this)
									.inflate(R.layout.photo, null);
							ImageView showImage = (ImageView) photoImage
									.findViewById(R.id.showImage);
							TextView showImageTime = (TextView) photoImage
									.findViewById(R.id.showImageTime);
							String dataTime = zhuanPics[j]
									.substring(0, 12);
							String year = dataTime.substring(0, 4);
							String month = dataTime.substring(4, 6);
							String day = dataTime.substring(6, 8);
							String hours = dataTime.substring(8, 10);
							String mini = dataTime.substring(10, 12);
							showImageTime.setText(year + "-" + month + "-" + day
									+ " " + hours + ":" + mini);
							MyApplication
									.getInstance()
									.getImageLoader()
									.displayImage(
											"https://www.photohost.example/UploadFile/ImageFile/"
													+ zhuanPics[j].replaceAll(
															"_nail", ""),
											showImage,
											MyApplication.getInstance()
													.getThreeOptions(),
											MyApplication
													.getInstance()
													.getImageLoadingListenerImpl());
							// Photos go in at index j + 1, right under this driver's title and in
							// their own order, so each driver's photos stay under his title.
							showZhuanYunImagePhoto.addView(photoImage, j + 1);
						}
					}
				}
			} else {
				showZhuanYunImagePhoto.setVisibility(View.GONE);
			}
		}
		// The back listener is set on both paths.
		backTv.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the back bar is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.backTv:
			finish();
			break;
		default:
			break;
		}
	}
}
