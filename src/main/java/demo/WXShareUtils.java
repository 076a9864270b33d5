/*
 * Sends content to WeChat through the Tencent open SDK: shareMiniProgram and sharePicture each
 * check for the app with isWeiXinAppInstall, build a 150×150 PNG thumbnail through bmpToByteArray,
 * wrap it in a WXMediaMessage and send a SendMessageToWX request to a chat session through the
 * application's shared IWXAPI. getHtmlByteArray and inputStreamToByte form a separate path that
 * downloads a URL's body into a byte array and return null on failure.
 */
package demo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.bumper.car.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShareUtils
{
	// 小程序ID 你可以修改成你的小程序ID 
	public final static String		WX_MINI_PRO_ORIGIN_ID	= "YOUR_MINI_PROGRAM_ORIGIN_ID";
	// 小程序路径
	public final static String		WX_MINI_PRO_PATH		= "/pages/index/index?agentid=bumper";

	/**
	 * 分享微信小程序
	 */
	public static void shareMiniProgram()
	{
		// Returns silently when WeChat is missing; the user only sees the toast posted by the
		// check.
		if(!isWeiXinAppInstall())
			return;

		// 和圖片分享結合
		Bitmap scr = BitmapFactory.decodeResource(MyApplication.mApplication.getResources(), R.mipmap.send_img);
		// The full-size source is recycled right after scaling, and the 150×150 copy is recycled
		// inside bmpToByteArray once compressed.
		final Bitmap bmp = Bitmap.createScaledBitmap(scr, 150, 150, true);
		scr.recycle();

		/* 1.首先创建msg对象并且填充对象 */
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = "http://www.qq.com"; // 低版本的微信小程序会跳到这个网址
		miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
		miniProgramObj.userName = WX_MINI_PRO_ORIGIN_ID; // 官方原始ID
		miniProgramObj.path = WX_MINI_PRO_PATH; // 小程序路径

		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title          = "小程序消息Title";
		msg.description    = "小程序消息Desc";
		msg.thumbData      = bmpToByteArray(bmp, true); // 小程序缩略图

		// 2.再次构造req对象
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction   = buildTransaction("miniProgram");
		req.message       = msg;
		req.scene         = SendMessageToWX.Req.WXSceneSession; // 设置好场景

		// 执行
		MyApplication.mApplication.getApi().sendReq(req);
	}

	/**
	 * 分享图片
	 */
	public static void sharePicture ()
	{
		if(!isWeiXinAppInstall())
			return;

		// The thumbnail is scaled from this bitmap before it is recycled, so the scaling must stay
		// ahead of the recycle call.
		Bitmap bmp = BitmapFactory.decodeResource(MyApplication.mApplication.getResources(), R.mipmap.send_img);
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject    = imgObj;

		Bitmap thumbmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		bmp.recycle();
		msg.thumbData = bmpToByteArray(thumbmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message     = msg;
		req.scene       = SendMessageToWX.Req.WXSceneSession; // 设置好场景
		MyApplication.mApplication.getApi().sendReq(req);
	}

	/**
	 * 判断用户是否安装微信客户端，未安装时提示
	 */
	public static boolean isWeiXinAppInstall()
	{
		IWXAPI api = MyApplication.mApplication.getApi();

		// With no shared instance, a temporary API is built only for this check and is not stored,
		// so later sendReq calls still go through getApi().
		if(api == null)
		{
			api = WXAPIFactory.createWXAPI(MyApplication.mApplication, MyApplication.WX_APP_ID);
		}

		if(api.isWXAppInstalled())
			return true;
		else
		{
			// The toast is posted through the bridge handler, so it runs on that handler's thread
			// whatever thread called this check.
			JSBridge.m_Handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(MyApplication.mApplication, "微信未安装", Toast.LENGTH_SHORT).show();
				}
			});

			return false;
		}
	}

	/**
	 * Bitmap数据转化为byte数组
	 *
	 * @param bmp         bitmap图片数据
	 * @param needRecycle 是否要回收bmp
	 * @return 返回byte[]数据
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless; its quality value sets how hard it is compressed, and 100 leaves it
		// uncompressed, too big for a thumbnail. Compressing must happen before the optional recycle.
		bmp.compress(Bitmap.CompressFormat.PNG, 0, output);
		// When needRecycle is true the caller must not use bmp afterwards.
		if(needRecycle)
		{
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try
		{
			output.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取网络中给定 URL 内容的字节数组
	 *
	 * @param string 给定 URL
	 * @return 返回 字节数组，失败时为 null
	 */
	public static byte[] getHtmlByteArray(final String string)
	{
		URL url;
		InputStream inStream = null;
		HttpURLConnection conn = null;
		try
		{
			url = new URL(string);
			conn = (HttpURLConnection) url.openConnection();
			// 获取响应码
			int responseCode = conn.getResponseCode();
			// Any other status, or a caught exception, leaves inStream null, and inputStreamToByte
			// below then returns null.
			if(responseCode == HttpURLConnection.HTTP_OK)
			{
				// 得到输入流
				inStream = conn.getInputStream();
			}
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		byte[] data = inputStreamToByte(inStream);
		if(conn != null)
		{
			// Closes inStream too.
			conn.disconnect();
		}
		return data;
	}

	/**
	 * 将输入流转换成字节数组
	 *
	 * @param inStream 输入流
	 * @return 字节数组，出错时为 null
	 */
	public static byte[] inputStreamToByte(InputStream inStream)
	{
		try
		{
			ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
			int ch;
			// Reads one byte per call until read returns -1, so an empty stream yields a
			// zero-length array. Any exception, including one from a null stream, lands in the
			// catch and gives null.
			while((ch = inStream.read()) != -1)
			{
				bOutput.write(ch);
			}
			byte data[] = bOutput.toByteArray();
			bOutput.close();
			return data;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成带时间戳的事务标识
	 *
	 * @param type
	 *            标识前缀，如 (img)图片 or (miniProgram)小程序
	 */
	private static String buildTransaction(final String type)
	{
		// Produces "img" followed by the current milliseconds, for example. A null type gives only
		// the digits, and two calls with the same type in the same millisecond give the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
