/*
 * Checks the driver's profile screen, where each row opens an editing screen for a result. The
 * value handed back is expected to reach the platform's user fields, the shown text and the
 * userInfo preferences together. The helpers read the saved preferences and the server-side fields
 * of one fixed driver, so every test first logs that driver in. Photo tests answer the image
 * dialog with a camera bitmap or a content Uri, then look for the upload in the server's files
 * under the matching field.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.example.zaitusiji.caozuo.CertificationActivity;
import com.example.zaitusiji.caozuo.GeRenActivity;
import com.example.zaitusiji.caozuo.UpdateInfoActivity;
import com.example.zaitusiji.searchorder.ActivityCarType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GeRenActivityTest extends AppTestBase {

	private static final String PHONE = "13800000001";

	private SharedPreferences prefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	private Map<String, String> fields() {
		return server.users.byPhone.get(PHONE).fields;
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a row and answers the editing screen it opens as that screen would. */
	private Intent edit(GeRenActivity screen, int row, Class<?> editor, String newValue) {
		click(screen, row);
		Intent request = nextStarted();
		assertEquals(editor.getName(), request.getComponent().getClassName());
		// The answer carries result code 100 and the new value under updateInfo, which is the form
		// the profile screen accepts from its editors.
		shadowOf(screen).receiveResult(request, 100, new Intent().putExtra("updateInfo", newValue));
		settle();
		return request;
	}

	@Test
	public void aRowEditedElsewhereIsStoredOnThePlatformAndShown() {
		loginAs(PHONE);
		prefs().edit().putString("name", "张师傅").commit();
		GeRenActivity screen = start(GeRenActivity.class);
		assertEquals("张师傅", text(screen, R.id.nameTv));
		assertEquals(PHONE, text(screen, R.id.phoneNumTv));
		Intent request = edit(screen, R.id.nameRelativeLayout, UpdateInfoActivity.class, "王师傅");
		// The edited field is expected to be named by the request's action, 1 for the name row,
		// with the current value under result.
		assertEquals("1", request.getAction());
		assertEquals("张师傅", request.getStringExtra("result"));
		// One edit is expected to change three places at once: server field 1, the name text and
		// the name preference.
		assertEquals("王师傅", fields().get("1"));
		assertEquals("王师傅", text(screen, R.id.nameTv));
		assertEquals("王师傅", prefs().getString("name", ""));
		click(screen, R.id.certificationTv);
		assertEquals(CertificationActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void carLengthKeepsItsUnitOutOfTheValue() throws Exception {
		loginAs(PHONE);
		prefs().edit().putString("carweight", "10").putString("carsize", "5").commit();
		GeRenActivity screen = start(GeRenActivity.class);
		assertEquals("10/5米", text(screen, R.id.carSizeTv));
		// The picked value is expected to be split at the slash, with the type in field 10 and the
		// length in field 11 without its 米 unit, e.g. 4.2, while the row still shows the whole
		// string.
		edit(screen, R.id.carTypeRelativeLayout, ActivityCarType.class, "厢式车/4.2米");
		assertEquals("厢式车", fields().get("10"));
		assertEquals("4.2", fields().get("11"));
		assertEquals("厢式车/4.2米", text(screen, R.id.carTypeTv));
		assertEquals("4.2", prefs().getString("carlength", ""));
		// This row edits the weight/size text, so 12/5 is expected to become 12 in field 12 and 5
		// in field 13, with only the size saved to the carsize preference.
		edit(screen, R.id.addressRelativeLayout, UpdateInfoActivity.class, "12/5");
		assertEquals("12", fields().get("12"));
		assertEquals("5", fields().get("13"));
		assertEquals("5", prefs().getString("carsize", ""));
		// Reopening through the home screen's profile button reads the values back, and the size
		// then shows as 12.0/5.0米, with decimals, not as it was typed.
		Activity home = launch();
		click(home, R.id.persion);
		GeRenActivity again = start(GeRenActivity.class, nextStarted());
		assertEquals("厢式车/4.2米", text(again, R.id.carTypeTv));
		assertEquals("12.0/5.0米", text(again, R.id.carSizeTv));
	}

	@Test
	public void theAvatarAndTheCarPhotoAreUploadedAndStored() {
		loginAs(PHONE);
		GeRenActivity screen = start(GeRenActivity.class);
		int[] photos = { R.id.mainPhotoIv, R.id.mainCarInfo };
		String[] types = { "0", "14" };
		// The same steps run for the avatar, whose file key is expected in field 0, and for the
		// car photo, field 14. Item 0 of the image dialog is the camera.
		for (int i = 0; i < 2; i++) {
			click(screen, photos[i]);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent camera = nextStarted();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			settle();
			assertNotNull(server.users.files.get(fields().get(types[i])));
		}
		// Both photos are also expected to be kept locally, under the bitmap and carpic keys.
		assertTrue(prefs().contains("bitmap"));
		assertTrue(prefs().contains("carpic"));
	}

	@Test
	public void anAvatarGivenOnlyAsAUriIsUploadedAsTheAvatar() {
		loginAs(PHONE);
		GeRenActivity screen = start(GeRenActivity.class);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		click(screen, R.id.mainPhotoIv);
		// Item 1 of the dialog is answered with a content Uri whose stream is the registered 8 by
		// 8 PNG.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(picked));
		screen.findViewById(R.id.mainCarInfo).performClick();// while the upload still runs
		settle();
		assertNotNull(server.users.files.get(fields().get("0")));
		// The car photo tapped during the avatar upload is expected not to receive that upload, so
		// field 14 stays null.
		assertNull(fields().get("14"));
		assertTrue(prefs().contains("bitmap"));
	}

	@Test
	public void aStaleSessionAsksToLogInAgainAndKeepsTheOldValue() {
		loginAs(PHONE);
		prefs().edit().putString("name", "张师傅").commit();
		// A new server key leaves this driver's saved key stale, so the edit below is expected to
		// raise a dialog and change neither the shown name nor field 1.
		server.users.newSkey(server.users.byPhone.get(PHONE));
		GeRenActivity screen = start(GeRenActivity.class);
		edit(screen, R.id.nameRelativeLayout, UpdateInfoActivity.class, "王师傅");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("张师傅", text(screen, R.id.nameTv));
		assertEquals("张师傅", fields().get("1"));
	}
}
