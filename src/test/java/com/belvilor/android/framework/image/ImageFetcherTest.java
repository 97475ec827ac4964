/*
 * Checks that loading a video thumbnail into an ImageView against the stub server ends with the
 * view showing a drawable and the image stored as a decodable file in the images directory.
 */
package com.belvilor.android.framework.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.FavVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.stub.WaquServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

	@Test
	public void videoThumbnailShownAndKeptInDiskCache() throws Exception {
		WaquServer.start();
		FavVideo video = new FavVideo();
		video.wid = "gx7k2m9q1a";
		ImageView view = new ImageView(Application.getInstance());
		ImageUtil.loadVideoImg(video, view);
		// Polls up to 500 times 10 ms, about 5 s, idling the main looper each round so the posted
		// setImageBitmap can run.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(view.getDrawable());

		String url = "http://img.videosite.example/thumbnails/gx/7k/2m9/gx7k2m9q1a.jpg";
		// Expects the disk file under FileHelper.getImagesDir, named by the hashed key of the
		// thumbnail url plus the .0 suffix.
		File cached = new File(FileHelper.getImagesDir(), ImageCache.hashKeyForDisk(url) + ".0");
		assertTrue(cached.length() > 0);
		Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
		assertTrue(bitmap.getWidth() > 0);
	}
}
