/*
 * Tests lower layers one at a time: ZipUtils unpacking, FileDownloadThread writing one byte range
 * into a shared file, LyricView's parsing, ordering, line selection and scroll speed, and the
 * local user and welcome-sentence tables. LyricView.read is static, and a view drawn afterwards
 * shows what it last read.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solritra.wordsKYU.UnZip.ZipUtils;
import com.solritra.wordsKYU.db.DBServer;
import com.solritra.wordsKYU.db.DBWelcomeManager;
import com.solritra.wordsKYU.entity.User;
import com.solritra.wordsKYU.entity.Welcome;
import com.solritra.wordsKYU.net.FileDownloadThread;
import com.solritra.wordsKYU.player.LyricView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Application context shared by the lyric view and the two database classes.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startService() {
		TestSupport.service();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void unZipExtractsFoldersAndFiles() throws Exception {
		File zip = tmp.newFile("u.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Includes directory entries ending in '/', one of them empty, and a file V/b.ktw
			// whose folder has no entry of its own.
			for (String name : new String[] { "U/", "U/empty/", "U/a.lrc", "V/b.ktw" }) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/")) {
					out.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
				}
				out.closeEntry();
			}
		}
		File target = tmp.newFolder("out");
		new ZipUtils().unZip(zip.getPath(), target.getPath() + "/");
		assertTrue(new File(target, "U/empty").isDirectory());
		assertEquals("content of U/a.lrc", read(new File(target, "U/a.lrc")));
		assertEquals("content of V/b.ktw", read(new File(target, "V/b.ktw"))); // parent made without its entry
	}

	@Test
	public void rangeThreadsWriteTheirSliceAtItsOffset() throws Exception {
		// The whole archive is fetched once in one piece; it is the reference that both range
		// writes are compared against.
		URL url = new URL("http://ting.example/download/Unit01.zip");
		byte[] full;
		try (InputStream in = url.openStream()) {
			full = in.readAllBytes();
		}
		// More than 400 bytes, so a 300-byte head and a nonempty tail both exist.
		assertTrue(full.length > 400);
		File file = tmp.newFile("Unit01.zip");
		// The end index is inclusive, so the range 300..length-1 holds length-300 bytes.
		FileDownloadThread tail = new FileDownloadThread(url, file, 300, full.length - 1);
		tail.start();
		tail.join(10_000);
		assertTrue(tail.isFinished());
		assertEquals(full.length - 300, tail.getDownloadSize());
		byte[] got = Files.readAllBytes(file.toPath());
		assertEquals(full.length, got.length);
		// Writing at offset 300 gives the file its full length and leaves zeros before the offset.
		assertArrayEquals(new byte[300], Arrays.copyOf(got, 300)); // nothing before its offset
		assertArrayEquals(Arrays.copyOfRange(full, 300, full.length), Arrays.copyOfRange(got, 300, full.length));

		// The head range 0..299 is 300 bytes and fills the zero gap; written after the tail, it
		// still yields the whole archive, so the range threads don't depend on finishing in order.
		FileDownloadThread head = new FileDownloadThread(url, file, 0, 299);
		head.start();
		head.join(10_000);
		assertEquals(300, head.getDownloadSize());
		assertArrayEquals(full, Files.readAllBytes(file.toPath()));
	}

	/** The lines LyricView draws, top to bottom. */
	private List<String> drawn(LyricView view) {
		List<String> lines = new ArrayList<>();
		// layout gives the view a size before drawing; 4000 px is tall enough for every line.
		view.layout(0, 0, 480, 4000);
		// Records the text of each drawText call in order; positions and paint are ignored.
		view.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				lines.add(text);
			}
		});
		return lines;
	}

	@Test
	public void lyricsAreTimeOrderedAndSelectedByTime() throws Exception {
		File lrc = tmp.newFile("t.lrc");
		// Lines out of order, one line with two time tags, and one line with no tag.
		Files.write(lrc.toPath(), "[00:10.00]Third\n[00:02.50]First\n[00:05.00][00:20.00]Twice\nno time\n"
				.getBytes(StandardCharsets.UTF_8));
		LyricView.read(lrc.getPath());
		LyricView view = new LyricView(ctx);
		// Sorted by time: First at 2.5 s, Twice at 5 s, Third at 10 s, Twice at 20 s. A line
		// appears once per tag, and the untagged line is dropped.
		assertEquals(List.of("First", "Twice", "Third", "Twice"), drawn(view));
		// The step between lines is the text size plus 49.
		float step = view.getSIZEWORD() + 49;
		assertEquals(0, view.SelectIndex(1_000)); // before the first line
		// Speed is step*100 divided by the gap from the selected line to the next one, here
		// 5000-2500 = 2500 ms; at 6000 ms the gap is 10000-5000 = 5000.
		assertEquals(step * 100 / 2_500, view.SpeedLrc(), 1e-3); // 2.5 s until the next line
		assertEquals(1, view.SelectIndex(6_000));
		assertEquals(step * 100 / 5_000, view.SpeedLrc(), 1e-3);
		assertEquals(2, view.SelectIndex(10_000));
		// Past the last line the index stays at 3 and the speed drops to 0.
		assertEquals(3, view.SelectIndex(99_000)); // after the last line: it stays, no scrolling
		assertEquals(0f, view.SpeedLrc(), 0f);

		// Text that isn't a file path becomes the single displayed line, so it selects index 0 at
		// any time.
		LyricView.read("登录后显示听力原文");
		assertEquals(List.of("登录后显示听力原文"), drawn(view));
		assertEquals(0, view.SelectIndex(99_000));
	}

	@Test
	public void localTablesKeepUsersAndSentences() {
		DBServer users = new DBServer(ctx);
		users.add(user("1", "a@ting.example", "Ann"));
		users.add(user("2", "b@ting.example", "Bob"));
		// Adding id 1 again replaces that row: two users remain, and Ann has the later email.
		users.add(user("1", "a2@ting.example", "Ann"));
		List<User> found = users.find();
		assertEquals(2, found.size());
		User ann = found.stream().filter(u -> u.getId().equals("1")).findFirst().get();
		assertEquals("a2@ting.example", ann.getEmail());
		// Delete is by id and leaves only Bob.
		users.delete("1");
		found = users.find();
		assertEquals(1, found.size());
		assertEquals("Bob", found.get(0).getEnglish_name());

		DBWelcomeManager sentences = new DBWelcomeManager(ctx);
		// Ids are inserted as "2" then "1"; find returns insertion order rather than sorting by
		// id.
		for (String id : new String[] { "2", "1" }) {
			Welcome w = new Welcome();
			w.setId(id);
			w.setEnglish("E" + id);
			w.setChinese("中" + id);
			w.setImgPath("img/welcome" + id + ".jpg");
			w.setUpdataeTime("u" + id);
			w.setUploadTime("l" + id);
			sentences.add(w);
		}
		List<Welcome> ws = sentences.find();
		assertEquals(2, ws.size());
		Welcome first = ws.get(0); // in the order stored
		assertEquals(Arrays.asList("2", "E2", "中2", "img/welcome2.jpg", "u2", "l2"), Arrays.asList(first.getId(),
				first.getEnglish(), first.getChinese(), first.getImgPath(), first.getUpdataeTime(), first.getUploadTime()));
		assertEquals("1", ws.get(1).getId());
	}

	private static User user(String id, String email, String name) {
		User u = new User();
		u.setId(id);
		u.setEmail(email);
		u.setEnglish_name(name);
		return u;
	}
}
