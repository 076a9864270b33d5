/*
 * Implementations may create the surface after construction, as VideoTextureHolder does, so
 * callers register listeners and check isReady before relying on getSurface.
 */
package eldetia.game.browser.texture;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * A surface the engine renders video into, and reads back as a bitmap.
 */
public interface RenderTarget
{
	void addListener(RenderTargetListener listener);

	Bitmap captureBitmap();

	void dispose();

	Surface getSurface();

	boolean isReady();

	void setWidth(int width);

	void setHeight(int height);
}
