/*
 * Checks the profile editors that hand a value back to the screen that opened them. In
 * UpdateInfoActivity the intent action picks the field and the result extra preloads it;
 * ActivityCarType chains a car type pick into a length pick. Each editor must finish with result
 * code 100 and the new value under updateInfo.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.zaitusiji.caozuo.UpdateInfoActivity;
import com.example.zaitusiji.searchorder.ActivityCarType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileEditorsTest extends ResultTestBase {

	/** Opens the editor as the profile screen does. */
	private UpdateInfoActivity edit(String action, String value) {
		// Each action string selects a field: 1 is titled 姓名, 7 is a two-part value, and 8 and 9
		// are single fields titled 行驶证号 and 发动机号.
		return start(UpdateInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UpdateInfoActivity.class).setAction(action).putExtra("result", value));
	}

	@Test
	public void anEditedFieldIsReturned() {
		UpdateInfoActivity screen = edit("1", "张师傅");
		assertEquals("姓名", text(screen, R.id.titleMainInfoTv));
		assertEquals("张师傅", text(screen, R.id.updateInfoEt));
		type(screen, R.id.updateInfoEt, "张三");
		click(screen, R.id.titleInfoSave);
		assertEquals(100, shadowOf(screen).getResultCode());
		assertEquals("张三", shadowOf(screen).getResultIntent().getStringExtra("updateInfo"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void twoFieldsAreJoinedEmptyOnesRefusedAndEachFieldHasItsTitle() {
		// Action 7 splits 20/30米 at the slash into two boxes and drops the 米 unit. Saving joins
		// the boxes with a slash, so 20 and 35 return 20/35.
		UpdateInfoActivity screen = edit("7", "20/30米");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.twoInfoRelativeLayout).getVisibility());
		assertEquals("20", text(screen, R.id.updateInfoEt));
		assertEquals("30", text(screen, R.id.updateTwoInfoEt));
		// A box holding only a space counts as empty, so saving is refused with a toast and the
		// editor stays open.
		type(screen, R.id.updateTwoInfoEt, " ");
		click(screen, R.id.titleInfoSave);
		assertEquals("请正确填写数据，所输入的数据不能为空哦！", toast());
		assertFalse(screen.isFinishing());
		type(screen, R.id.updateTwoInfoEt, "35");
		click(screen, R.id.titleInfoSave);
		assertEquals("20/35", shadowOf(screen).getResultIntent().getStringExtra("updateInfo"));

		// Action 8 shows a single box, and saving it empty also leaves the editor open.
		screen = edit("8", "");
		assertEquals("行驶证号", text(screen, R.id.titleInfoTv));
		assertEquals(View.GONE, screen.findViewById(R.id.twoInfoRelativeLayout).getVisibility());
		click(screen, R.id.titleInfoSave);
		assertFalse(screen.isFinishing());
		assertEquals("发动机号", text(edit("9", "CK7D33861"), R.id.titleInfoTv));
	}

	@Test
	public void aCarTypeThenItsLengthAreReturnedTogether() {
		// Action 5 with name set to true opens the type list. Picking a type starts a second
		// ActivityCarType for lengths, and that screen's answer is fed back so the first screen
		// returns both values together.
		ActivityCarType types = start(ActivityCarType.class, new Intent(RuntimeEnvironment.getApplication(),
				ActivityCarType.class).setAction("5").putExtra("name", true).putExtra("result", ""));
		pick(types, R.id.gridView, 0);
		Intent request = request(types);
		ActivityCarType lengths = start(ActivityCarType.class, request);
		assertEquals("请选择需要的车长(推荐自写)", text(lengths, R.id.title));
		pick(lengths, R.id.gridView, 0);
		// Type 0 followed by length 0 comes back as 厢式车/4.2米 under result code 100.
		answer(types, request, lengths);
		assertEquals(100, shadowOf(types).getResultCode());
		assertEquals("厢式车/4.2米", shadowOf(types).getResultIntent().getStringExtra("updateInfo"));
		assertTrue(types.isFinishing());
	}
}
