/*
 * Robolectric tests of the WeChat share helpers and the host application. WeChatApp.install
 * registers a WeChat package so that the SDK will send requests. sentToChat reads each sent
 * request back and checks its chat scene, its transaction prefix and its 150x150 PNG thumbnail.
 * Without the install, the helpers only post a toast. bmpToByteArray is checked by a PNG round
 * trip, and getHtmlByteArray is checked against a local HttpServer.
 */
package demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WXShareUtilsTest
{
	@Test
	public void hostCreatesTheAppFromItsManifest()
	{
		// The runner creates the application before the test, so onCreate must already have stored
		// this instance and built the API.
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.mApplication);
		assertNotNull(MyApplication.mApplication.getApi());
	}

	@Test
	public void sharePictureSendsImageToChat() throws Exception
	{
		// Each test starts with no WeChat package, so it must be registered before sharing, or no
		// request is sent.
		WeChatApp.install();
		WXShareUtils.sharePicture();
		assertTrue(sentToChat("img").message.mediaObject instanceof WXImageObject);
	}

	@Test
	public void shareMiniProgramSendsOriginIdAndPathToChat() throws Exception
	{
		WeChatApp.install();
		WXShareUtils.shareMiniProgram();
		SendMessageToWX.Req req = sentToChat("miniProgram");
		WXMiniProgramObject miniProgram = (WXMiniProgramObject) req.message.mediaObject;
		assertTrue(miniProgram.userName.startsWith(WXShareUtils.WX_MINI_PRO_ORIGIN_ID));
		assertEquals(WXShareUtils.WX_MINI_PRO_PATH, miniProgram.path.replace(".html", "")); // the SDK adds .html
		assertEquals("http://www.qq.com", miniProgram.webpageUrl);
		assertEquals("小程序消息Title", req.message.title);
	}

	@Test
	public void withoutWeChatToastsAndSendsNothing()
	{
		WXShareUtils.sharePicture();
		WXShareUtils.shareMiniProgram();
		// The toast is posted to the main looper rather than shown at once, so none exists until
		// the looper is idled below.
		assertNull(ShadowToast.getTextOfLatestToast());

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
		// Neither call started an activity, so no request reached WeChat.
		assertNull(WeChatApp.nextRequest());
	}

	@Test
	public void bmpToByteArrayGivesPngAndRecyclesOnlyWhenAsked()
	{
		// A blank 30x20 bitmap must decode back from the PNG bytes as 30x20, and the second
		// argument decides whether bmp gets recycled.
		Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		Bitmap decoded = decodePng(WXShareUtils.bmpToByteArray(bmp, false));
		assertEquals(30, decoded.getWidth());
		assertEquals(20, decoded.getHeight());
		assertFalse(bmp.isRecycled());

		// With true, the source bitmap is recycled, so a caller must not use it after this call.
		WXShareUtils.bmpToByteArray(bmp, true);
		assertTrue(bmp.isRecycled());
	}

	@Test
	public void getHtmlByteArrayGivesOnlyAnOkBody() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back through getAddress below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<html>bumper</html>".getBytes();
			// Only /page answers 200; every other path gets 404 with the same body, so a null
			// result shows that a non-200 body is dropped.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/page") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertArrayEquals("<html>bumper</html>".getBytes(), WXShareUtils.getHtmlByteArray(base + "/page"));
			assertNull(WXShareUtils.getHtmlByteArray(base + "/missing"));
			// A malformed URL must also give null instead of throwing.
			assertNull(WXShareUtils.getHtmlByteArray("not a url"));
		}
		finally
		{
			server.stop(0);
		}
	}

	// what reached WeChat: a chat message with a 150x150 PNG thumbnail
	private static SendMessageToWX.Req sentToChat(String transactionPrefix)
	{
		// This is null when nothing was sent, and the dereference on the next line then fails the
		// test.
		SendMessageToWX.Req req = WeChatApp.nextRequest();
		assertTrue(req.transaction.startsWith(transactionPrefix));
		// WXSceneSession is the one-to-one chat scene, as opposed to the timeline or favorites.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		Bitmap thumb = decodePng(req.message.thumbData);
		assertEquals(150, thumb.getWidth());
		assertEquals(150, thumb.getHeight());
		return req;
	}

	private static Bitmap decodePng(byte[] data)
	{
		// Checks the first four bytes of the PNG signature before decoding, so any other image
		// format fails here.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, java.util.Arrays.copyOf(data, 4));
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
