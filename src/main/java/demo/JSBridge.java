/*
 * Shares one main-looper Handler, so any thread can post work to the UI thread.
 */
package demo;

import android.os.Handler;
import android.os.Looper;

public class JSBridge
{
	// UI 线程的 Handler
	public static Handler	m_Handler	= new Handler(Looper.getMainLooper());
}
