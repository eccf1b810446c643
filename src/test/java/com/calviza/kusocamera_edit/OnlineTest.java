/*
 * Exercises the online material screens against a stub content server on a free port, so requests
 * to the app's host names go through it. Fetches and downloads run on their own threads and post
 * back, so tests wait with await, which sleeps and idles the main looper. They cover: the download
 * tile opening the online tabs, or toasting when the proxy never answers; listing and downloading
 * stickers and frames into external storage so that the editor's galleries show them; a feed with
 * fewer categories; and downloads that fail.
 */
package com.calviza.kusocamera_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.calviza.online.ImageHttpThread;
import com.calviza.online.ImageHttpThread_f;
import com.calviza.online.OnlineFrameView;
import com.calviza.online.OnlinePendant_new;
import com.calviza.online.Online_Tab;

import contentserver.ContentServer;

import demi.avdashi.pic.ImageAndText;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Online materials through the stub content server, reached as the JVM's HTTP proxy. */
public class OnlineTest extends AppTest {

	ContentServer server;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the server take any free port; unserve clears the proxy properties again so
		// later tests connect directly.
		server = ContentServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
	}

	@After
	public void unserve() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/** Sleeps and idles the main looper until done holds, for at most 10 s. */
	static void await(BooleanSupplier done) throws Exception {
		// The condition is checked before each sleep, so one already true costs no wait, and the
		// assert after the loop turns a timeout into a failure.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the grid to list the server's three items of folder, each with its thumbnail. */
	static void lists(GridView g, String folder) throws Exception {
		await(() -> {
			// Thumbnails arrive asynchronously, so the condition is false until every shown cell's
			// image equals the stub file named by its url after thumb/ and exactly three cells are
			// shown.
			for (int i = 0; i < g.getChildCount(); i++) {
				String url = ((ImageAndText) g.getItemAtPosition(i)).getImageUrl();
				ImageView iv = (ImageView) g.getChildAt(i).findViewById(R.id.OnlineImageView);
				Bitmap want = BitmapFactory.decodeFile("stubs/content/" + url.split("thumb/")[1]);
				if (!want.sameAs(((BitmapDrawable) iv.getDrawable()).getBitmap())) {
					return false;
				}
			}
			return g.getChildCount() == 3;
		});
		// For example folder peishi needs the first item's full path to end in /peishi1.png.
		assertTrue(((ImageAndText) g.getItemAtPosition(0)).getimgpath().endsWith("/" + folder + "1.png"));
	}

	static Button download(GridView g) {
		return (Button) g.getChildAt(0).findViewById(R.id.toDownload);
	}

	static EditActivity clickDownloadTile() throws Exception {
		EditActivity e = openEditor(400, 300);
		EditorTest.click(e, "贴图");
		// Thumbnail 0 of the sticker gallery is the download tile; its click fetches the feed
		// before starting the online tabs.
		EditorTest.pick(e, R.id.pendantgallery, 0);
		await(() -> shadowOf(e).peekNextStartedActivity() != null);
		return e;
	}

	@Test
	public void downloadTileOpensTheOnlineTabsOrToastsWithTheServerDown() throws Exception {
		EditActivity e = clickDownloadTile();
		assertTrue(Util.online_Pendants.contains("\"lei_name\":\"配饰\""));
		TabHost tabs = Robolectric.buildActivity(Online_Tab.class, shadowOf(e).getNextStartedActivity())
				.setup().get().getTabHost();
		assertEquals(OnlinePendant_new.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("font"))
				.getContentAsIntent().getComponent().getClassName());
		assertEquals(OnlineFrameView.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("frame"))
				.getContentAsIntent().getComponent().getClassName());
		// A loopback socket with backlog 1 that never accepts: connections queue but no reply
		// comes, so the fetch can only end by timing out.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", "" + silent.getLocalPort());
			long t = System.nanoTime();
			EditorTest.pick(e, R.id.pendantgallery, 0);
			// the click does not wait out the 10 s read timeout: the fetch has its own thread
			assertTrue(System.nanoTime() - t < 5_000_000_000L);
		}
		// The failure toast appears once the failed fetch posts back, and no activity is started.
		await(() -> "数据获取失败，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(e).getNextStartedActivity());
	}

	@Test
	public void aDownloadedStickerIsListedInItsTabAndAdded() throws Exception {
		EditActivity e = clickDownloadTile();
		ActivityController<OnlinePendant_new> c = Robolectric.buildActivity(OnlinePendant_new.class).setup();
		GridView g = null;
		String[] folders = { "peishi", "biaoqing", "baoman", "wenzi", "lizi" };
		// Pages are visited in the order 0, 2, 3, 4, 1; the activity is recreated before page 4,
		// so pages 4 and 1 are checked on the rebuilt activity.
		for (int i : new int[] { 0, 2, 3, 4, 1 }) {
			if (i == 4) {
				c.recreate(); // a rotation: the system rebuilds the pages it holds
			}
			OnlinePendant_new p = c.get();
			ViewPager pager = (ViewPager) p.findViewById(R.id.pager);
			pager.setCurrentItem(i, false);
			idle();
			// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>,
			// which is how each page's grid is found.
			g = (GridView) p.getSupportFragmentManager().findFragmentByTag("android:switcher:"
					+ R.id.pager + ":" + i).getView().findViewById(R.id.onlinegrid);
			lists(g, folders[i]);
		}
		// A final copy for the lambdas; it is the grid of page 1, whose folder is biaoqing.
		GridView grid = g;
		download(grid).performClick();
		await(() -> "已下载".equals(download(grid).getText().toString()));
		File f = new File(Environment.getExternalStorageDirectory(), "kusocamera/pendant_biaoqing/biaoqing1.png");
		// onResume is called by hand so the editor can list the downloaded file before the sticker
		// gallery is reopened.
		e.onResume();
		EditorTest.click(e, "贴图");
		EditorTest.click(e, "表情");
		EditorTest.pick(e, R.id.pendantgallery, 1);
		assertEquals(1, e.sl.getChildCount());
		// The added sticker's bitmap must equal the file written under pendant_biaoqing.
		assertTrue(BitmapFactory.decodeFile(f.getPath()).sameAs(e.sl.findTopImage().getBitmap()));
	}

	@Test
	public void aDownloadedFrameIsListedInTheEditorsFrameGallery() throws Exception {
		OnlineFrameView v = Robolectric.buildActivity(OnlineFrameView.class).setup().get();
		GridView g = (GridView) v.findViewById(R.id.onlinegrid);
		lists(g, "frame");
		download(g).performClick();
		// For frames, a finished download disables the button.
		await(() -> !download(g).isEnabled());
		File f = new File(Environment.getExternalStorageDirectory(), "kusocamera/frame_new/frame1.png");
		EditActivity e = openEditor(400, 300);
		EditorTest.click(e, "相框");
		EditorTest.pick(e, R.id.framegallery, 1);
		assertTrue(BitmapFactory.decodeFile(f.getPath())
				.sameAs(((BitmapDrawable) e.frame.getDrawable()).getBitmap()));
	}

	@Test
	public void aFeedWithFewerCategoriesLeavesTheirPagesEmpty() throws Exception {
		// A feed holding one category with one item: page 0 must list it and pages 1 to 4 must
		// build with empty grids.
		Util.online_Pendants = "[{\"lei_name\":\"配饰\",\"list\":[{\"id\":\"1\",\"thumn_url\":"
				+ "\"http://pendants.example:88/kkPushServer/thumb/frame/frame1.png\",\"image_url\":\"x/frame1.png\"}]}]";
		OnlinePendant_new p = Robolectric.buildActivity(OnlinePendant_new.class).setup().get();
		ViewPager pager = (ViewPager) p.findViewById(R.id.pager);
		for (int i = 0; i < 5; i++) {
			pager.setCurrentItem(i, false);
			idle();
			GridView g = (GridView) p.getSupportFragmentManager().findFragmentByTag("android:switcher:"
					+ R.id.pager + ":" + i).getView().findViewById(R.id.onlinegrid);
			assertEquals(i == 0 ? 1 : 0, g.getCount());
		}
	}

	@Test
	public void aDownloadThatFailsLeavesNoFileAndIsNoSuccess() throws Exception {
		// Each thread's run is called directly, so every fetch happens on the test thread and has
		// finished before the next line.
		String[] result = new String[1];
		String feed = "http://pendants.example:88/kkPushServer/tv/kuso_online_frame.jsp";
		File storage = Environment.getExternalStorageDirectory();
		// the feed is no image
		new ImageHttpThread(r -> result[0] = r, feed, "pendant_peishi").run();
		// The feed url returns no image: the pendant download reports an empty result and the
		// frame download a result starting with f, and neither writes a file.
		assertEquals("", result[0]);
		assertFalse(new File(storage, "kusocamera/pendant_peishi/kuso_online_frame.jsp").exists());
		new ImageHttpThread_f(r -> result[0] = r, feed).run();
		assertTrue(result[0].startsWith("f"));
		assertFalse(new File(storage, "kusocamera/frame_new/kuso_online_frame.jsp").exists());
		// With the server stopped the proxy refuses connections, so even a real frame url gives a
		// result starting with f.
		server.stop();
		new ImageHttpThread_f(r -> result[0] = r, "http://pendants.example:88/kkPushServer/frame/frame1.png").run();
		assertTrue(result[0].startsWith("f"));
	}
}
