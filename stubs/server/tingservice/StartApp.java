/*
 * Part of the stand-in for the app's web service (http://ting.example/), which can't be had here: the
 * start. It starts the stand-in service and runs the app's launcher activity under Robolectric against
 * it, doing the host's part (launcher lookup, main-looper turns, a screen picture) and no more.
 * Not one of the tests (its name matches no surefire pattern); run it with
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package tingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	@BeforeClass
	public static void service() {
		TingServer.ensureStarted();
	}

	@Test
	public void start() throws Exception {
		// The launcher: what the manifest declares for MAIN/LAUNCHER in the app's package.
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		// Exactly one MAIN/LAUNCHER activity is required here, whereas a device's launcher lists
		// an entry for each one.
		assertEquals("MAIN/LAUNCHER activities in the manifest of " + app.getPackageName(), 1, found.size());
		ActivityInfo launcher = found.get(0).activityInfo;
		System.out.println("[start] launcher activity: " + launcher.name);
		Class<? extends Activity> cls = Class.forName(launcher.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch.setClassName(launcher.packageName, launcher.name))
				.setup().get();

		// Turn the main looper (the clock moves 50 ms a turn) while the app's own threads run in real
		// time, until a sentence of the service shows on the screen.
		List<String> sentences = TingServer.welcomeEnglish();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		View decor = activity.getWindow().getDecorView();
		String shown = null;
		for (int turn = 0; turn < 1500 && shown == null; turn++) {
			// In PAUSED looper mode the looper clock moves only through these idleFor calls, 50 ms
			// a turn, not with wall time as on a device; 1500 turns give up to 75 s of that clock.
			main.idleFor(Duration.ofMillis(50));
			shown = sentenceShown(decor, sentences);
			Thread.sleep(10);
		}
		// Let the fade-in that brought the sentence end, so the picture shows the screen settled.
		for (int turn = 0; turn < 50; turn++) {
			main.idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}

		StringBuilder screen = new StringBuilder();
		describe(decor, screen);
		System.out.println("[start] " + activity.getClass().getSimpleName() + " shows:\n" + screen);
		File dir = new File(System.getProperty("basedir", System.getProperty("user.dir")), "target");
		dir.mkdirs();
		Files.write(new File(dir, "start-welcome.txt").toPath(), screen.toString().getBytes(StandardCharsets.UTF_8));
		File picture = new File(dir, "start-welcome.png");
		save(decor, picture);
		System.out.println("[start] picture of the screen: " + picture.getAbsolutePath());

		assertNotNull("no sentence of the service on the welcome screen; it shows:\n" + screen, shown);
		System.out.println("[start] sentence from the service: " + shown);
	}

	/** The first of the service's sentences that a shown TextView holds, or null. */
	private static String sentenceShown(View v, List<String> sentences) {
		if (v instanceof TextView && v.isShown()) {
			String text = ((TextView) v).getText().toString();
			for (String s : sentences) {
				if (text.contains(s)) {
					return s;
				}
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String s = sentenceShown(g.getChildAt(i), sentences);
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	/** One line per shown TextView or Button with text: its kind, id name and text. */
	private static void describe(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			String id = "";
			if (v.getId() != View.NO_ID) {
				try {
					id = " " + v.getResources().getResourceEntryName(v.getId());
				} catch (RuntimeException e) {
					id = " #" + Integer.toHexString(v.getId());
				}
			}
			out.append("  [").append(v.getClass().getSimpleName()).append(id).append("] ")
					.append(((TextView) v).getText().toString().replace("\n", " / ")).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the window's view tree into a bitmap and saves it as PNG. */
	private static void save(View decor, File file) throws Exception {
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			DisplayMetrics dm = decor.getResources().getDisplayMetrics();
			decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
