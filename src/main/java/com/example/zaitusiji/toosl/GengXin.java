/*
 * Checks for a newer app version when the service starts and, if the user agrees, downloads and
 * installs it. onCreate reads account and skey and starts Dowln, which fetches getVersion and
 * compares the last androidzaitusijiversion in sysinfo with the installed version name parsed as a
 * float. A higher number opens a system-alert dialog; otherwise the service stops. Choosing to
 * update posts a progress notification and starts a thread running downFile. That thread streams
 * the APK to external storage, updates the shared static notification, and after a full download
 * posts an install prompt. onHandleIntent is empty, so all work starts from onCreate.
 */
package com.example.zaitusiji.toosl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.example.zaitusiji.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GengXin extends IntentService {
	String newVerName = "";
	/**
	 * Set by Dowln from the server reply and shown in the update dialog.
	 */
	float newVerCode;
	/**
	 * Bytes written so far; compared with the content length to decide whether the download is
	 * complete.
	 */
	int count = 0;
	/**
	 * Percent downloaded, derived from count and the content length.
	 */
	public int len;

	private Thread downLoadThread; // 下载线程
	/**
	 * manager and notif are static and shared by the notification setup, the download thread and
	 * onDestroy.
	 */
	public static NotificationManager manager;
	public static Notification notif;
	int length = 0;
	/**
	 * Number of progress updates posted so far, used to throttle notification refreshes.
	 */
	int downloadCount = 0;

	Logic logic;
	String account,skey;
	


	public GengXin() {
		super("GengXin");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		logic = new Logic(this);
		DataUtil dataUtil = new DataUtil(this);
		account = dataUtil.getAccount();
		skey=dataUtil.getSkey();
		new Dowln().execute(account,skey);
		super.onCreate();
	}

	// 版本号更新
	private void doNewVersionUpdate() {
		String banben = Logic.getAppVersionName(this);
		// The version name must parse as a float, so "2.1" gives 2.1, while a name like "2.1.3"
		// throws NumberFormatException.
		Float verCode = Float.valueOf(banben);
		String verName = logic.getVerName();
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本名称:");
		sb.append(verName);
		sb.append("\n当前版本:");
		sb.append(verCode);
		sb.append("\n发现新版本:");
		sb.append(newVerName);
		sb.append("版本号：");
		sb.append(newVerCode);
		sb.append("\n是否更新?");
		// The dialog comes from the application context, so the window type set below is what lets
		// a service show it; that type needs the system-alert-window permission.
		Dialog dialog = new AlertDialog.Builder(getApplicationContext())
				.setCancelable(false)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				// 更新
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// notifyg must run first because the download thread writes to notif and
						// manager.
						notifyg();
						downloadApk();
					}
				})
				// 稍后更新
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								stopService(new Intent(
										getApplicationContext(),
										GengXin.class));
							}
						}).create();

		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private void notifyg() {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.push;
		notif.contentView = new RemoteViews(getPackageName(),
				R.layout.content_view);
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		// Id 0 is reused by every progress update and the completion notice, and is cancelled in
		// onDestroy.
		manager.notify(0, notif);
	}

	// 下载应用程序
	private void downloadApk() {
		// 启动新线程下载软件
		downLoadThread = new Thread(downFile);
		downLoadThread.start();
	}

	/**
	 * Created with the service on the main thread, so down() moves update() from the download
	 * thread back to that thread.
	 */
	private Handler handler = new Handler();

	protected void down() {
		handler.post(new Runnable() {
			public void run() {
				update();
			}
		});

	}

	// 安装应用程序
	protected void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String sdStatus = Environment.getExternalStorageState();
		// Uses external storage when it is mounted and the data directory otherwise; downFile
		// itself always writes to external storage.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			intent.setDataAndType(
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "zaitusiji.apk")),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} else {
			intent.setDataAndType(Uri.fromFile(new File(
					Environment.getDataDirectory(), "zaitusiji.apk")),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}

	}

	// 下载程序
	private Runnable downFile = new Runnable() {
		public void run() {
			HttpClient client = MyHttpClient.getHttpClient();
			HttpGet get = new HttpGet("https://www.freight-app.example/a/zaitusiji.apk");
			try {
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// getContentLength returns -1 when unknown, so len goes negative and only the end
				// of the stream ends the loop.
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				// 流提前结束时跳过完成通知
				download: if (is != null) {

					File file = new File(
							Environment.getExternalStorageDirectory(),
							"zaitusiji.apk");
					if (file.exists()) {
						file.delete();
					}
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					do {
						ch = is.read(buf);
						if (ch <= 0) {
							break download;
						}
						fileOutputStream.write(buf, 0, ch);
						count += ch;

						// For example, a length of 2048 with count at 1024 gives len 50.
						len = (int) ((float) count / (float) length * 100);
						// Refreshes on the first chunk, then only when len passes downloadCount +
						// 1, for example with downloadCount 3 and len 5; each refresh raises
						// downloadCount by one.
						if (downloadCount == 0 || len - 1 > downloadCount) {
							downloadCount++;
							notif.contentView
									.setTextViewText(R.id.content_view_text1,
											len + "%");
							notif.contentView.setProgressBar(
									R.id.content_view_progress, 100, len, false);
							manager.notify(0, notif);
						}

					} while (count != length);
					// stopService is requested before the completion notice, but this thread keeps
					// running to the end.
					stopService(new Intent(getApplicationContext(),
							GengXin.class));
					len = 0;
					notif.flags |= Notification.FLAG_AUTO_CANCEL;
					Intent intents = new Intent(Intent.ACTION_VIEW);
					intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intents.setDataAndType(
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"zaitusiji.apk")),
							"application/vnd.android.package-archive");
					PendingIntent updatePendingIntent = PendingIntent
							.getActivity(GengXin.this, 0, intents,
									0);
					notif.defaults = Notification.DEFAULT_SOUND;
					notif.contentIntent = updatePendingIntent;
					notif.setLatestEventInfo(GengXin.this, "在途",
							"下载完成,点击安装。", updatePendingIntent);
					manager.notify(0, notif);
				}
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
				// 下载不完整时不安装
				if (length < 0 || count == length) {
					down();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	// 服务销毁时取消通知
	@Override
	public void onDestroy() {
		// manager stays null when the user never chose to update.
		if (manager != null) {
			manager.cancel(0);
		}
		super.onDestroy();
	}
	
	class Dowln extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpResponse response;
			// A ClientProtocolException leaves "" and an IOException gives a fixed text; both fail
			// JSON parsing, and the service then keeps running.
			String result = "";
			String s = params[0];
			String s1=params[1];
			HttpClient client = MyHttpClient.getHttpClient();
			HttpGet get = new HttpGet(
					"https://www.freight-app.example/webservice/ZaiTuService.asmx/getVersion?p=0");
			try {
				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
				result = "服务器异常";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {			
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray array = jsonObject.getJSONArray("sysinfo");
				String ar;
				// Each entry overwrites newVerCode, so only the last one counts; for example,
				// "3.0" then "2.5" leaves 2.5.
				for (int i = 0; i < array.length(); i++) {
					ar = array.getJSONObject(i).getString(
							"androidzaitusijiversion");
					newVerCode = Float.parseFloat(ar);
				}
				String banben = Logic.getAppVersionName(GengXin.this);
				Float verCode = Float.valueOf(banben);
				// The comparison is strict, so an equal version stops the service.
				if (newVerCode > verCode) {
					doNewVersionUpdate();
				}else{
					stopService(new Intent(getApplicationContext(),
							GengXin.class));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
