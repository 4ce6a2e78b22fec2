/*
 * Starts the update check by clicking list position 3 of SettingActivity and follows it against
 * the service TingServer runs. With the package's version code left as it is, the check offers an
 * update. Accepting it downloads a file and starts an install intent, whose file must match byte
 * for byte the one the service serves from its data folder. With version code 2 the check toasts
 * that there is no update and shows no dialog.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.solritra.wordsKYU.activity.SettingActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check started from the settings row 检查更新. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@BeforeClass
	public static void startService() {
		TestSupport.service();
	}

	private static SettingActivity checkForUpdate() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
		// Drains the work posted during setup before the click.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = a.findViewById(R.id.lv_content);
		// A new row view is made from the adapter rather than taken from the ListView, and 3 is
		// passed as both position and id.
		lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
		return a;
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		checkForUpdate();
		// The result arrives through the looper from the app's own threads, so the looper is
		// turned with real waits until the dialog is posted, for up to 15 s.
		assertTrue(TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.soft_update_info), shadowOf(offer).getTitle().toString());

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download started by the positive button must finish and start the installer; that
		// intent is read from the application's shadow, not the activity's.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The system property ting.data names the service's data folder; the file served from it
		// is compared with the file the install intent points to.
		byte[] served = Files.readAllBytes(Paths.get(System.getProperty("ting.data"), "download", "wordsKYU-2.apk"));
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionSaysNoUpdate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Raises the installed version code to 2, so the check finds nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		checkForUpdate();
		assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15));
		assertEquals(app.getString(R.string.soft_no_update), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
