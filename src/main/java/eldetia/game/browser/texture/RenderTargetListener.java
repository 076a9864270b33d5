/*
 * It has a single method, so callers can pass it as a lambda.
 */
package eldetia.game.browser.texture;

public interface RenderTargetListener
{
	// called once the render target's surface exists
	void onRenderTargetCreated();
}
