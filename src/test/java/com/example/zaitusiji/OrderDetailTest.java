/*
 * Drives the order detail flow end to end. Each server-backed test logs in and starts
 * ConfirmedActivity with a row's code, source and status. It checks that the router finishes
 * straight away, then follows the intent it started to ContactActivity for offers or
 * TransportActivity for carried orders. Assertions read the screen's text views, click its buttons
 * and check either the next started intent or the order's datastatus held in server.orders. One
 * test instead places a TransOrderInfo in MyApplication and opens PhotoImageActivity on it, to
 * check how photos are grouped per transfer driver.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zaitusiji.caozuo.bean.TransOrderInfo;
import com.example.zaitusiji.caozuo.bean.ZhuanyunrenInfo;
import com.example.zaitusiji.searchorder.ConfirmedActivity;
import com.example.zaitusiji.searchorder.ContactActivity;
import com.example.zaitusiji.searchorder.PhotoImageActivity;
import com.example.zaitusiji.searchorder.TransportActivity;
import com.example.zaitusiji.toosl.MyApplication;
import com.example.zaitusiji.yundan.DiaoDuActivity;
import com.example.zaitusiji.yundan.JiaoHuoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A row's detail: an offer to confirm or refuse, or an order he carries to hand over or deliver, and its photos. */
public class OrderDetailTest extends AppTestBase {

	/**
	 * The order code goes under result, the data source under result2 and the status under
	 * result3; these three values are all that decides which detail screen the router picks.
	 */
	private Intent row(String code, int datasource, int datastatus) {
		return new Intent(RuntimeEnvironment.getApplication(), ConfirmedActivity.class).putExtra("result", code)
				.putExtra("result2", datasource).putExtra("result3", datastatus);
	}

