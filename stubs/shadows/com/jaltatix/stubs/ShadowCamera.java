/*
 * Stand-in for the device's phone cameras (a shadow over Robolectric's ShadowCamera, which has no
 * cameras, hands out empty pictures and no preview); not a real camera. The device has a back
 * camera (id 0), a front one (1) and a second back one (2, the night vision camera that X300 and
 * T11 record with), their sensors turned 90, 270 and 90 degrees. takePicture gives the JPEG
 * callback a JPEG of the picture size set in the camera's parameters, turned by the set rotation:
 * a gray ramp from left to right, encoded by the JDK's image writer. While it previews, the
 * camera hands the preview callback an NV21 picture of the preview size about every 66 ms (15 a
 * second) on its own thread: a diagonal gray ramp that moves one step a picture, neutral chroma.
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
import java.util.Arrays;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowCamera extends org.robolectric.shadows.ShadowCamera
{
    /** Each camera's facing and sensor orientation, by id. */
    private static final int[][] Cameras = {{Camera.CameraInfo.CAMERA_FACING_BACK, 90}, {Camera.CameraInfo.CAMERA_FACING_FRONT, 270}, {Camera.CameraInfo.CAMERA_FACING_BACK, 90}};
    @RealObject
    private Camera camera;
    private volatile Thread previewThread;

    @Implementation
    protected static int getNumberOfCameras()
    {
        return Cameras.length;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info)
    {
        info.facing = Cameras[cameraId][0];
        info.orientation = Cameras[cameraId][1];
    }

    @Implementation
    @Override
    protected void startPreview()
    {
        super.startPreview();
        if (previewThread != null)
        {
            return;
        }
        previewThread = new Thread("Camera-preview")
        {
            @Override
            public void run()
            {
                Camera.Size size = getParameters().getPreviewSize();
                int area = size.width * size.height;
                for (int frameNo = 0; previewThread == this; frameNo++)
                {
                    byte[] picture = new byte[area * 3 / 2];
                    for (int i = 0; i < area; i++)
                    {
                        picture[i] = (byte) (i % size.width + i / size.width + frameNo);
                    }
                    Arrays.fill(picture, area, picture.length, (byte) 128);
                    invokePreviewCallback(picture);
                    try
                    {
                        Thread.sleep(66);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        previewThread.start();
    }

    @Implementation
    @Override
    protected void stopPreview()
    {
        super.stopPreview();
        previewThread = null;
    }

    @Implementation
    @Override
    protected void release()
    {
        super.release();
        previewThread = null;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
    {
        super.takePicture(shutter, raw, null);
        if (jpeg != null)
        {
            Camera.Size size = getParameters().getPictureSize();
            String rotation = getParameters().get("rotation");
            boolean turned = rotation != null && Integer.parseInt(rotation) % 180 != 0;
            jpeg.onPictureTaken(grayRamp(turned ? size.height : size.width, turned ? size.width : size.height), camera);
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
