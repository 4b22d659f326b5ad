/*
 * Covers the traffic fine lookup. SearchCarInfoActivity takes a query city from ProvinceList, a
 * plate prefix from CityReferredActivity, and typed plate, frame and engine numbers, then starts
 * WeizhangResult with a CarInfo. The picked city decides which numbers are shown and demanded. The
 * result screen reports either a count and total fine with a list, or a no-record line. The city
 * and prefix picks each go through ResultTestBase's start-for-result hand-over.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cheshouye.api.client.json.CarInfo;
import com.example.zaitusiji.caozuo.CityReferredActivity;
import com.example.zaitusiji.caozuo.ProvinceList;
import com.example.zaitusiji.caozuo.SearchCarInfoActivity;
import com.example.zaitusiji.caozuo.WeizhangResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchCarInfoActivityTest extends ResultTestBase {

	/** Picks a query city (0 北京, 1 上海, 2 广州 in stubs/data/weizhang.json) as the screen offers it. */
	private void pickCity(SearchCarInfoActivity screen, int row) {
		// The answer is delivered against the very request the screen just made, as the real
		// result flow would.
		click(screen, R.id.cx_city);
		Intent request = request(screen);
		ProvinceList citys = start(ProvinceList.class, request);
		pick(citys, R.id.lv_1ist, row);
		answer(screen, request, citys);
	}

	private WeizhangResult query(SearchCarInfoActivity screen) {
		click(screen, R.id.queryTv);
		return start(WeizhangResult.class, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aCarsFinesInTheQueryCityAreListed() {
		SearchCarInfoActivity screen = start(SearchCarInfoActivity.class);
		// Picking 广州 (row 2) hides the engine row and asks for the full frame number.
		pickCity(screen, 2);
		assertEquals("广州", text(screen, R.id.cx_city));
		assertEquals(View.GONE, screen.findViewById(R.id.row_engine).getVisibility());
		assertEquals("请输入完整车架号", ((TextView) screen.findViewById(R.id.chejia_number)).getHint());
		click(screen, R.id.cityTv);
		Intent request = request(screen);
		CityReferredActivity prefixes = start(CityReferredActivity.class, request);
		// Position 25 of the prefix grid is 粤, which the next assertion confirms.
		pick(prefixes, R.id.cityGv, 25);
		answer(screen, request, prefixes);
		assertEquals("粤", text(screen, R.id.cityTv));
		type(screen, R.id.car_num, "B54321");
		type(screen, R.id.chejia_number, "LFV2A21K6C3012345");
		WeizhangResult result = query(screen);
		assertEquals("粤B54321", text(result, R.id.query_chepai));
		// Both fines are counted and their amounts summed into the title, 350 in all, and the list
		// holds the same two entries.
		assertEquals("共2条违章,罚款350元", text(result, R.id.result_title));
		ListView list = result.findViewById(R.id.result_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, result.findViewById(R.id.popLoader).getVisibility());
	}

	@Test
	public void theNumbersTheCityAsksForAreDemandedAndNoOthers() {
		SearchCarInfoActivity screen = start(SearchCarInfoActivity.class);
		// The checks run in the order city, plate, frame, engine, and each stops the query with
		// its own toast.
		click(screen, R.id.queryTv);
		assertEquals("请正确选择查询地区", toast());
		// 上海 (row 1) asks for the last six frame digits and also demands an engine number.
		pickCity(screen, 1);
		assertEquals("请输入车架号后6位", ((TextView) screen.findViewById(R.id.chejia_number)).getHint());
		click(screen, R.id.queryTv);
		assertEquals("请正确输入车牌号码", toast());
		type(screen, R.id.car_num, "A12345");
		click(screen, R.id.queryTv);
		assertEquals("请正确输入车架号", toast());
		type(screen, R.id.chejia_number, "183294");
		click(screen, R.id.queryTv);
		assertEquals("请正确输入发动机号", toast());
		// None of the refused queries started the result screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
		// 北京 (row 0) hides the frame row, so an empty frame number no longer blocks the query. The
		// CarInfo sent on carries the plate 京A12345 and city id 1.
		pickCity(screen, 0);
		assertEquals(View.GONE, screen.findViewById(R.id.row_chejia).getVisibility());
		type(screen, R.id.chejia_number, "");
		type(screen, R.id.engine_number, "D33861");
		WeizhangResult result = query(screen);
		CarInfo car = (CarInfo) result.getIntent().getSerializableExtra("carInfo");
		assertEquals("京A12345", car.getChepai_no());
		assertEquals(1, car.getCity_id());
		assertEquals("共1条违章,罚款200元", text(result, R.id.result_title));
	}

	@Test
	public void aCleanRecordIsSaid() {
		// Building the CarInfo by hand and starting WeizhangResult with it skips the form. City id
		// 3 with this frame number yields no fines, so the no-record line shows and the title is
		// hidden.
		CarInfo car = new CarInfo();
		car.setChepai_no("京A12345");
		car.setCity_id(3);
		car.setChejia_no("LSVAU2180N2183294");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeizhangResult.class);
		WeizhangResult result = start(WeizhangResult.class, intent.putExtra("carInfo", car));
		assertEquals("恭喜,没有违章记录", text(result, R.id.result_null));
		assertEquals(View.GONE, result.findViewById(R.id.result_title).getVisibility());
	}
}
