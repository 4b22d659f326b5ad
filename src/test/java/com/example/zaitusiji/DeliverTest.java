/*
 * Follows one order through delivery. The handover screen has the server text a code to the
 * consignee, typing that code back ends the order, and the photo screen then saves pictures to it.
 * Pictures move between screens as activity results carrying the order code in "bianhao" and file
 * names in "xuleihao", with result code 1. order() reads the order JSON afresh from the server on
 * each call, so every assertion sees the latest state. Which picture field gets filled depends on
 * the "jiaose" role extra.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zaitusiji.yundan.JiaoHuoActivity;
import com.example.zaitusiji.yundan.ShangChuanZhaoPianActivity;
import com.example.zaitusiji.yundan.TuPianXianXishiActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Delivering an order with the code the consignee got (NewKey role 3, GoodsComplete), then its photos. */
public class DeliverTest extends AppTestBase {

	/**
	 * Looks the order up by code in the server's list on each call rather than keeping a copy.
	 */
	private JSONObject order() {
		return server.orders.find(server.orders.orders, "ordercode", "ZT2015010202");
	}

	/**
	 * The role travels as a string in the "jiaose" extra; role "1" sends pictures to the
	 * fhrpictrues field.
	 */
	private ShangChuanZhaoPianActivity photos(String role) {
		return start(ShangChuanZhaoPianActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShangChuanZhaoPianActivity.class).putStringArrayListExtra("list",
						new ArrayList<String>(Arrays.asList("ZT2015010202"))).putExtra("jiaose", role));
	}

	@Test
	public void theConsigneesCodeEndsTheOrderThenItsPhotosAreSaved() throws Exception {
		loginAs("13800000001");
		JiaoHuoActivity screen = start(JiaoHuoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				JiaoHuoActivity.class).putExtra("ordercode", "ZT2015010202").putExtra("goodsName", "纸箱")
				.putExtra("orderCarName", "张师傅(13800000001)"));
		assertEquals("ZT2015010202(纸箱)", ((TextView) screen.findViewById(R.id.order_name_tv)).getText().toString());
		// The end button stays disabled until a code has been sent.
		assertFalse(screen.findViewById(R.id.bujieshuyundan).isEnabled());
		// The screen must not finish on a volume key.
		screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(screen.isFinishing());
		click(screen, R.id.bufasong);
		assertEquals("请收获人查看验证码", toast());
		// The server keeps the last text sent to the consignee; its final six characters are the
		// code typed back below.
		String sms = server.users.lastSms("13900000004");
		assertTrue(sms.startsWith("运单ZT2015010202的交货验证码是"));
		// A wrong code brings an error toast and changes the button label rather than disabling
		// it.
		type(screen, R.id.key, "000000x");
		click(screen, R.id.bujieshuyundan);
		assertEquals("验证码错误", toast());
		assertEquals("结束失败", ((TextView) screen.findViewById(R.id.bujieshuyundan)).getText().toString());
		type(screen, R.id.key, sms.substring(sms.length() - 6));
		click(screen, R.id.bujieshuyundan);
		// A correct code moves the order from datastatus 6 to 7, disables the button and starts
		// the photo screen.
		assertEquals(7, order().getInt("datastatus"));
		assertFalse(screen.findViewById(R.id.bujieshuyundan).isEnabled());
		Intent next = nextStarted();

		ShangChuanZhaoPianActivity photos = start(ShangChuanZhaoPianActivity.class, next);
		// Saving before any picture is chosen only shows a toast.
		click(photos, R.id.buzhaopianshangchuan);
		assertEquals("当前没有要上传的图片", toast());
		ListView rows = (ListView) photos.findViewById(R.id.listzhaopian);
		// The row's button opens the picture grid for that order.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.anniu).performClick();
		Intent take = nextStarted();
		TuPianXianXishiActivity grid = start(TuPianXianXishiActivity.class, take);
		HandOverTest.takePhoto(grid, R.id.gridViewtupian);
		click(grid, R.id.shangchuan);
		// Result code 1 is the code the photo screen's result handler is fed with.
		assertEquals(1, shadowOf(grid).getResultCode());
		shadowOf(photos).receiveResult(take, 1, shadowOf(grid).getResultIntent());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("1张图片", ((TextView) row.findViewById(R.id.zhaopianshuliang)).getText().toString());
		click(photos, R.id.buzhaopianshangchuan);
		assertEquals("图片保存成功!", toast());
		// With no role extra, the saved picture goes to the yushupicturs field, whose value must
		// be a key of a file stored on the server.
		assertTrue(server.users.files.containsKey(order().getString("yushupicturs")));
	}

	@Test
	public void photosForARoleGoToThatSideOfTheOrder() throws Exception {
		loginAs("13800000001");
		ShangChuanZhaoPianActivity photos = photos("1");
		// The result names pictures directly, so no grid is needed. Saving joins the names with a
		// comma and leaves the other side's field empty.
		Intent result = new Intent().putExtra("bianhao", "ZT2015010202")
				.putStringArrayListExtra("xuleihao", new ArrayList<String>(Arrays.asList("a.png", "b.png")));
		ListView rows = (ListView) photos.findViewById(R.id.listzhaopian);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.anniu).performClick();
		shadowOf(photos).receiveResult(nextStarted(), 1, result);
		click(photos, R.id.buzhaopianshangchuan);
		assertEquals("a.png,b.png", order().getString("fhrpictrues"));
		assertEquals("", order().optString("yushupicturs"));
	}

	@Test
	public void leavingThePhotoScreenDuringTheUploadStillSavesThePhotos() throws Exception {
		loginAs("13800000001");
		ActivityController<ShangChuanZhaoPianActivity> screen = Robolectric.buildActivity(ShangChuanZhaoPianActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShangChuanZhaoPianActivity.class).putStringArrayListExtra(
						"list", new ArrayList<String>(Arrays.asList("ZT2015010202"))).putExtra("jiaose", "1")).setup();
		ShangChuanZhaoPianActivity photos = screen.get();
		ListView rows = (ListView) photos.findViewById(R.id.listzhaopian);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.anniu).performClick();
		shadowOf(photos).receiveResult(nextStarted(), 1, new Intent().putExtra("bianhao", "ZT2015010202")
				.putStringArrayListExtra("xuleihao", new ArrayList<String>(Arrays.asList("a.png"))));
		photos.findViewById(R.id.buzhaopianshangchuan).performClick();
		// The screen is paused and stopped before the upload settles. The save must still reach
		// the order and the button must be enabled again.
		screen.pause().stop();
		settle();
		assertEquals("a.png", order().getString("fhrpictrues"));
		assertTrue(photos.findViewById(R.id.buzhaopianshangchuan).isEnabled());
	}

	@Test
	public void anotherDriverGetsNoCodeAndAnEmptyCodeIsAskedFor() throws Exception {
		loginAs("13800000002");
		JiaoHuoActivity screen = start(JiaoHuoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				JiaoHuoActivity.class).putExtra("ordercode", "ZT2015010202"));
		// Only the order's own driver may have a code sent. Anyone else gets the load-failure
		// toast and no text goes out.
		click(screen, R.id.bufasong);
		assertEquals(screen.getString(R.string.load_data_pass), toast());
		assertEquals(null, server.users.lastSms("13900000004"));
		// The button is enabled by hand to reach the empty-code check; the order stays at
		// datastatus 6.
		screen.findViewById(R.id.bujieshuyundan).setEnabled(true);
		click(screen, R.id.bujieshuyundan);
		assertEquals("请输入验证码", toast());
		assertEquals(6, order().getInt("datastatus"));
	}
}
