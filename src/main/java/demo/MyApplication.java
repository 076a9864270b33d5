/*
 * Sets up WeChat when the process starts: onCreate publishes this instance in the static
 * mApplication, then creates the IWXAPI for WX_APP_ID and registers it, and getApi hands out that
 * same instance.
 */
package demo;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application
{
	// 微信 AppID（占位）
	public final static String		WX_APP_ID	= "YOUR_WECHAT_APP_ID";

	public static MyApplication		mApplication;

	private IWXAPI					api;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mApplication = this;

		// 创建并注册应用的微信接口
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		api.registerApp(WX_APP_ID);
	}

	public IWXAPI getApi()
	{
		return api;
	}
}
