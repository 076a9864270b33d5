/*
 * Posted to the UI thread by dispose, it detaches the holder's TextureView from its layout and
 * drops the holder's view, bitmap and surface references.
 */
package eldetia.game.browser.texture;

final class ViewRemover implements Runnable {

	private VideoTextureHolder target;

	ViewRemover(VideoTextureHolder target) {
		this.target = target;
	}

	@Override
	public final void run() {
		target.layout.removeView(target.textureView);
		target.textureView = null;
		target.frameBitmap = null;
		target.surface = null;
	}

}
