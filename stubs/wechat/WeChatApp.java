/*
 * Registers a com.tencent.mm package with the signature and SDK version the SDK checks, then reads
 * sent requests from started-activity intents; unlike the real WeChat app, nothing handles them or
 * replies.
 */
package wechat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Stand-in for the WeChat app on the device, another program that is not rebuilt: installs package
 * com.tencent.mm into Robolectric's package manager with the signing certificate and open-SDK version
 * that the WeChat SDK checks, and hands back the requests that the SDK sent to it (read each one
 * before the next is sent: Robolectric reuses the pending intent that carries it).
 */
public final class WeChatApp
{
	public static void install() throws Exception
	{
		Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		certificate.setAccessible(true);

		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.signatures = new Signature[] { new Signature((String) certificate.get(null)) };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	// the next request that the SDK sent to WeChat, or null when none is left
	public static SendMessageToWX.Req nextRequest()
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : new SendMessageToWX.Req(intent.getExtras());
	}
}
