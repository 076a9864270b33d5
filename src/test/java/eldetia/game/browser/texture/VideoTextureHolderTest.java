/*
 * A Robolectric test that drives a VideoTextureHolder through its whole life. Construction must
 * add a TextureView the size of the display to the layout. Calling the view's surface-texture
 * listener by hand makes the holder ready and fires the RenderTargetListener. The size setters
 * change the size of later captures, and dispose must remove the view.
 */
package eldetia.game.browser.texture;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTextureHolderTest
{
	/**
	 * Set by the listener lambda; it is a field because a lambda cannot assign a local variable.
	 */
	private boolean created;

	@Test
	public void rendersIntoATextureViewUntilDisposed()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		AbsoluteLayout layout = new AbsoluteLayout(activity);
		activity.setContentView(layout);
		DisplayMetrics display = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(display);

		VideoTextureHolder holder = new VideoTextureHolder(activity, layout);
		holder.addListener(() -> created = true);
		TextureView view = (TextureView) layout.getChildAt(0);
		assertEquals(display.widthPixels, view.getLayoutParams().width);
		assertEquals(display.heightPixels, view.getLayoutParams().height);
		assertFalse(holder.isReady());

		// The test invokes the listener itself to make the surface available instead of waiting
		// for the view.
		SurfaceTexture texture = new SurfaceTexture(0);
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, display.widthPixels, display.heightPixels);
		assertNotNull(holder.getSurface());
		assertTrue(holder.isReady());
		assertTrue(created);

		assertEquals(display.widthPixels, holder.captureBitmap().getWidth());
		// A capture consumes the frame: ready stays false until onSurfaceTextureUpdated reports a
		// new one.
		assertFalse(holder.isReady());
		view.getSurfaceTextureListener().onSurfaceTextureUpdated(texture);
		assertTrue(holder.isReady());

		holder.setWidth(320);
		holder.setHeight(240);
		assertEquals(320, holder.captureBitmap().getWidth());
		assertEquals(240, holder.captureBitmap().getHeight());

		holder.dispose();
		assertEquals(0, layout.getChildCount());
	}
}
