/*
 * Tests the settings screen. Each row's click starts its own screen or an email chooser, and
 * feedback sends a logged-out user to DengLu. The version row compares the app with the version
 * held in server.users. When that version is newer, a marker shows and the row starts the GengXin
 * service, whose dialog confirms a download and then hands the saved file to the package
 * installer. At the same version, a dialog says the app is already the latest and no service
 * starts.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.zaitusiji.caozuo.AdviceActivity;
import com.example.zaitusiji.caozuo.DengLu;
import com.example.zaitusiji.caozuo.GuanyuActivity;
import com.example.zaitusiji.caozuo.ReadAsset;
import com.example.zaitusiji.caozuo.SetUpActivity;
import com.example.zaitusiji.toosl.GengXin;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class SetUpActivityTest extends AppTestBase {

	/**
	 * Returns the class name of whatever the row's click started.
	 */
	private String opened(SetUpActivity screen, int row) {
		click(screen, row);
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void eachRowOpensItsScreen() {
		loginAs("13800000001");
		SetUpActivity screen = start(SetUpActivity.class);
		click(screen, R.id.userRl);
		Intent agreement = nextStarted();
		// The agreement intent is started as ReadAsset, and the text it loads must begin with the
		// agreement title.
		String text = ((TextView) start(ReadAsset.class, agreement).findViewById(R.id.assetTv)).getText().toString();
		assertTrue(text.startsWith("在途司机用户使用协议"));
		assertEquals(GuanyuActivity.class.getName(), opened(screen, R.id.aboutRl));
		assertEquals(AdviceActivity.class.getName(), opened(screen, R.id.adviceRl));
		click(screen, R.id.callMeRl);
		// Contact opens a chooser wrapping an ACTION_SEND mail, so the mail intent is read from
		// EXTRA_INTENT.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void feedbackAsksSomeoneNotLoggedInToLogInFirst() {
		SetUpActivity screen = start(SetUpActivity.class);
		assertEquals(DengLu.class.getName(), opened(screen, R.id.adviceRl));
		// Only the login screen is started; feedback itself does not follow.
		assertNull(nextStarted());
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		server.users.version = "1.1";
		// A 5000-byte body filled with 7s lets the downloaded file be compared byte for byte.
		server.users.apk = new byte[5000];
		Arrays.fill(server.users.apk, (byte) 7);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetUpActivity screen = start(SetUpActivity.class);
		// With the server at 1.1, the xing marker is already visible when the screen opens.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.xing).getVisibility());
		click(screen, R.id.versionRl);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GengXin.class.getName(), service.getComponent().getClassName());
		// Robolectric records started services without running them, so GengXin is created and
		// given its intent by hand.
		Robolectric.buildService(GengXin.class, service).create().startCommand(0, 1);
		settle();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(update).getMessage().toString().contains("1.1"));
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// The download finishes asynchronously. The loop polls up to 200 times with 25 ms pauses,
		// about five seconds, settling each round until an install intent appears.
		for (int i = 0; i < 200 && install == null; i++) {
			Thread.sleep(25);
			settle();
			install = nextStarted();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points at must hold exactly the bytes the server sent.
		assertArrayEquals(server.users.apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void theSameVersionIsReportedAsTheLatest() {
		SetUpActivity screen = start(SetUpActivity.class);
		// At the server's default version the marker stays hidden, and the row only shows a dialog
		// without starting GengXin.
		assertEquals(View.GONE, screen.findViewById(R.id.xing).getVisibility());
		click(screen, R.id.versionRl);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("已是最新版"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
