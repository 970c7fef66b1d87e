/*
 * Stand-in for the device's phone camera (a shadow over Robolectric's ShadowCamera, whose
 * takePicture hands out empty pictures); not a real camera. takePicture gives the JPEG callback
 * a JPEG of the picture size set in the camera's parameters: a gray ramp from left to right,
 * encoded by the JDK's image writer.
 */
package com.jaltatix.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowCamera extends org.robolectric.shadows.ShadowCamera
{
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
    {
        super.takePicture(shutter, raw, null);
        if (jpeg != null)
        {
            Camera.Size size = getParameters().getPictureSize();
            jpeg.onPictureTaken(grayRamp(size.width, size.height), camera);
        }
    }

    private static byte[] grayRamp(int width, int height)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        byte[] pixels = new byte[width * height];
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = (byte) (i % width * 256 / width);
        }
        image.getRaster().setDataElements(0, 0, width, height, pixels);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(image, "jpg", out);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
