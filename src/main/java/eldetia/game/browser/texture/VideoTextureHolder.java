/*
 * Exposes a TextureView's surface as a render target and copies its frames into a reusable bitmap.
 * The constructor sizes that bitmap to the display and schedules TextureViewCreator on the UI
 * thread. When the surface texture becomes available, a Surface is wrapped around it and every
 * registered listener is told. The ready flag is raised on availability and on each frame update
 * and cleared by captureBitmap, so isReady reports whether a frame has arrived since the last
 * capture.
 */
package eldetia.game.browser.texture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

public final class VideoTextureHolder implements TextureView.SurfaceTextureListener, RenderTarget
{

	// set when a new frame can be read from the texture view
	private boolean                      ready;
	AbsoluteLayout                       layout      = null;
	private ArrayList<RenderTargetListener> listeners   = new ArrayList<RenderTargetListener>();

	/**
	 * These fields are package-visible so ViewRemover can detach and clear them, and captureBitmap
	 * needs textureView to be non-null.
	 */
	TextureView                          textureView;
	Surface                     surface;
	Bitmap                               frameBitmap;
	Context                              context;

	int viewWidth;
	int viewHeight;

	public VideoTextureHolder(Context context, AbsoluteLayout layout)
	{
		this.context = context;
		this.layout = layout;
		ready = false;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		viewWidth = metrics.widthPixels;
		viewHeight = metrics.heightPixels;
		frameBitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		((Activity) context).runOnUiThread(new TextureViewCreator(this, this));

	}

	@Override
	public void addListener(RenderTargetListener listener)
	{
		this.listeners.add(listener);
	}

	@Override
	public final Bitmap captureBitmap()
	{
		ready = false;
		// Fills the existing frameBitmap instead of allocating a new one, so the returned bitmap
		// is overwritten by the next capture.
		textureView.getBitmap(frameBitmap);
		return frameBitmap;
	}

	@Override
	public void dispose()
	{
		Log.i("LayaVideo", "[Debug][Video] dispose");
		((Activity) context).runOnUiThread(new ViewRemover(this));
	}

	@Override
	public final Surface getSurface()
	{
		return surface;
	}

	@Override
	public boolean isReady()
	{
		return ready;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height)
	{
		surface = new Surface(texture);
		ready = true;

		// TextureView delivers this callback on the UI thread, so listeners run there.
		for(int i = 0; i < listeners.size(); i++)
			listeners.get(i).onRenderTargetCreated();

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture)
	{
		// Releases the Surface made from the texture; returning true lets the TextureView release the
		// SurfaceTexture.
		surface.release();
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height)
	{

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture)
	{
		ready = true;
	}

	@Override
	public void setWidth(int width)
	{
		// A new bitmap is allocated only when the width changes, and it takes the current height.
		// For example, a 1080×1920 holder given setWidth(720) becomes 720×1920, and a following
		// setHeight(1280) allocates again at 720×1280.
		if(viewWidth != width)
		{
			frameBitmap = Bitmap.createBitmap(width, viewHeight, Bitmap.Config.ARGB_8888);
			viewWidth = width;
		}
	}

	@Override
	public void setHeight(int height)
	{
		if(viewHeight != height)
		{
			frameBitmap = Bitmap.createBitmap(viewWidth, height, Bitmap.Config.ARGB_8888);
			viewHeight = height;
		}
	}
}
