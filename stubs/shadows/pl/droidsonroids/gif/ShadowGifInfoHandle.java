/*
 * Stand-in for the GIF library's native part (libpl_droidsonroids_gif), which has no build for
 * the host: a Robolectric shadow of GifInfoHandle, listed in src/test/resources/robolectric.properties,
 * whose library load does nothing. It decodes nothing: a GIF opens with no size, so creating a
 * GifDrawable fails with an exception as an unreadable GIF does. Not the library's code.
 */
package pl.droidsonroids.gif;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle
{
    @Implementation
    protected static void __staticInitializer__()
    {
    }
}
