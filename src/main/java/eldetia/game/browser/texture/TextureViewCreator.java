/*
 * When run, builds the holder's TextureView, hooks the given surface-texture listener to it, and
 * adds it to the holder's layout at the top-left corner, sized viewWidth by viewHeight. It writes
 * the new view back into the holder's textureView field, so this class both reads and changes the
 * holder's state.
 */
package eldetia.game.browser.texture;

import android.view.TextureView;
import android.widget.AbsoluteLayout;

final class TextureViewCreator implements Runnable {

	private VideoTextureHolder target;
	private TextureView.SurfaceTextureListener listener;

	TextureViewCreator(VideoTextureHolder target, TextureView.SurfaceTextureListener listener) {
		this.target = target;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Runs on the UI thread; the listener hears when the view's surface texture is available.
		target.textureView = new TextureView(target.context);
		target.textureView.setSurfaceTextureListener(listener);
		target.layout.addView(target.textureView, new AbsoluteLayout.LayoutParams(target.viewWidth, target.viewHeight, 0, 0));
	}

}
