package demo;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application
{
	// 微信 AppID，与 WXShareUtils 中备用接口的占位相同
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
