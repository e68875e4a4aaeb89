package vn.prirovia.apps.protector.applock.model;

import android.graphics.drawable.Drawable;

/**
 * Row model for one app in a lock list: package name, label, icon and whether it is locked; a
 * header row has a label alone.
 */
public class AppInfo
{
    String packageName;
    String label;
    Drawable icon;
    boolean locked;

    public AppInfo()
    {

    }

    public AppInfo(String packageName, String label, Drawable icon, boolean locked)
    {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.locked = locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    /**
     * False for both a null and an empty package name; such rows are ignored on click.
     */
    public boolean hasPackageName()
    {
        return getPackageName() != null && !getPackageName().isEmpty();
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getLabel()
    {
        return label;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public boolean isLocked()
    {
        return locked;
    }
}
