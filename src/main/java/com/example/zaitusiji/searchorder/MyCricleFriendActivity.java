/*
 * Shows a paged, pull-to-refresh list of users from one of two server lists, chosen by the boolean
 * "name" extra: the SelListCommonUser and DelCommonUser endpoints when true, SelViewer and
 * DelViewer when false. The public list is handed to MyCricleFriendAdapter once in onCreate.
 * queryMyCricleTask clears, refills and sorts it for the first page, while the pull-up task in
 * onFooterRefresh appends later pages, and both advance the page counter index. A long press
 * toggles the adapter's checkbox mode and the delete bar, and the delete button sends the
 * adapter's selected ids through a confirm dialog to deleteCricleTask. Every request uses the
 * account and skey inherited from BaseActivity.
 */
package com.example.zaitusiji.searchorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.UsersInfo;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.MyApplication;
import com.example.zaitusiji.toosl.MyHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的“机油”圈列表
 * 
 */
public class MyCricleFriendActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, RefreshListView.OnHeaderRefreshListener,
		RefreshListView.OnFooterRefreshListener
{

	/**
	 * Receives the pull-down and pull-up gestures; the tasks call onHeaderRefreshComplete or
	 * onFooterRefreshComplete on it when they finish.
	 */
	private RefreshListView contact_list;
	private TextView addTextView;
	private ListView myListInfo;
	private View headView;

	private MyCricleFriendAdapter friendAdapter;
	/**
	 * Passed to the adapter in onCreate and afterwards only changed in place (clear, add, remove,
	 * sort), never reassigned, so notifyDataSetChanged is enough to redraw after each change.
	 */
	public List<UsersInfo> list = new ArrayList<UsersInfo>();

	private Intent intent;
	private boolean friendBool;// 机油圈的标记

	private RelativeLayout rl_loading;
	private TextView title;
	private LinearLayout backTv;

	private RelativeLayout toolsRL;
	private TextView dismissTv;
	private TextView deleteTv;

	private TextView title_toast_tv;
	private ImageView phone_head_icon;
	private LinearLayout phone_head;

	/**
	 * Page index sent as pageindex. The first request sends 0, and a successful first-page load
	 * sets it to 1. Each successful pull-up then adds 1, so the first pull-up asks for page 1 and
	 * moves the counter to 2. A failed request leaves it unchanged, so the same page is requested
	 * again.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cricle_activity);
		// init has to run first because initListener, the title code and setAdapter below all use
		// the views it looks up.
		init();
		initListener();
		intent = getIntent();
		// Defaults to true when no "name" extra was put; the same flag is forwarded to both add
		// screens and picks every endpoint used here.
		friendBool = intent.getBooleanExtra("name", true);
		if (friendBool)
		{
			title.setText("我的“机油”圈");
			// The hint row stays hidden in both modes; only its text differs.
			title_toast_tv.setVisibility(View.GONE);
			title_toast_tv.setText("以下人员可以看到你的车源信息");
		} else
		{
			title.setText("观察者");
			title_toast_tv.setVisibility(View.GONE);
			title_toast_tv.setText("以下人员可以看到你的货源信息");
		}
		friendAdapter = new MyCricleFriendAdapter(MyCricleFriendActivity.this, list, friendBool);
		myListInfo.setAdapter(friendAdapter);
		// First page of 12 rows with pageindex 0; rl_loading stays visible until this task's
		// onPostExecute hides it.
		new queryMyCricleTask().execute(account, skey, "12", String.valueOf(index));
	}

	private void init()
	{
		title = (TextView) findViewById(R.id.title);
		backTv = (LinearLayout) findViewById(R.id.backTv);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		addTextView = (TextView) findViewById(R.id.addTextView);
		contact_list = (RefreshListView) findViewById(R.id.contact_list);
		myListInfo = (ListView) findViewById(R.id.myListInfo);
		headView = LayoutInflater.from(MyCricleFriendActivity.this).inflate(
				R.layout.phone_head_view, null);
		phone_head = (LinearLayout) headView.findViewById(R.id.phone_head);
		phone_head_icon = (ImageView) headView.findViewById(R.id.phone_head_icon);
		title_toast_tv = (TextView) headView.findViewById(R.id.title_toast_tv);
		// The header takes position 0 of myListInfo, so the list entry at index i is shown at
		// position i + 1.
		myListInfo.addHeaderView(headView);
		toolsRL = (RelativeLayout) findViewById(R.id.toolsRL);
		dismissTv = (TextView) findViewById(R.id.dismissTv);
		deleteTv = (TextView) findViewById(R.id.deleteTv);
	}

	private void initListener()
	{
		backTv.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		phone_head.setOnClickListener(this);
		contact_list.setOnHeaderRefreshListener(this);
		contact_list.setOnFooterRefreshListener(this);
		myListInfo.setOnItemLongClickListener(this);
		dismissTv.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.backTv:
				finish();
				break;

			case R.id.addTextView:
				Intent intent = new Intent();
				intent.setClass(MyCricleFriendActivity.this, DirectlyaddCricleActivity.class);
				intent.putExtra("name", friendBool);
				startActivity(intent);
				break;
			case R.id.dismissTv:// 关闭
				// Leaves selection mode and clears every checkbox state before redrawing, the same
				// steps as the toggle-off path of onItemLongClick.
				friendAdapter.setShowCheckBox(false);
				friendAdapter.configCheckBoxStatus(false);
				friendAdapter.notifyDataSetChanged();
				toolsRL.setVisibility(View.GONE);
				break;
			case R.id.deleteTv:// 删除
				// getAllcountId returns an empty string when no row is checked; that case only
				// shows a toast for the current mode, and otherwise the id string goes unchanged
				// to the confirm dialog.
				final String strNum = friendAdapter.getAllcountId();
				if ("".equals(strNum))
				{
					String msg = null;
					if (friendBool)
					{
						msg = "请选择要删除的机油";
					} else
					{
						msg = "请选择要删除的观察者";
					}
					Toast.makeText(MyCricleFriendActivity.this, msg, Toast.LENGTH_SHORT).show();
				} else
				{
					showAlertDialog(strNum);
				}
				break;
			case R.id.phone_head:// 从手机通讯录添加之前，先往application里的名字集合中加载所有名字

				// Only the rows loaded so far are added, meaning the first page plus any pulled-up
				// pages, not the whole server list.
				if (list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{
						MyApplication.getInstance().addList(list.get(i).getUser());
					}
				}

				Intent phoneIntent = new Intent();
				phoneIntent.setClass(MyCricleFriendActivity.this, AddCricleActivity.class);
				phoneIntent.putExtra("name", friendBool);
				startActivity(phoneIntent);
				break;
			default:
				break;
		}
	}

	/**
	 * 删除提示框
	 */
	private void showAlertDialog(final String strNum)
	{
		// The positive button carries the cancel label and only dismisses. The negative button
		// carries the confirm label and is the one that starts deleteCricleTask with the selected
		// ids.
		AlertDialog.Builder builder = new AlertDialog.Builder(MyCricleFriendActivity.this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定要删除吗?");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				new deleteCricleTask().execute(account, skey, strNum);
			}
		}).create().show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 位置0是列表头
		if (position < 1)
		{
			return false;
		}
		if (position > list.size())// 空列表的提示行
		{
			return false;
		}
		// Subtracting 1 turns the ListView position into an index into list because of the header
		// row; e.g. the first user is at position 1 and index 0. Only rows whose datastatus is 0
		// toggle selection mode; long-pressing any other row does nothing.
		int status = list.get(position - 1).getDatastatus();
		if (status == 0)
		{
			// Turning the mode off also clears all checks and hides the delete bar; turning it on
			// shows the bar. The redraw below then shows every row with or without its checkbox.
			if (friendAdapter.isShowCheckBox())
			{
				friendAdapter.setShowCheckBox(false);
				friendAdapter.configCheckBoxStatus(false);
				toolsRL.setVisibility(View.GONE);
			} else
			{
				friendAdapter.setShowCheckBox(true);
				toolsRL.setVisibility(View.VISIBLE);
			}
			friendAdapter.notifyDataSetChanged();
		}
		// Returns false in every case, so the long press is never consumed here.
		return false;
	}

	@Override
	public void onHeaderRefresh(RefreshListView view)
	{
		// Resets to the first page before querying; if that query fails, index stays 0 rather than
		// returning to the value earlier pull-ups reached.
		index = 0;
		new queryMyCricleTask().execute(account, skey, "12", String.valueOf(index));
	}

	@Override
	public void onFooterRefresh(RefreshListView view)
	{
		// Sends the same request as queryMyCricleTask with the current index, but appends the
		// results instead of replacing them and does not sort, so new rows follow the earlier ones
		// in server order.
		new AsyncTask<String, String, String>()
		{
			@Override
			protected String doInBackground(String... params)
			{
				String result = null;
				String user = params[0];
				String skey = params[1];
				String pagesize = params[2];
				String pageindex = params[3];

				HttpClient client = MyHttpClient.getHttpClient();
				String uri;
				if (friendBool)
				{
					uri = "https://www.freight-hub.example/webservice/FreightService.asmx/SelListCommonUser";
				} else
				{
					uri = "https://www.freight-hub.example/webservice/FreightService.asmx/SelViewer";
				}
				HttpPost post = new HttpPost(uri);

				// This local list of form fields hides the outer list field; the user list is not
				// touched in the background step.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("user", user));
				list.add(new BasicNameValuePair("skey", skey));
				if (friendBool)
				{
					// stype=0 is sent only to the SelListCommonUser endpoint.
					list.add(new BasicNameValuePair("stype", "0"));
				}
				list.add(new BasicNameValuePair("pagesize", pagesize));
				list.add(new BasicNameValuePair("pageindex", pageindex));
				try
				{
					post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					int responseCode = response.getStatusLine().getStatusCode();
					// Any status other than 200, or any I/O failure, leaves result null, and
					// onPostExecute reports that with the load_data_pass toast.
					if (responseCode == HttpStatus.SC_OK)
					{
						HttpEntity entity = response.getEntity();
						result = EntityUtils.toString(entity);
					}
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				friendAdapter.notifyDataSetChanged();
				if (result != null && !"".equals(result))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						String rt = jsonObject.getString("rt");
						String msg = jsonObject.getString("rtmsg");
						if ("0".equals(rt))
						{
							// The counter moves on before parsing, so a JSON error in a later row
							// still advances the page while keeping the rows added before the
							// error.
							index++;
							String phoneInfo = jsonObject.getString("users");
							JSONArray array = new JSONArray(phoneInfo);

							for (int i = 0; i < array.length(); i++)
							{
								JSONObject object = (JSONObject) array.get(i);
								UsersInfo info = new UsersInfo();
								// Unlike the observer branch of queryMyCricleTask, this parse
								// reads datastatus and role in both modes, so a row lacking either
								// key throws JSONException and ends the loop.
								info.setMocode(object.getString("mocode"));
								info.setUser(object.getString("user"));
								info.setUsername(object.getString("username"));
								info.setCompany(object.getString("company"));
								info.setDatastatus(object.getInt("datastatus"));
								info.setRole(object.getInt("role"));
								info.setPic(object.getString("pic"));
								list.add(info);
							}
						} else
						{
							if (msg.startsWith("权限错误"))
							{
								DialogUtil.showDialog(MyCricleFriendActivity.this);
							} else
							{
								Toast.makeText(MyCricleFriendActivity.this,
										R.string.pull_to_refresh_footer_load, Toast.LENGTH_SHORT)
										.show();
							}
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					Toast.makeText(MyCricleFriendActivity.this, R.string.load_data_pass,
							Toast.LENGTH_SHORT).show();
				}
				// Ends the footer spinner on every outcome, including empty or failed responses.
				contact_list.onFooterRefreshComplete();
				friendAdapter.notifyDataSetChanged();
			}
		}.execute(account, skey, "12", String.valueOf(index));
	}

	/**
	 * 保存异常信息到手机
	 * 
	 * @param msg
	 * @return 文件名，失败时为null
	 */
	private String saveCrashInfo2File(String msg)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(msg);

		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long timetamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// The name joins the formatted time with the raw millisecond timestamp, as "Crash-" +
			// yyyy-MM-dd HH:mm:ss text + "-" + millis + ".log", so two calls in the same second
			// still get different names.
			String fileName = "Crash-" + time + "-" + timetamp + ".log";
			// Nothing is written when external storage is not mounted, yet the name is still
			// returned, so a non-null result does not prove the file exists. Any exception returns
			// null instead.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
			{
				String path = Environment.getExternalStorageDirectory() + "/zaitucrash/";
				File dir = new File(path);
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				// getBytes uses the platform default charset.
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * "机油圈"父类信息的自定义排序类
	 */
	public class ComparatorValues implements Comparator<UsersInfo>
	{
		// 在这个方法中定义比较规则
		// datastatus 大的排在前面
		@Override
		public int compare(UsersInfo lhs, UsersInfo rhs)
		{
			// The larger datastatus sorts first, and equal values return 0; e.g. statuses 0, 2, 1
			// sort to 2, 1, 0. Collections.sort is stable, so equal entries keep their server
			// order.
			int flag = 0;
			int num1 = lhs.getDatastatus();
			int num2 = rhs.getDatastatus();
			if (num1 > num2)
			{
				flag = -1;
			}

			if (num1 < num2)
			{
				flag = 1;
			}
			return flag;
		}
	}

	/**
	 * Loads the first page and replaces the list contents; used both from onCreate and from
	 * pull-down refresh.
	 */
	private class queryMyCricleTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// params come in the order user, skey, pagesize, pageindex, matching both execute
			// calls.
			String result = null;
			String user = params[0];
			String skey = params[1];
			String pagesize = params[2];
			String pageindex = params[3];

			HttpClient client = MyHttpClient.getHttpClient();
			String uri;
			if (friendBool)
			{
				uri = "https://www.freight-hub.example/webservice/FreightService.asmx/SelListCommonUser";
			} else
			{
				uri = "https://www.freight-hub.example/webservice/FreightService.asmx/SelViewer";
			}
			HttpPost post = new HttpPost(uri);

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user", user));
			list.add(new BasicNameValuePair("skey", skey));
			if (friendBool)
			{
				list.add(new BasicNameValuePair("stype", "0"));
			}
			list.add(new BasicNameValuePair("pagesize", pagesize));
			list.add(new BasicNameValuePair("pageindex", pageindex));
			try
			{
				post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				HttpResponse response = client.execute(post);
				int responseCode = response.getStatusLine().getStatusCode();
				if (responseCode == HttpStatus.SC_OK)
				{
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				}
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result != null && !"".equals(result))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String rt = jsonObject.getString("rt");
					String msg = jsonObject.getString("rtmsg");
					if ("0".equals(rt))
					{

						// Old rows are cleared only after a response with rt "0" arrives, so a
						// failed or rejected refresh keeps the rows already shown.
						if (list != null && list.size() > 0)
						{
							list.clear();
							friendAdapter.notifyDataSetChanged();
						}
						if (friendBool)// 我的机油圈
						{
							// Both branches set index to 1 whatever page was requested, so the
							// next pull-up asks for page 1.
							index = 1;
							String phoneInfo = jsonObject.getString("users");
							JSONArray array = new JSONArray(phoneInfo);

							for (int i = 0; i < array.length(); i++)
							{
								JSONObject object = (JSONObject) array.get(i);
								UsersInfo info = new UsersInfo();
								info.setMocode(object.getString("mocode"));
								info.setUser(object.getString("user"));
								info.setUsername(object.getString("username"));
								info.setCompany(object.getString("company"));
								info.setDatastatus(object.getInt("datastatus"));
								info.setRole(object.getInt("role"));
								info.setPic(object.getString("pic"));
								list.add(info);
							}
						} else
						// 我是观察者页面
						{
							// Observer rows get no datastatus or role, so every row here keeps the
							// same initial datastatus and the sort below leaves server order.
							index = 1;
							String phoneInfo = jsonObject.getString("users");
							JSONArray array = new JSONArray(phoneInfo);

							for (int i = 0; i < array.length(); i++)
							{
								JSONObject object = (JSONObject) array.get(i);
								UsersInfo info = new UsersInfo();
								info.setMocode(object.getString("mocode"));
								info.setUser(object.getString("user"));
								info.setUsername(object.getString("username"));
								info.setCompany(object.getString("company"));
								info.setPic(object.getString("pic"));
								list.add(info);
							}
						}
						// 对列表的item排序
						Collections.sort(list, new ComparatorValues());
					} else
					{
						if (msg.startsWith("权限错误"))
						{
							// On a permission error, the account and the raw server reply are
							// written to a crash log file before DialogUtil's dialog is shown.
							String error = "account=" + account + "======result====" + result;
							saveCrashInfo2File(error);
							
							DialogUtil.showDialog(MyCricleFriendActivity.this);
						} else
						{
							Toast.makeText(MyCricleFriendActivity.this,
									R.string.pull_to_refresh_header_load, Toast.LENGTH_SHORT)
									.show();
						}
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				Toast.makeText(MyCricleFriendActivity.this, R.string.load_data_pass,
						Toast.LENGTH_SHORT).show();
			}
			// These run on every outcome: they hide the loading overlay, end the pull-down spinner
			// and set the same adapter on myListInfo again.
			rl_loading.setVisibility(View.GONE);
			contact_list.onHeaderRefreshComplete();
			myListInfo.setAdapter(friendAdapter);
		}
	}

	private class deleteCricleTask extends AsyncTask<String, String, String>
	{
		/**
		 * A new task is created for each deletion, so this is null in every onPreExecute and a
		 * fresh 200 by 200 progress dialog is shown; onPostExecute dismisses it and clears the
		 * field.
		 */
		private AlertDialog builder;

		protected void onPreExecute()
		{
			super.onPreExecute();
			if (builder == null)
			{
				LayoutInflater inflater = LayoutInflater.from(MyCricleFriendActivity.this);
				View view = inflater.inflate(R.layout.progress_circle, null);

				builder = new AlertDialog.Builder(MyCricleFriendActivity.this).create();
				builder.show();
				WindowManager.LayoutParams params = builder.getWindow().getAttributes();
				params.width = 200;
				params.height = 200;
				builder.getWindow().setAttributes(params);
				// The content view is set after show(), once the window exists and its size has
				// been applied.
				builder.getWindow().setContentView(view);
			}
		}

		protected String doInBackground(String... params)
		{
			String result = null;
			String user = params[0];
			String skey = params[1];
			String id = params[2];

			HttpClient client = MyHttpClient.getHttpClient();
			String uri;
			if (friendBool)
			{
				uri = "https://www.freight-hub.example/webservice/FreightService.asmx/DelCommonUser";
			} else
			{
				uri = "https://www.freight-hub.example/webservice/FreightService.asmx/DelViewer";
			}
			HttpPost post = new HttpPost(uri);

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user", user));
			list.add(new BasicNameValuePair("skey", skey));
			// id is the string returned by the adapter's getAllcountId, sent as a single form
			// field.
			list.add(new BasicNameValuePair("id", id));
			try
			{
				post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				HttpResponse response = client.execute(post);
				int responseCode = response.getStatusLine().getStatusCode();
				if (responseCode == HttpStatus.SC_OK)
				{
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				}
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (builder != null)
			{
				builder.dismiss();
				builder = null;
			}
			if (result != null && !"".equals(result))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String rt = jsonObject.getString("rt");
					String rtmsg = jsonObject.getString("rtmsg");
					if ("0".equals(rt))
					{
						Toast.makeText(MyCricleFriendActivity.this, rtmsg, Toast.LENGTH_SHORT).show();
						// On success the adapter drops its selected rows through deleteNumber; the
						// server's rtmsg is shown as a toast on success and on failures other than
						// a permission error.
						friendAdapter.deleteNumber();
						friendAdapter.notifyDataSetChanged();
					} else
					{
						if (rtmsg.startsWith("权限错误"))
						{
							DialogUtil.showDialog(MyCricleFriendActivity.this);
						} else
						{
							Toast.makeText(MyCricleFriendActivity.this, rtmsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				Toast.makeText(MyCricleFriendActivity.this, R.string.load_data_pass,
						Toast.LENGTH_SHORT).show();
			}
			// rl_loading is hidden here too, although this task never shows it.
			rl_loading.setVisibility(View.GONE);
		}
	}

	public String getAccount()
	{
		// Exposes the inherited account value; getSkey does the same for skey.
		return account;
	}

	public String getSkey()
	{
		return skey;
	}

	/**
	 * 在adapter调用，删除用户记录
	 * 
	 * @param position
	 */
	public void removeFriendInfo(int position)
	{
		// position is an index into list, not a ListView position, so any header offset must
		// already be removed; an index outside 0 to size - 1 throws IndexOutOfBoundsException. The
		// entry is then removed by object through remove(Object).
		UsersInfo info = list.get(position);
		if (info != null)
		{
			list.remove(info);
			friendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 在adapter调用，将用户记录的状态置为0
	 * 
	 * @param position
	 */
	public void updateFriendInfo(int position)
	{
		// Setting datastatus to 0 makes this row one that onItemLongClick accepts for selection
		// mode; the list is not sorted again, so the row keeps its place.
		UsersInfo usersInfo = list.get(position);
		if (usersInfo != null)
		{
			usersInfo.setDatastatus(0);
			friendAdapter.notifyDataSetChanged();
		}
	}
}
