/*
 * Checks handing an order to another driver from DiaoDuActivity and the photo upload that follows
 * in Activity_changeorder. A successful hand-over is expected to mark the server order with status
 * 8 and with the new and previous drivers. It then opens the photo screen with the order code in
 * its list extra, and that screen posts the pictures and returns home. Refused phones, another
 * driver's order and a stopped server are expected to leave the orders as they were.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.example.zaitusiji.caozuo.bean.UsersInfo;
import com.example.zaitusiji.toosl.MyApplication;
import com.example.zaitusiji.yundan.Activity_changeorder;
import com.example.zaitusiji.yundan.DiaoDuActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Handing an order over to another driver (GoodsT), then photos for it (UploadFile, GoodsTPicture). */
public class HandOverTest extends AppTestBase {

	private DiaoDuActivity handOver(String code) {
		// The screen reads the orders to hand over from the bianhao string list, which here holds
		// one code.
		return start(DiaoDuActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiaoDuActivity.class)
				.putStringArrayListExtra("bianhao", new ArrayList<String>(Arrays.asList(code))));
	}

	private JSONObject order(String code) {
		return server.orders.find(server.orders.orders, "ordercode", code);
	}

	/** Adds a photo as the camera hands it back, chosen from the grid's first tile. */
	static void takePhoto(Activity screen, int grid) {
		AdapterView<?> photos = (AdapterView<?>) screen.findViewById(grid);
		// Position 0 is the grid's first tile. Item 0 of the dialog it opens is the camera,
		// answered with a 40 by 30 bitmap as the data extra.
		photos.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aTypedPhoneGetsTheOrderThenItsPhotosAreUploaded() throws Exception {
		loginAs("13800000001");
		DiaoDuActivity screen = handOver("ZT2015010201");
		type(screen, R.id.carPhoneNum, "13800000002");
		click(screen, R.id.ok);
		assertEquals("转交成功，等待对方接受", toast());
		JSONObject order = order("ZT2015010201");
		assertEquals(8, order.getInt("datastatus"));
		assertEquals("13800000002", order.getString("yunshuren"));
		assertEquals("李师傅", order.getString("yunshurenname"));
		assertEquals("13800000001", order.getString("lastyunshuren"));
		Intent next = nextStarted();
		assertEquals("[ZT2015010201]", next.getStringArrayListExtra("list").toString());

		Activity_changeorder photos = start(Activity_changeorder.class, next);
		takePhoto(photos, R.id.gridViewtupian);
		click(photos, R.id.immediately_look);
		assertEquals("图片上传成功!", toast());
		// order is the server's own object, so reading it after the upload sees the new picture
		// list: two comma-separated entries, the second a file key the server stored.
		String[] pictures = order.getString("yushupicturs").split(",");
		assertEquals(2, pictures.length);
		assertTrue(server.users.files.containsKey(pictures[1]));
		assertEquals("com.example.zaitusiji.caozuo.SjJiShouYeActivity", nextStarted().getComponent().getClassName());
		assertTrue(photos.isFinishing());
	}

	@Test
	public void aDriverPickedFromTheCircleGetsTheOrder() throws Exception {
		settle();
		UsersInfo friend = new UsersInfo();
		friend.setUser("13800000002");
		friend.setUsername("李师傅");
		// The driver circle is filled through the application's user list, so this driver becomes
		// the circle's first row.
		MyApplication.getInstance().getUserInfo().add(friend);
		loginAs("13800000001");
		DiaoDuActivity screen = handOver("ZT2015010201");
		AdapterView<?> circle = (AdapterView<?>) screen.findViewById(R.id.my_listview);
		// Tapping that row is expected to hand the order over without a phone being typed.
		circle.performItemClick(null, 0, 0);
		settle();
		assertEquals("13800000002", order("ZT2015010201").getString("yunshuren"));
	}

	@Test
	public void aWrongPhoneHisOwnOrAnotherDriversOrderOrNoServerHandsNothingOver() throws Exception {
		loginAs("13800000001");
		DiaoDuActivity screen = handOver("ZT2015010201");
		// A seven-digit number is expected to be refused as a malformed phone.
		type(screen, R.id.carPhoneNum, "1380000");
		click(screen, R.id.ok);
		assertEquals("您输入的手机号不正确，请重新输入！", toast());
		type(screen, R.id.carPhoneNum, "13800000001");
		click(screen, R.id.ok);
		assertEquals("不能将订单转运给自己！", toast());
		// A well-formed but unknown phone has no asserted message. The unchanged status checked
		// below shows that nothing was handed over.
		type(screen, R.id.carPhoneNum, "13900000009");
		click(screen, R.id.ok);
		loginAs("13800000002");
		// The second driver then tries to hand order ZT2015010202 to the first driver. Both orders
		// are expected to keep statuses 5 and 6, and no screen opens.
		DiaoDuActivity other = handOver("ZT2015010202");
		type(other, R.id.carPhoneNum, "13800000001");
		click(other, R.id.ok);
		assertEquals(5, order("ZT2015010201").getInt("datastatus"));
		assertEquals(6, order("ZT2015010202").getInt("datastatus"));
		assertNull(nextStarted());
		server.stop();
		// With the server stopped, the same tap is expected to show the load_data_pass message.
		click(other, R.id.ok);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_data_pass), toast());
	}

	@Test
	public void withoutPhotosTheUploadScreenJustCloses() {
		loginAs("13800000001");
		Activity_changeorder photos = start(Activity_changeorder.class, new Intent(RuntimeEnvironment.getApplication(),
				Activity_changeorder.class).putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("ZT2015010201"))));
		// With no photo taken, the upload button is expected only to finish the screen.
		click(photos, R.id.immediately_look);
		assertTrue(photos.isFinishing());
	}

	@Test
	public void aFailedPhotoUploadIsToldAndFreesTheScreen() {
		loginAs("13800000001");
		Activity_changeorder photos = start(Activity_changeorder.class, new Intent(RuntimeEnvironment.getApplication(),
				Activity_changeorder.class).putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("ZT2015010201"))));
		takePhoto(photos, R.id.gridViewtupian);
		server.stop();
		click(photos, R.id.immediately_look);
		assertEquals(photos.getString(R.string.arr), toast());
		// After the failed upload the loading overlay is expected to be hidden again, so the
		// screen is usable.
		assertEquals(View.GONE, photos.findViewById(R.id.rl_loading).getVisibility());
	}
}
