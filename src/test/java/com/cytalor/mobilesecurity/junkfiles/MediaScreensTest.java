/*
 * Robolectric tests for the image, gallery, music and video screens. Each test writes rows into
 * Junk's MediaStore tables and has the MediaFactory instance load them. It then starts a screen,
 * checks or taps items and verifies the deleted files, the shrunken lists and the intents started.
 * setUp clears the tables and re-registers the provider before each test, so rows never carry
 * over. start() hands a screen a FileInfo holding only a folder name, which the screen shows as
 * its title.
 */
package com.cytalor.mobilesecurity.junkfiles;

import com.cytalor.mobilesecurity.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.MediaInfo;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.MediaFactory;
import com.cytalor.mobilesecurity.weight.MyImageView;
import com.cytalor.mobilesecurity.weight.PhotoGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.List;

/** The image, gallery, music and video screens over MediaFactory's lists, as AdvancedActivity loads them. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
	/**
	 * Tests load lists through this instance before starting a screen, because the screens read
	 * what it holds.
	 */
	private final MediaFactory factory = MediaFactory.getInstance();

	@Before
	public void setUp() {
		Junk.mediaStore();
	}

	/**
	 * Only the name is set on the FileInfo, as the screens tested here need nothing more to show
	 * their lists.
	 */
	private static <T extends Activity> T start(Class<T> cls, String folder) {
		FileInfo info = new FileInfo();
		info.setName(folder);
		Intent intent = new Intent(Junk.ctx(), cls).putExtra("file_info", info);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void imagesSelectCleanAndOpenGallery() throws Exception {
		Junk.media(Junk.IMAGES, "DCIM/a.jpg", 1000);
		Junk.media(Junk.IMAGES, "DCIM/b.jpg", 2000);
		factory.loadImage(Junk.ctx().getContentResolver());
		ImagesActivity activity = start(ImagesActivity.class, "DCIM");
		AbsListView grid = activity.findViewById(R.id.gridview);
		List<MediaInfo> images = factory.getImageData();
		File first = new File(images.get(0).getPath()), second = new File(images.get(1).getPath());

		grid.getChildAt(0).findViewById(R.id.tc_item_state).performClick();
		// The selection count and size texts are refreshed through the main looper, so it is
		// drained before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Selected:1", text(activity, R.id.tc_select_count));
		// With one image checked, the total shown is that image's own size, formatted.
		assertEquals(FileToolUtils.formatFileSize(images.get(0).getSize()), text(activity, R.id.tc_total_size));
		assertEquals("DCIM", text(activity, R.id.title));

		activity.findViewById(R.id.tc_btn_image_junkfiles).performClick();
		assertFalse(first.exists());
		assertTrue(second.exists());
		// The grid adapter now holds only the unchecked image.
		assertEquals(1, grid.getAdapter().getCount());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
		// The gallery opens at the tapped cell's index, passed as "position".
		assertEquals(0, next.getIntExtra("position", -1));
	}

	private static void tap(View view, long down) {
		// A tap is a down and an up 50 ms apart at (100, 100); two taps 150 ms apart form the
		// double tap that zooms.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void galleryShowsZoomsTogglesBarsAndCleans() throws Exception {
		for (String name : new String[] { "a", "b", "c" }) {
			Junk.media(Junk.IMAGES, "Pictures/" + name + ".jpg", 1000);
		}
		factory.loadImage(Junk.ctx().getContentResolver());
		File shown = new File(factory.getImageData().get(1).getPath());
		Intent intent = new Intent(Junk.ctx(), GalleryActivity.class).putExtra("position", 1);
		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		// The title reads position + 1 over the count, so position 1 of three pictures shows
		// "2/3".
		Wait.waitFor(() -> text(activity, R.id.title).equals("2/3"));

		PhotoGallery gallery = activity.findViewById(R.id.gallery);
		MyImageView image = (MyImageView) gallery.getSelectedView();
		// a picture scrolled past and back is still cached, not decoded again
		Adapter adapter = gallery.getAdapter();
		// The bitmap of picture 0 is kept, picture 2 is fetched, and then picture 0 again; the
		// same Bitmap object means it was reused rather than decoded anew.
		Drawable first = ((MyImageView) adapter.getView(0, null, gallery)).getDrawable();
		adapter.getView(2, null, gallery);
		assertSame(((BitmapDrawable) first).getBitmap(),
				((BitmapDrawable) ((MyImageView) adapter.getView(0, null, gallery)).getDrawable()).getBitmap());
		long t = SystemClock.uptimeMillis();
		tap(gallery, t);
		tap(gallery, t + 150);
		assertTrue(image.isZoomed());

		// a tap on the picture hides the title and the button
		gallery.performItemClick(image, 1, 1);
		Wait.waitFor(activity, () -> !Junk.shown(activity.findViewById(R.id.layout_title)));

		activity.findViewById(R.id.tc_btn_image_junkfiles).performClick();
		assertFalse(shown.exists());
		// Deleting b from a, b, c leaves a, c with index 1 now on c, so "2/2"; deleting c gives
		// "1/1", and deleting a empties the gallery.
		Wait.waitFor(() -> text(activity, R.id.title).equals("2/2"));
		activity.findViewById(R.id.tc_btn_image_junkfiles).performClick();
		Wait.waitFor(() -> text(activity, R.id.title).equals("1/1"));
		activity.findViewById(R.id.tc_btn_image_junkfiles).performClick();
		Wait.waitFor(() -> gallery.getCount() == 0);
		// the button stays; with no picture left a tap deletes nothing
		activity.findViewById(R.id.tc_btn_image_junkfiles).performClick();
		// A tap with nothing left must not close the screen.
		assertFalse(activity.isFinishing());
	}

	/** Checks the first row, cleans, then taps the remaining row: it opens the player. */
	private static void checkCleanAndPlay(Class<? extends Activity> cls, List<Object[]> rows, List<MediaInfo> list, String type) {
		Activity activity = start(cls, "Music");
		AbsListView listview = activity.findViewById(R.id.listview);
		File first = new File(list.get(0).getPath()), second = new File(list.get(1).getPath());
		// Checks the first row through its state icon before cleaning.
		listview.getChildAt(0).findViewById(R.id.tc_item_state).performClick();
		activity.findViewById(R.id.tc_btn_clean_junkfiles).performClick();
		assertFalse(first.exists());
		assertTrue(second.exists());
		// The deleted path is passed to the media scanner, which the shadow records.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first.getPath()));
		// The factory's own list shrinks, which shows the screen removes the cleaned row from the
		// shared list.
		assertEquals(1, list.size());
		// The list refresh is posted, so the looper is drained before the remaining row is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		listview.performItemClick(listview.getChildAt(0), 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(type, play.getType());
		assertEquals("file://" + second.getPath(), play.getDataString());
	}

	@Test
	public void musicAndVideoCleanCheckedAndPlay() throws Exception {
		Junk.media(Junk.AUDIO, "Music/a.mp3", 3000);
		Junk.media(Junk.AUDIO, "Music/b.mp3", 4000);
		Junk.media(Junk.VIDEO, "Movies/a.mp4", 5000);
		Junk.media(Junk.VIDEO, "Movies/b.mp4", 6000);
		factory.loadMusic(Junk.ctx().getContentResolver());
		factory.loadVideo(Junk.ctx().getContentResolver());
		checkCleanAndPlay(MusicActivity.class, Junk.AUDIO, factory.getMusicData(), "audio/*");
		checkCleanAndPlay(VideoActivity.class, Junk.VIDEO, factory.getVideoData(), "video/*");
	}

	@Test
	public void mediaTotalCountsEveryRow() throws Exception {
		Junk.media(Junk.AUDIO, "Music/a.mp3", 3000);
		Junk.media(Junk.AUDIO, "Music/b.mp3", 4000);
		Junk.media(Junk.IMAGES, "DCIM/a.jpg", 1000);
		Junk.media(Junk.VIDEO, "Movies/a.mp4", 5000);
		// a long video of 3 GiB
		Junk.media(Junk.VIDEO, "Movies/long.mp4", 3L << 30);
		// The expected total is 3000 + 4000 + 1000 + 5000 = 13000 plus 3L << 30 (3,221,225,472).
		// That exceeds the int range, so the sum must be carried in long.
		factory.setTotalMediaSize(0);
		assertEquals(13000 + (3L << 30), factory.getMediaTotalSize(Junk.ctx()));
	}
}
