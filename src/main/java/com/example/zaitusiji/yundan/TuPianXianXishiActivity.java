/*
 * Lets the user collect photos from the camera or gallery in a grid, tick and delete some, and
 * upload the rest, then hands the server's returned serial strings back to the calling screen.
 * Index 0 of list is a fixed "add" image, and photos follow it; bitmaps holds the ticked photos.
 * onActivityResult scales each picked image to 400x400 and appends it to list. The upload button
 * starts one MyDown task per photo, and each task adds the returned rtmsg to strings. Once strings
 * has one entry per photo, the activity sets result code 1 with bianhao and the serials, then
 * finishes.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.umeng.analytics.MobclickAgent;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TuPianXianXishiActivity extends BaseActivity implements  View.OnClickListener{
	private LinearLayout backTv;//返回键
	TextView shangchuan,tupian;
	Button shanchu;
	GridView gridView;
	ProgressBar progress;
	/**
	 * Serial strings from the server, in the order the replies arrive; replaced by a new empty
	 * list on each upload press.
	 */
	ArrayList<String> strings;
	/**
	 * list[0] is the add placeholder and later entries are photos; bitmaps holds the very Bitmap
	 * objects from list that are ticked, so list.remove can find them.
	 */
	List<Bitmap> list,bitmaps;
	Logic logic;
	LinearLayout layout;
	String bianhao;
	/**
	 * The most recently started upload task; onPostExecute compares itself against it, and
	 * onDestroy cancels it.
	 */
	MyDown myDown;
	/**
	 * Set to 1 when the camera is launched and to 0 when the gallery is launched; onActivityResult
	 * reads this field, not requestCode, to decide how to read the returned Intent.
	 */
	int REQUEST_CAMERA;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tupianxianshi);
		init();
		shanchu.setOnClickListener(this);
		shangchuan.setOnClickListener(this);
		backTv.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/*
			 * 点击第一项时选择照片来源（拍照或相册）
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the add cell at position 0 reacts; tapping a photo cell does nothing here.
				switch (position) {
				case 0:
					
					new AlertDialog.Builder(TuPianXianXishiActivity.this).setTitle("请选择添加方式ʽ")
					.setItems(new String[] { "拍照", "从相册中选择" },
							new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										
										// Without an output Uri, the camera returns a thumbnail in
										// the extras under "data", which onActivityResult reads.
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(intent, 0);
										REQUEST_CAMERA = 1;
											
										break;
									case 1:

										// The gallery returns a content Uri in data.getData(),
										// which is opened through the ContentResolver.
										Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
										intent1.setType("image/*");
										startActivityForResult(intent1, 1);
										REQUEST_CAMERA = 0;
																		
										break;

									}
								}
								
							}).show();
				}
			}
		});
	}
	public void onResume() {//统计
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {//统计
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*
	 * 上传图片任务
	 */
	class MyDown extends AsyncTask<String, Void, String>
	{

		/**
		 * 批量上传图片
		 */
		@Override
		protected String doInBackground(String... strings) {
			// The argument order must match the execute call in onClick: account, key, Base64
			// image, file name.
			String telephone=strings[0];//登陆后获取到的手机号
			String ske=strings[1];//登陆后获取得到的秘钥
			String fBytes=strings[2];//要上传的图片字段，Base64 字符串
			String fileName=strings[3];//图片文件名
			String result = "";
			// Logic builds the form fields; they are sent URL-encoded as UTF-8.
			List<NameValuePair> list = logic.shangchuangtupian(telephone, ske, fBytes, fileName);
			HttpClient client=MyHttpClient.getHttpClient(ske);//启动客户端
			HttpPost post = new HttpPost("https://upload-host.example/webservice/fileservice.asmx/UploadFile");//获取请求路由
			try {
				HttpEntity entities = new UrlEncodedFormEntity(list,
						"UTF-8");
				post.setEntity(entities);
				try {//1，请求获取返回值；2，获取返回值的实体entity;3,获取返回值字符串返回给客户端
					HttpResponse response = client.execute(post);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				}catch (ClientProtocolException e) {
					// On a network failure, result becomes a resource message instead of JSON, so
					// onPostExecute lands in the JSONException branch and shows that message in a
					// toast.
					result=getResources().getString(R.string.arr);
				}catch (RejectedExecutionException e) {
					e.printStackTrace();
				}catch (ConnectTimeoutException e) {
					Log.d("ConnectTimeoutException", "连接超时");
					result=getResources().getString(R.string.arrc);
				}catch (SocketTimeoutException e) {
					Log.d("ConnectTimeoutException", "请求超时");
					result=getResources().getString(R.string.arrc);
				} catch (IOException e) {
					result=getResources().getString(R.string.arr);
				}
			} catch (UnsupportedEncodingException e) {
				result="编码错误";
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Tasks started earlier for other photos do not re-enable the upload button when they
			// finish.
			if (myDown == this) {//最后一张答复后才可再传
				shangchuan.setEnabled(true);
			}

			try {
				JSONObject object = new JSONObject(result);
				int code=object.getInt("rt");
				if (code==0) {
					String xulehao=object.getString("rtmsg");
					strings.add(xulehao);
					// list counts the placeholder, so with three photos list.size() is 4 and
					// finishing needs exactly three serials.
					if (list.size()-1==strings.size()) {//当全部上传完成后执行操作
						gridView.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
						tupian.setVisibility(View.GONE);
						Intent intent = new Intent(TuPianXianXishiActivity.this,ShangChuanZhaoPianActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("bianhao", bianhao);
						bundle.putStringArrayList("xuleihao", strings);
						intent.putExtras(bundle);
						setResult(1, intent);
						finish();
					}
				} else if (code==-1) {
					gridView.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					tupian.setVisibility(View.GONE);
					Toast.makeText(TuPianXianXishiActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException el) {
				gridView.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				tupian.setVisibility(View.GONE);
				Toast.makeText(TuPianXianXishiActivity.this,result, Toast.LENGTH_LONG).show();
			}
		}
	}

	/*
	 * 初始化
	 */
	private void init() {//控件初始化

		logic = new Logic(this);
		Intent intent = getIntent();
		bianhao=intent.getStringExtra("bianhao");
		backTv=(LinearLayout) findViewById(R.id.backTv);
		shangchuan=(TextView) findViewById(R.id.shangchuan);
		shanchu=(Button) findViewById(R.id.shanchu);
		layout=(LinearLayout) findViewById(R.id.yunyunyun);
		gridView=(GridView) findViewById(R.id.gridViewtupian);
		progress=(ProgressBar) findViewById(R.id.progress);
		tupian=(TextView) findViewById(R.id.tupian);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		strings=new ArrayList<String>();
		list=new ArrayList<Bitmap>();
		bitmaps=new ArrayList<Bitmap>();
		// Added first so the add image always stays at index 0.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_02);
		list.add(bitmap);
		gridView.setAdapter(new Myshi());
	}

	/*
	 * 监听点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {//监听点击事件
		switch (v.getId()) {
		case R.id.backTv:
			finish();
			break;
		case R.id.shangchuan:
			
			// A fresh list, so serials from an earlier, partly failed attempt do not count toward
			// completion.
			strings=new ArrayList<String>();
			DataUtil dataUtil = new DataUtil(getApplicationContext());
			// Starts at 1 to skip the placeholder. With no photos the loop does not run, and the
			// screen and button stay as they were.
			for(int i=1 ;i<list.size();i++)
			{
				// The file name is the account plus the current milliseconds with a .png suffix.
				String fileName=dataUtil.getAccount()+System.currentTimeMillis()+".png";//图片名称
				String tu=logic.bitmaptoString(list.get(i));

				gridView.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				tupian.setVisibility(View.VISIBLE);
				// Each photo gets its own AsyncTask, and myDown is overwritten, so it ends up
				// holding the last one.
				myDown= (MyDown) new MyDown().execute(dataUtil.getAccount(),dataUtil.getSkey(),tu,fileName);
				shangchuan.setEnabled(false);
			}
			
			break;

		case R.id.shanchu://删除照片
			// Removes every ticked photo from list; the placeholder is never in bitmaps, because
			// its cell has no checkbox.
			for (int i = 0; i < bitmaps.size(); i++) {
				list.remove(bitmaps.get(i));
			}
			
			bitmaps=null;
			bitmaps=new ArrayList<Bitmap>();
			shanchu.setVisibility(View.GONE);
			// A new adapter makes the grid redraw from the shortened list; shanchu is hidden
			// because no photo is ticked any more.
			gridView.setAdapter(new Myshi());
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//获取照片，重新设置照片大小

		// A null Intent, as when the picker is cancelled, adds nothing.
		if (data!=null) {
			Uri uri;
			Bitmap myBitmap = null;			
			if (REQUEST_CAMERA==0) {
				uri = data.getData();			
				ContentResolver cr = this.getContentResolver();
				try {
					InputStream in = cr.openInputStream(uri);
					myBitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
				}
			}else {
				try {
					// Reads the camera thumbnail; if the extras are missing, the exception is
					// caught and myBitmap stays null.
					myBitmap = (Bitmap) data.getExtras().get("data");		
					ByteArrayOutputStream baos = new ByteArrayOutputStream();	
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			if (myBitmap != null) {
			int width=myBitmap.getWidth();
			int height=myBitmap.getHeight();
			// Width and height are scaled on their own axes, so a 1600x1200 image uses factors
			// 0.25 and 0.333 and comes out as 400x400 with its aspect ratio changed.
			int newWidth=400;
			int newHeight=400;
			 float scaleWidth=((float)newWidth/width);
		     float scaleHeight=((float)newHeight/height);
		     Matrix matrix=new Matrix();
		     matrix.postScale(scaleWidth, scaleHeight);
		     Bitmap newbitBitmap=Bitmap.createBitmap(myBitmap, 0, 0, width, height, matrix,true);
		     list.add(newbitBitmap);
			gridView.setAdapter(new Myshi());
			}
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Caches the cell's ImageView and CheckBox, looking each up on first use only.
	 */
	class ViewHolder {
		View view;
		ImageView imageView;
		CheckBox checkBox;
		public ViewHolder(View view) {
			this.view = view;
		}
		public ImageView getImageView() {
			if (null == imageView) {
				imageView =  (ImageView) view.findViewById(R.id.imagetu);
			}
			return imageView;
		}
		public CheckBox getBox() {
			if (null == checkBox) {
				checkBox =  (CheckBox) view.findViewById(R.id.checkBox);
			}
			return checkBox;
		}

	}

	/*
	 * 适配器
	 */
	class Myshi extends BaseAdapter{

		@Override
		public int getCount() {
			// The count includes the placeholder cell.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			if (convertView==null) {
				view = LayoutInflater.from(TuPianXianXishiActivity.this).inflate(R.layout.tupian_xiao, parent, false);
				ViewHolder viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			}else {
				view = convertView;
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			ImageView imageView=viewHolder.getImageView();
			CheckBox  checkBox=viewHolder. getBox();
			// The add cell cannot be ticked, so its checkbox is hidden.
			if (position==0) {
				checkBox.setVisibility(View.GONE);
			}else {
				checkBox.setVisibility(View.VISIBLE);
			}
			imageView.setImageBitmap(list.get(position));
			// The old listener is cleared first, so that restoring the tick state on a recycled
			// view does not fire the previous cell's handler and change bitmaps.
			checkBox.setOnCheckedChangeListener(null);
			// The tick state comes from bitmaps, not from the view, so it survives scrolling and
			// new adapters.
			checkBox.setChecked(bitmaps.contains(list.get(position)));

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Adds the photo object at this position; a ticked photo stays in bitmaps
						// until it is unticked or deleted.
						bitmaps.add(list.get(position));
						if (bitmaps.size()>0) {
							shanchu.setVisibility(View.VISIBLE);
						}
					}else {
						bitmaps.remove(list.get(position));
						if (bitmaps.size()==0) {
							shanchu.setVisibility(View.GONE);
						}
					}
				}
			});

			return view;
		}

	}
	@Override
	protected void onDestroy() {//关闭时取消上传任务
		// Cancels only the last started task; with cancel(true), onPostExecute does not run for
		// it.
		if (myDown!=null) {
			if (myDown.getStatus() != AsyncTask.Status.FINISHED) {
				myDown.cancel(true);
			}
		}
		super.onDestroy();
	}
	

		/**
		 * Back finishes without setting a result, so the caller gets no serials.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}

	
}
