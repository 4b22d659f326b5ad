/*
 * Drives the certification screen against the test server and checks where each photo ends up. The
 * photo helper opens the chooser dialog, picks camera or gallery, answers the captured request
 * with a one-colour bitmap and waits for the upload. colorOf then reads the centre pixel of the
 * stored bytes, so the colour shows which photo landed in which slot. Each test checks three
 * places: the server user's numbered fields and files, the shared preferences the screen writes,
 * and the image views.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.example.zaitusiji.caozuo.CertificationActivity;
import com.example.zaitusiji.toosl.Logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import platform.Users;

/**
 * Native graphics mode makes eraseColor, compress and decodeByteArray work on real pixel data,
 * which every colour assertion here depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationActivityTest extends ResultTestBase {

	/**
	 * This is the prefs file the screen writes its certificate state to. The tests seed flags into
	 * it before start and read the stored pictures back from it.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);

	/** Takes a photo of one colour with the camera (item 0) or picks it (item 1) for a certificate. */
	private Intent photo(CertificationActivity screen, int button, int item, int color) {
		// The click opens the chooser dialog. Item 0 takes a camera photo and item 1 picks from
		// the gallery; the returned request shows which action was used.
		click(screen, button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The request the screen started is captured so the result can be delivered against it.
		Intent request = request(screen);
		// An 8x8 bitmap keeps pixel (4,4), which the tests read, inside the image.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		// The bitmap travels in the "data" extra, the form a camera thumbnail result takes.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Without settling, the upload would still be running when the caller inspects the server.
		settle();
		return request;
	}

	/**
	 * The stored file is decoded back to a bitmap and its centre pixel is compared against the
	 * colour that was sent.
	 */
	private int colorOf(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(4, 4);
	}

	@Test
	public void aPhotoTakenOrPickedIsUploadedAndSetAsItsCertificate() {
		loginAs("13800000001");
		// With the licence flag already 1, its label must read as certified and its take-photo
		// button must be hidden, as the next lines check.
		prefs.edit().putInt("iscertify_license", 1).commit();
		CertificationActivity screen = start(CertificationActivity.class);
		assertEquals("13800000001", text(screen, R.id.phoneNumTv));
		assertEquals("尚未认证", text(screen, R.id.idcardIsCerTv));
		assertEquals("已认证", text(screen, R.id.cliencesIsCerTv));
		assertEquals(View.GONE, screen.findViewById(R.id.cliencesTakePhotoIv).getVisibility());

		// The camera red photo goes to the id-card slot and the gallery blue photo to the vehicle
		// slot. Fields "15" and "17" must get them, while "16" stays empty.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo(screen, R.id.idCardTakeCareIv, 0, Color.RED).getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, photo(screen, R.id.vehicesTakePhotoIv, 1, Color.BLUE).getAction());
		Users.User user = server.users.byPhone.get("13800000001");
		assertEquals(Color.RED, colorOf(server.users.files.get(user.fields.get("15"))));
		assertEquals(Color.BLUE, colorOf(server.users.files.get(user.fields.get("17"))));
		assertNull(user.fields.get("16"));
		Logic logic = new Logic(screen);
		// The prefs hold each picture as a string that Logic.stringtoBitmap turns back into a
		// bitmap.
		assertEquals(Color.RED, logic.stringtoBitmap(prefs.getString("user_idpic", "")).getPixel(4, 4));
		assertEquals(Color.BLUE, logic.stringtoBitmap(prefs.getString("usercarrunidpic", "")).getPixel(4, 4));
		ImageView shown = screen.findViewById(R.id.idCardIv);
		assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(4, 4));
	}

	@Test
	public void aPictureGivenOnlyAsAUriIsUploadedForTheCertificateItWasPickedFor() {
		loginAs("13800000001");
		CertificationActivity screen = start(CertificationActivity.class);
		Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		green.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The result carries only this content URI and no bitmap extra, so the screen must read
		// the PNG through the content resolver.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		click(screen, R.id.cliencesTakePhotoIv);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(screen).receiveResult(request(screen), Activity.RESULT_OK, new Intent().setData(picked));
		// Pressing another photo button before settle must not move the running upload: the green
		// file must land in field "16", not "17".
		screen.findViewById(R.id.vehicesTakePhotoIv).performClick();// while the upload still runs
		settle();
		Users.User user = server.users.byPhone.get("13800000001");
		assertEquals(Color.GREEN, colorOf(server.users.files.get(user.fields.get("16"))));
		assertNull(user.fields.get("17"));
		assertEquals(Color.GREEN, new Logic(screen).stringtoBitmap(prefs.getString("userlicensepic", "")).getPixel(4, 4));
	}

	@Test
	public void anUploadOfAStaleLoginIsRefused() {
		loginAs("13800000001");
		CertificationActivity screen = start(CertificationActivity.class);
		Users.User user = server.users.byPhone.get("13800000001");
		// A new skey makes the logged-in client's key stale. The upload must be refused, with
		// nothing written to the server field or the prefs.
		server.users.newSkey(user);
		photo(screen, R.id.idCardTakeCareIv, 0, Color.RED);
		assertEquals("上传失败，请重新上传", toast());
		assertNull(user.fields.get("15"));
		assertFalse(prefs.contains("user_idpic"));
	}
}
