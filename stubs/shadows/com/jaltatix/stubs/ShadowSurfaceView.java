/*
 * Stand-in for the device's display behind a SurfaceView (a shadow over Robolectric's, whose
 * holder has no surface, so that nothing could be shown on it): each SurfaceView's holder gives
 * a Surface of its own, and the view keeps the picture last shown on that surface (by the codec
 * stand-in, ShadowMediaCodec, when a decoder renders) and how many were shown. Not a display.
 */
package com.jaltatix.stubs;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(SurfaceView.class)
public class ShadowSurfaceView extends org.robolectric.shadows.ShadowSurfaceView
{
    private static final Map<Surface, ShadowSurfaceView> views = new WeakHashMap<Surface, ShadowSurfaceView>();
    private Surface surface;
    private volatile byte[] picture;
    private volatile int pictureCount;

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder()
    {
        @Override
        public Surface getSurface()
        {
            synchronized (views)
            {
                if (surface == null)
                {
                    surface = new Surface(new SurfaceTexture(false));
                    views.put(surface, ShadowSurfaceView.this);
                }
                return surface;
            }
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder()
    {
        return holder;
    }

    /** Shows the picture on the view of that surface, if it is one. */
    static void show(Surface surface, ByteBuffer picture)
    {
        ShadowSurfaceView view;
        synchronized (views)
        {
            view = views.get(surface);
        }
        if (view != null)
        {
            byte[] bytes = new byte[picture.remaining()];
            picture.get(bytes);
            view.picture = bytes;
            view.pictureCount++;
        }
    }

    /** The picture shown last (the decoder's output, YUV420), or null. */
    public byte[] getPicture()
    {
        return picture;
    }

    public int getPictureCount()
    {
        return pictureCount;
    }
}
