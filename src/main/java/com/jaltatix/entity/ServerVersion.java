/*
 * Carries one download description as a plain bean: each getter returns what its setter last
 * stored, and nothing is checked or converted. A field that is never set keeps its Java default:
 * null for strings, 0 for ints and false for flags. Those string and int defaults are the loosest
 * case, because a null list skips its device check and a limit of 0 restricts nothing.
 */
package com.jaltatix.entity;

/**
 * The server's description of the file to download, as read by VersionParser. model, display and
 * imei are comma-separated lists the device must match (null: no check); localVersion and
 * childVersionType restrict the app version code and child version type when above 0. The file
 * at url is saved as path/name and recorded as version.
 */
public class ServerVersion
{
    /**
     * Each of the three lists is kept as one raw comma-separated string, such as "A,B"; this class
     * never splits or matches it.
     */
    private String model;
    private String display;
    private String imei;
    /**
     * Stays 0 when nothing sets it, which means no restriction; only a value above 0 limits the
     * app version code.
     */
    private int localVersion;
    private int childVersionType;
    /**
     * Stored as an int, so any comparison of it is numeric: 10 is above 9, unlike a comparison of
     * the strings "10" and "9".
     */
    private int version;
    private String name;
    /**
     * name and path are kept apart, and the saved file is formed from both, so changing either one
     * alone moves where the file is written.
     */
    private String path;
    private String url;
    private String title;
    private String info;
    /**
     * These five flags start false and stay false unless set. No combination is rejected here, so
     * force and hidden, for example, can both be true at once.
     */
    private boolean prompt;
    private boolean force;
    private boolean hidden;
    private boolean autoDownload;
    private boolean showDownloadDialog;

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getDisplay()
    {
        return display;
    }

    public void setDisplay(String display)
    {
        this.display = display;
    }

    public String getImei()
    {
        return imei;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public int getLocalVersion()
    {
        return localVersion;
    }

    public void setLocalVersion(int localVersion)
    {
        this.localVersion = localVersion;
    }

    public int getChildVersionType()
    {
        return childVersionType;
    }

    public void setChildVersionType(int childVersionType)
    {
        this.childVersionType = childVersionType;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public boolean isPrompt()
    {
        return prompt;
    }

    public void setPrompt(boolean prompt)
    {
        this.prompt = prompt;
    }

    public boolean isForce()
    {
        return force;
    }

    public void setForce(boolean force)
    {
        this.force = force;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public boolean isAutoDownload()
    {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload)
    {
        this.autoDownload = autoDownload;
    }

    public boolean isShowDownloadDialog()
    {
        return showDownloadDialog;
    }

    public void setShowDownloadDialog(boolean showDownloadDialog)
    {
        this.showDownloadDialog = showDownloadDialog;
    }
}
