/*
 * Runs the same calls as the tests in one pass and only prints what happens, asserting nothing,
 * unlike an engine whose script would issue these calls.
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.widget.AbsoluteLayout;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import demo.WXShareUtils;
import eldetia.game.browser.texture.VideoTextureHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import wechat.WeChatApp;

/**
 * Start example: plays the game engine's part (not rebuilt), whose script calls the share jobs and
 * whose video element drives the render target, in the app that Robolectric starts from its manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample
{
	@Test
	public void run() throws Exception
	{
		WXShareUtils.shareMiniProgram();
		WXShareUtils.sharePicture();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("WeChat absent: toast " + ShadowToast.getTextOfLatestToast() + ", sent " + WeChatApp.nextRequest());

		WeChatApp.install();
		WXShareUtils.shareMiniProgram();
		print(WeChatApp.nextRequest());
		WXShareUtils.sharePicture();
		print(WeChatApp.nextRequest());

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("<html>bumper car</html>".getBytes());
			exchange.close();
		});
		server.start();
		System.out.println("page: " + new String(WXShareUtils.getHtmlByteArray("http://127.0.0.1:" + server.getAddress().getPort())));
		server.stop(0);

		Activity activity = Robolectric.setupActivity(Activity.class);
		AbsoluteLayout layout = new AbsoluteLayout(activity);
		activity.setContentView(layout);
		VideoTextureHolder holder = new VideoTextureHolder(activity, layout);
		holder.addListener(() -> System.out.println("render target created"));
		TextureView view = (TextureView) layout.getChildAt(0);
		System.out.println("view " + view.getLayoutParams().width + "x" + view.getLayoutParams().height + ", ready " + holder.isReady());
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 0, 0);
		System.out.println("surface " + holder.getSurface() + ", ready " + holder.isReady());
		Bitmap frame = holder.captureBitmap();
		System.out.println("captured " + frame.getWidth() + "x" + frame.getHeight() + ", ready " + holder.isReady());
		holder.setWidth(640);
		holder.setHeight(360);
		frame = holder.captureBitmap();
		System.out.println("resized, captured " + frame.getWidth() + "x" + frame.getHeight());
		holder.dispose();
		System.out.println("disposed, views in layout " + layout.getChildCount());
	}

	private static void print(SendMessageToWX.Req req)
	{
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		System.out.println("WeChat got: " + req.transaction + ", message type " + req.message.getType() + ", title " + req.message.title
				+ ", thumbnail " + thumb.getWidth() + "x" + thumb.getHeight() + " PNG of " + req.message.thumbData.length + " bytes");
	}
}
