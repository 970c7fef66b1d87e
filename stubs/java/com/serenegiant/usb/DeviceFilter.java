/*
 * Stand-in for the UVC camera library's Java API (a plain stand-in that lets the app run without a
 * USB camera or the native library; not that library's code): the USB device filters of an XML
 * resource, each a <usb-device> element with optional vendor-id, product-id, class, subclass and
 * protocol attributes (decimal or 0x hex); an attribute left out matches any value.
 */
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceFilter
{
    private final int vendorId;
    private final int productId;
    private final int deviceClass;
    private final int deviceSubclass;
    private final int deviceProtocol;

    private DeviceFilter(XmlResourceParser parser)
    {
        vendorId = attribute(parser, "vendor-id");
        productId = attribute(parser, "product-id");
        deviceClass = attribute(parser, "class");
        deviceSubclass = attribute(parser, "subclass");
        deviceProtocol = attribute(parser, "protocol");
    }

    private static int attribute(XmlResourceParser parser, String name)
    {
        String value = parser.getAttributeValue(null, name);
        return value == null ? -1 : Integer.decode(value);
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int xmlId)
    {
        List<DeviceFilter> filters = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(xmlId);
        try
        {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName()))
                {
                    filters.add(new DeviceFilter(parser));
                }
            }
        }
        catch (XmlPullParserException | IOException e)
        {
            throw new IllegalArgumentException("bad device filter resource " + xmlId, e);
        }
        finally
        {
            parser.close();
        }
        return filters;
    }

    boolean matches(UsbDevice device)
    {
        return (vendorId == -1 || vendorId == device.getVendorId())
                && (productId == -1 || productId == device.getProductId())
                && (deviceClass == -1 || deviceClass == device.getDeviceClass())
                && (deviceSubclass == -1 || deviceSubclass == device.getDeviceSubclass())
                && (deviceProtocol == -1 || deviceProtocol == device.getDeviceProtocol());
    }
}
