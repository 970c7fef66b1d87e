/*
 * Builds a ServerVersion from an XML stream in one pass with a pull parser. Each start tag
 * directly under the root is taken by name, and its text is read and trimmed. The text is
 * converted where needed and given to the matching setter. XML and read errors reach the caller as
 * XmlPullParserException or IOException. A number element holding non-numeric text ends the parse
 * with NumberFormatException. A child of the root that itself holds elements makes nextText throw,
 * even when its name is not one of those read.
 */
package com.jaltatix.update;

import android.util.Xml;

import com.jaltatix.entity.ServerVersion;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the server's file-version description, an XML document whose root holds one element per
 * ServerVersion property, for example:
 * <pre>
 * &lt;file&gt;
 *     &lt;version&gt;3&lt;/version&gt;
 *     &lt;name&gt;config.zip&lt;/name&gt;
 *     &lt;path&gt;/sdcard/poc&lt;/path&gt;
 *     &lt;url&gt;http://127.0.0.1:8080/config.zip&lt;/url&gt;
 *     &lt;title&gt;...&lt;/title&gt; &lt;info&gt;...&lt;/info&gt;
 *     &lt;prompt&gt;true&lt;/prompt&gt; &lt;force&gt;false&lt;/force&gt; &lt;hidden&gt;false&lt;/hidden&gt;
 *     &lt;autoDownload&gt;false&lt;/autoDownload&gt; &lt;showDownloadDialog&gt;true&lt;/showDownloadDialog&gt;
 *     &lt;model&gt;M1,M2&lt;/model&gt; &lt;display&gt;...&lt;/display&gt; &lt;imei&gt;...&lt;/imei&gt;
 *     &lt;localVersion&gt;0&lt;/localVersion&gt; &lt;childVersionType&gt;0&lt;/childVersionType&gt;
 * &lt;/file&gt;
 * </pre>
 * Elements left out keep the ServerVersion defaults (null, 0, false); other elements are ignored.
 */
public class VersionParser
{
    public static ServerVersion parser(InputStream inputStream) throws XmlPullParserException, IOException
    {
        ServerVersion serverVersion = new ServerVersion();
        XmlPullParser parser = Xml.newPullParser();
        // The bytes are decoded as UTF-8.
        parser.setInput(inputStream, "UTF-8");
        // The parser starts at START_DOCUMENT, so the first pass of the loop comes before the
        // root.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // The root is at depth 1; its children carry the values.
            if (eventType == XmlPullParser.START_TAG && parser.getDepth() == 2)
            {
                // The name is taken before nextText, because nextText moves the parser on to the
                // end tag.
                String name = parser.getName();
                // nextText leaves the parser on this element's END_TAG, which the next() below
                // steps past; an empty element gives an empty string.
                String text = parser.nextText().trim();
                // Integer.parseInt turns "3" into 3. A repeated element overwrites the earlier
                // value, so the last one wins.
                if ("version".equals(name)) serverVersion.setVersion(Integer.parseInt(text));
                else if ("name".equals(name)) serverVersion.setName(text);
                else if ("path".equals(name)) serverVersion.setPath(text);
                else if ("url".equals(name)) serverVersion.setUrl(text);
                else if ("title".equals(name)) serverVersion.setTitle(text);
                else if ("info".equals(name)) serverVersion.setInfo(text);
                else if ("prompt".equals(name)) serverVersion.setPrompt(Boolean.parseBoolean(text));
                else if ("force".equals(name)) serverVersion.setForce(Boolean.parseBoolean(text));
                else if ("hidden".equals(name)) serverVersion.setHidden(Boolean.parseBoolean(text));
                else if ("autoDownload".equals(name)) serverVersion.setAutoDownload(Boolean.parseBoolean(text));
                else if ("showDownloadDialog".equals(name)) serverVersion.setShowDownloadDialog(Boolean.parseBoolean(text));
                else if ("model".equals(name)) serverVersion.setModel(text);
                else if ("display".equals(name)) serverVersion.setDisplay(text);
                else if ("imei".equals(name)) serverVersion.setImei(text);
                else if ("localVersion".equals(name)) serverVersion.setLocalVersion(Integer.parseInt(text));
                else if ("childVersionType".equals(name)) serverVersion.setChildVersionType(Integer.parseInt(text));
            }
            eventType = parser.next();
        }
        return serverVersion;
    }
}