	/** The screen ConfirmedActivity opens for this row, started as Android does. */
	private <T extends android.app.Activity> T detail(Class<T> screen, String code, int datasource, int datastatus) {
		// The router must already be finishing, so it only forwards. The intent it started is
		// checked for the expected class and then used unchanged to start that screen, so the
		// detail screen gets exactly the extras the router passed on.
		assertTrue(start(ConfirmedActivity.class, row(code, datasource, datastatus)).isFinishing());
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	/**
	 * The cast is unchecked, so the id must name a TextView or a subclass of it.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void anInvitationIsShownAndConfirmed() throws Exception {
		loginAs("13800000001");
		// Source 1 with status 6 routes to the offer screen, and its fields come from the order
		// whose mocode is 102.
		ContactActivity offer = detail(ContactActivity.class, "102", 1, 6);
		assertEquals("家电", text(offer, R.id.weight_name));
		assertEquals("苏州", text(offer, R.id.begin_src));
		// The price is shown with one decimal and a yuan suffix, so 1500 reads as 1500.0元.
		assertEquals("1500.0元", text(offer, R.id.price));
		assertEquals("陈女士", text(offer, R.id.fahuoren_tv));
		assertEquals("钱先生", text(offer, R.id.shouhuoren_tv));
		assertEquals("始: 2015-01-07", text(offer, R.id.beginTimeTv));
		click(offer, R.id.shouhuoren_phone);
		assertEquals("tel:13900000002", nextStarted().getDataString());
		// Confirming must move this order's datastatus to 4 and then start SjJiShouYeActivity.
		click(offer, R.id.confirmTransBtn);
		assertEquals(4, server.orders.find(server.orders.orders, "mocode", "102").getInt("datastatus"));
		assertEquals("com.example.zaitusiji.caozuo.SjJiShouYeActivity", nextStarted().getComponent().getClassName());
	}

	@Test
	public void aHandedOverOrderIsAnOfferAndRefusingItWorksOnlyOnce() throws Exception {
		loginAs("13800000001");
		// Source 0 with status 8 also lands on ContactActivity, so a handed-over order is offered
		// to this driver like an invitation.
		ContactActivity offer = detail(ContactActivity.class, "ZT2015010203", 0, 8);
		assertEquals("木材", text(offer, R.id.weight_name));
		click(offer, R.id.refuseTransBtn);
		// Here the order is found by ordercode, not by the mocode used for the source-1 row above,
		// and refusing sets its status to 10.
		assertEquals(10, server.orders.find(server.orders.orders, "ordercode", "ZT2015010203").getInt("datastatus"));
		// Discards the intent started by the first refusal, so the second click is judged only by
		// its toast: refusing the same order again must fail.
		nextStarted();
		click(offer, R.id.refuseTransBtn);
		assertEquals("操作失败", toast());
	}

	@Test
	public void anOrderHeCarriesIsHandedOverOrDeliveredAndShowsItsPhotos() throws Exception {
		loginAs("13800000001");
		// Source 0 with status 5 routes to TransportActivity, the screen for an order he is
		// carrying.
		TransportActivity order = detail(TransportActivity.class, "ZT2015010201", 0, 5);
		assertEquals("ZT2015010201", text(order, R.id.order_number));
		assertEquals("共1张图片", text(order, R.id.photo_num));
		// Hand-over starts DiaoDuActivity with the order code wrapped in a one-element string list
		// under bianhao.
		click(order, R.id.changeTransBtn);
		Intent handOver = nextStarted();
		assertEquals(DiaoDuActivity.class.getName(), handOver.getComponent().getClassName());
		assertEquals("[ZT2015010201]", handOver.getStringArrayListExtra("bianhao").toString());
		// Delivery starts JiaoHuoActivity with the goods name and a driver label built as name
		// followed by phone in parentheses.
		click(order, R.id.applyTranBtn);
		Intent deliver = nextStarted();
		assertEquals(JiaoHuoActivity.class.getName(), deliver.getComponent().getClassName());
		assertEquals("水泥", deliver.getStringExtra("goodsName"));
		assertEquals("张师傅(13800000001)", deliver.getStringExtra("orderCarName"));

		// In the gallery, each party's section starts with a caption TextView followed by photo
		// rows. The shipper and driver sections are filled, while the transfer section stays
		// hidden.
		click(order, R.id.tatile_info_photo);
		PhotoImageActivity photos = start(PhotoImageActivity.class, nextStarted());
		assertEquals("2", text(photos, R.id.title));
		ViewGroup shipper = (ViewGroup) photos.findViewById(R.id.showFhrImagePhoto);
		assertEquals("孙经理(发货人)", ((TextView) shipper.getChildAt(0)).getText().toString());
		// A photo row shows its time in showImageTime rather than as the row's own text.
		assertEquals("2015-01-02 07:00", ((TextView) shipper.getChildAt(1).findViewById(R.id.showImageTime)).getText().toString());
		ViewGroup driver = (ViewGroup) photos.findViewById(R.id.showShrImagePhoto);
		assertEquals("张师傅(司机)", ((TextView) driver.getChildAt(0)).getText().toString());
		assertEquals(View.GONE, photos.findViewById(R.id.showZhuanYunImagePhoto).getVisibility());
	}

	@Test
	public void eachTransferDriversPhotosStayUnderHisNameInOrder() {
		TransOrderInfo order = new TransOrderInfo();
		// Both non-transfer picture fields are empty, so only the transfer section gets content.
		// Each driver's pictures are comma-separated file names whose leading twelve digits become
		// the shown time: 201501020700a.png reads 2015-01-02 07:00.
		order.setFhrpictrues("");
		order.setYushupicturs("");
		List<ZhuanyunrenInfo> drivers = new ArrayList<ZhuanyunrenInfo>();
		for (String[] d : new String[][] { { "甲", "201501020700a.png,201501020800b.png" }, { "乙", "201501030900c.png" } }) {
			ZhuanyunrenInfo driver = new ZhuanyunrenInfo();
			driver.setZyname(d[0]);
			driver.setZhuanyunpictrues(d[1]);
			drivers.add(driver);
		}
		order.setZhuanyunrenInfos(drivers);
		MyApplication.getInstance().setTransOrderInfo(order);
		// Started with no intent, the gallery can only take its order from the MyApplication
		// instance set just above.
		ViewGroup shown = (ViewGroup) start(PhotoImageActivity.class).findViewById(R.id.showZhuanYunImagePhoto);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shown.getChildCount(); i++) {
			View child = shown.getChildAt(i);
			// Captions are TextViews themselves, while photo rows are containers holding
			// showImageTime, so each child is read according to its kind.
			texts.add(((TextView) (child instanceof TextView ? child : child.findViewById(R.id.showImageTime))).getText().toString());
		}
		// The later driver 乙 is listed first, yet each driver's own photos keep their given order,
		// so 甲's 07:00 stays before 08:00.
		assertEquals(Arrays.asList("乙(司机)", "2015-01-03 09:00", "甲(司机)", "2015-01-02 07:00", "2015-01-02 08:00"), texts);
	}

	@Test
	public void anUnknownOrderShowsNothingAndHasNoPhotosToOpen() throws Exception {
		loginAs("13800000001");
		// An unknown code still routes to TransportActivity. Its fields stay empty, and clicking
		// the photo title starts nothing.
		TransportActivity order = detail(TransportActivity.class, "ZT404", 0, 5);
		assertEquals("", text(order, R.id.weight_name));
		click(order, R.id.tatile_info_photo);
		assertEquals(null, nextStarted());
	}
}
