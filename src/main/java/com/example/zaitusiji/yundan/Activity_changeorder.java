/*
 * Lets the user attach photos to orders and upload them. Order numbers passed in the "list" extra
 * become TuPian entries. The grid shows a fixed add tile at position 0, followed by photos taken
 * with the camera or picked from the gallery, each scaled to 400x400; checked photos can be
 * deleted with next_btn. Uploading starts one MyDown task per photo. Once every one has returned
 * an id, the ids are joined, attached to the entries matching the first order number, and DownLoad
 * sends the whole set to the order service before opening SjJiShouYeActivity.
 */
package com.example.zaitusiji.yundan;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.example.zaitusiji.toosl.TuPian;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照上传
 */

public class Activity_changeorder extends BaseActivity implements
		View.OnClickListener {

	GridView gridView;
	private TextView next_btn, immediately_look;
	private LinearLayout backTv;
	/**
	 * list holds the add tile at index 0 followed by each photo in grid order; bitmaps holds the
	 * photos currently checked, matched by reference.
	 */
	List<Bitmap> list, bitmaps;
	/**
	 * Records which source the last picker used, 1 for camera and 0 for gallery; onActivityResult
	 * reads it because both launches use request code 0.
	 */
	int REQUEST_CAMERA;
	/**
	 * One TuPian per order number received; their photo counts and ids are filled in after upload.
	 */
	ArrayList<TuPian> lists = new ArrayList<TuPian>();
	/**
	 * Ids returned by the file service, collected across MyDown completions to detect when the
	 * batch is done.
	 */
	ArrayList<String> strings;
	/**
	 * Loading overlay shown while uploading and hidden when a reply fails to parse or the final
	 * request returns.
	 */
	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_order);
		// A null extra skips the loop and leaves lists empty.
		List<String> datas = getIntent().getStringArrayListExtra("list");
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				TuPian tuPian = new TuPian();
				tuPian.setDingdanhaoma(datas.get(i));
				lists.add(tuPian);
			}
		}
		backTv = (LinearLayout) findViewById(R.id.backTv);
		immediately_look = (TextView) findViewById(R.id.immediately_look);
		next_btn = (TextView) findViewById(R.id.next_btn);
		gridView = (GridView) findViewById(R.id.gridViewtupian);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		backTv.setOnClickListener(this);
		immediately_look.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		strings = new ArrayList<>();
		list = new ArrayList<Bitmap>();
		bitmaps = new ArrayList<Bitmap>();
		// This drawable is the add tile at position 0, so real photos start at index 1 of list.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.home_02);
		list.add(bitmap);
		gridView.setAdapter(new Myshi());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the add tile responds to taps; tapping a photo does nothing.
				switch (position) {
				case 0:
					new AlertDialog.Builder(Activity_changeorder.this)
							.setTitle("请选择")
							.setItems(new String[] { "拍照", "从相册中获取" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												Intent cashIntent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												startActivityForResult(
														cashIntent, 0);
												// Set right after launching; the result arrives
												// later in onActivityResult, so the flag is in place
												// by then.
												REQUEST_CAMERA = 1;
												break;
											case 1:
												Intent albumIntent = new Intent(
														Intent.ACTION_GET_CONTENT);
												albumIntent
														.addCategory(Intent.CATEGORY_OPENABLE);
												albumIntent.setType("image/*");
												startActivityForResult(
														albumIntent, 0);
												REQUEST_CAMERA = 0;
												break;
											default:
												break;
											}
										}
									}).show();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Adapter over list; it is replaced with a new instance whenever list changes rather than
	 * notified.
	 */
	class Myshi extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bitmap.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(Activity_changeorder.this)
						.inflate(R.layout.tupian_xiao, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageView imageView = holder.getImageView();
			CheckBox checkBox = holder.getBox();
			// The add tile gets no checkbox, so it can never be added to bitmaps.
			if (position == 0) {
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.VISIBLE);
			}
			imageView.setImageBitmap(list.get(position));
			// The old listener is cleared first, so restoring state on a recycled row does not
			// fire the previous row's callback and add or remove the wrong bitmap.
			checkBox.setOnCheckedChangeListener(null);
			// Check state comes from membership in bitmaps, because a recycled view would
			// otherwise keep the earlier row's state.
			checkBox.setChecked(bitmaps.contains(list.get(position)));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// next_btn is visible while at least one photo is checked and is hidden
						// when the last one is unchecked.
						bitmaps.add(list.get(position));
						if (bitmaps.size() > 0) {
							next_btn.setVisibility(View.VISIBLE);
						}
					} else {
						bitmaps.remove(list.get(position));
						if (bitmaps.size() == 0) {
							next_btn.setVisibility(View.GONE);
						}
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Keeps the row view; each getter looks its child view up again on every call.
	 */
	class ViewHolder {
		View view;
		ImageView imageView;
		CheckBox checkBox;

		public ViewHolder(View vi) {
			view = vi;
		}

		public ImageView getImageView() {
			imageView = (ImageView) view.findViewById(R.id.imagetu);
			return imageView;
		}

		public CheckBox getBox() {
			checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			return checkBox;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTv:
			finish();
			break;
		// Starts one MyDown upload for each photo at index 1 onward; with only the add tile
		// present it just closes the screen.
		case R.id.immediately_look:
			rl_loading.setVisibility(View.VISIBLE);
			if (list.size() > 1) {
				// Reset so ids from an earlier attempt do not count toward this batch's completion
				// check.
				strings = new ArrayList<>();
				DataUtil dataUtil = new DataUtil(getApplicationContext());
				for (int i = 1; i < list.size(); i++) {
					// Upload file name is the account, then the current milliseconds, then .png.
					String name = dataUtil.getAccount()
							+ System.currentTimeMillis() + ".png";
					// Each photo is turned into a string with logic.bitmaptoString so it can go in
					// the form post.
					String tu = logic.bitmaptoString(list.get(i));
					new MyDown().execute(dataUtil.getAccount(),
							dataUtil.getSkey(), tu, name);
				}
			} else {
				finish();
			}
			break;
		// Removes every checked photo from list by reference, then starts a fresh selection and
		// sets a new adapter so the grid redraws.
		case R.id.next_btn:
			for (int i = 0; i < bitmaps.size(); i++) {
				list.remove(bitmaps.get(i));
			}
			bitmaps = null;
			bitmaps = new ArrayList<Bitmap>();
			next_btn.setVisibility(View.GONE);
			gridView.setAdapter(new Myshi());
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads one photo to the file service; params are account, session key, image string and
	 * file name, in that order. Failures become error strings, which onPostExecute shows as a
	 * toast when they are not JSON.
	 */
	class MyDown extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String ske = params[1];
			String fBytes = params[2];
			String name = params[3];
			String resultString = "";
			List<NameValuePair> list = logic.shangchuangtupian(telephone, ske,
					fBytes, name);
			HttpClient httpClient = MyHttpClient.getHttpClient(ske);
			HttpPost httpPost = new HttpPost(
					"https://api.cargo-service.example/webservice/fileservice.asmx/UploadFile");
			try {
				// Form body is UTF-8 encoded; an UnsupportedEncodingException is caught by the
				// outer try.
				httpPost.setEntity(new UrlEncodedFormEntity(list,
						HTTP.UTF_8));
				try {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					resultString = EntityUtils.toString(httpEntity);
				}catch (ClientProtocolException e) {
					resultString = getResources().getString(R.string.arr);
				}catch (RejectedExecutionException e) {
					e.printStackTrace();
				}catch (ConnectTimeoutException e) {
					Log.d("ConnectTimeoutException", "连接超时");
					resultString = getResources().getString(R.string.arrc);
				} catch (SocketTimeoutException e) {
					Log.d("ConnectTimeoutException", "请求超时");
					resultString = getResources().getString(R.string.arrc);
				}catch (IOException e) {
					resultString = getResources().getString(R.string.arr);
				}
			} catch (UnsupportedEncodingException e) {
				resultString = "编码错误";
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// In the reply, rt 0 means success with the new file id in rtmsg, and rt -1 shows
				// DialogUtil's dialog.
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("rt") == 0) {
					String xulehao = jsonObject.getString("rtmsg");
					strings.add(xulehao);
					// Here list is the activity's photo list, not the form list local to
					// doInBackground. list.size() - 1 photos were sent, so 3 photos give a size of
					// 4 and the order update runs when strings reaches 3.
					if (list.size() - 1 == strings.size()) {
						// listss refers to the same list as strings, not a copy.
						ArrayList<String> listss = strings;
						String bianhao = lists.get(0).getDingdanhaoma();
						// Joins the ids with commas: ids a, b and c give "a,b,c".
						String xuleihao = "";
						for (int i = 0; i < listss.size(); i++) {
							if (i < listss.size() - 1) {
								xuleihao = xuleihao + listss.get(i) + ",";
							} else {
								xuleihao = xuleihao + listss.get(i);
							}
						}
						// Each entry whose order number equals the first entry's gets the ids: if
						// it already has some, they are appended after a comma and its count grows
						// by the batch size; otherwise they are set directly.
						for (TuPian tuPian : lists) {
							if (bianhao.equals(tuPian.getDingdanhaoma())) {
								if (tuPian.getXuleihao() != null) {
									tuPian.setShu(tuPian.getShu()
											+ listss.size());
									tuPian.setXuleihao(tuPian.getXuleihao()
											+ "," + xuleihao);
								} else {
									tuPian.setShu(listss.size());
									tuPian.setXuleihao(xuleihao);
								}
							}
						}
						String pictures = logic.fengzhuang(lists);
						// Params follow DownLoad's order: account, key, empty phone, the packed
						// pictures, empty code key and the order-service path.
						new DownLoad().execute(account, skey, "", pictures, "",
								"/webservice/orderservice.asmx/GoodsTPicture");
					}
				} else if (jsonObject.getInt("rt") == -1) {
					DialogUtil.showDialog(Activity_changeorder.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				rl_loading.setVisibility(View.GONE);
				Toast.makeText(Activity_changeorder.this, result,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (intent != null && resultCode == RESULT_OK) {
			Uri uri;
			ContentResolver cr;
			Bitmap myBitmap = null;
			// Gallery result: opens the content URI and decodes it; an IOException leaves myBitmap
			// null, so nothing is added.
			if (REQUEST_CAMERA == 0) {
				uri = intent.getData();// 获得图片的路径
				cr = this.getContentResolver();
				try {
					InputStream in = cr.openInputStream(uri);
					myBitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e1) {
				}
			} else {
				try {
					// 获取相机返回的数据，并转换为Bitmap图片格式
					myBitmap = (Bitmap) intent.getExtras().get("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 没有取到图片时不添加
			if (myBitmap == null) {
				super.onActivityResult(requestCode, resultCode, intent);
				return;
			}
			//获得图片的宽，高
			int width = myBitmap.getWidth();  
		    int height = myBitmap.getHeight();  
		    //设置想要的大小
		    
		    //设置想缩放的比例
		    int newWidth = 400;  
		    int newHeight = 400;  
		    // Each axis is scaled separately to exactly 400x400, so aspect ratio is not kept: a
		    // 640x480 image gets 0.625 by about 0.833.
		    float scaleWidth = ((float)newWidth) / width;  
		    float scaleHeight = ((float)newHeight) / height;  
		    Matrix matrix = new Matrix();  
		    matrix.postScale(scaleWidth, scaleHeight);  
		    //新的图片  
		    Bitmap newbitBitmap = Bitmap.createBitmap(myBitmap, 0, 0, width, height, matrix, true); 
			// Appended after the existing photos; setting a new adapter shows it with its checkbox
			// unchecked.
			list.add(newbitBitmap);
			gridView.setAdapter(new Myshi());

		}
		// On success super runs here; the null-bitmap path called it already and returned, so it
		// runs once per call.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Posts the packed picture list to the given service path. Params are account, key, phone,
	 * pictures, code key and path; only account, key, pictures and path go into the request.
	 */
	public class DownLoad extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String str = null;
			String telephone = params[0];
			String skey = params[1];
			String phone = params[2];
			String tupian = params[3];
			String codeKey = params[4];
			String path = params[5];
			List<NameValuePair> list = logic.tianjiatupian(telephone, skey,
					tupian);
			HttpClient httpClient = MyHttpClient.getHttpClient();
			// The path param is appended to the service host, so it must start with a slash.
			HttpPost httpPost = new HttpPost("https://api.cargo-service.example"
					+ path);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(list,
						HTTP.UTF_8));
				try {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					str = EntityUtils.toString(httpEntity);
				}catch (ClientProtocolException e) {
					str = getResources().getString(R.string.arr);
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				}catch (ConnectTimeoutException e) {
					Log.d("ConnectTimeoutException", "连接超时");
					str = getResources().getString(R.string.arrc);
				} catch (SocketTimeoutException e) {
					Log.d("ConnectTimeoutException", "请求超时");
					str = getResources().getString(R.string.arrc);
				}catch (IOException e) {
					str = getResources().getString(R.string.arr);
				}
			} catch (UnsupportedEncodingException e) {
				str = "编码错误";
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loader is hidden whatever the reply, since this is the last request of the
			// upload.
			rl_loading.setVisibility(View.GONE);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// On success, opens the home activity as a new task and closes this screen.
				if (jsonObject.getInt("rt") == 0) {
					Toast.makeText(Activity_changeorder.this, "图片上传成功!",
							Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(Activity_changeorder.this,SjJiShouYeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();

				} else {
					jsonObject.getInt("rt");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(Activity_changeorder.this, result,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
