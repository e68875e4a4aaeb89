package vn.prirovia.apps.protector.applock.model;

import android.graphics.drawable.Drawable;

/**
 * Row model for one app in a lock list: display name, package name, icon and whether it is locked.
 */
public class AppInfo
{
    String name;
    String packageName;
    Drawable icon;
    boolean locked;

    public AppInfo()
    {

    }

    public AppInfo(String name, String packageName, Drawable icon, boolean locked)
    {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.locked = locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    /**
     * False for both a null and an empty name; such rows are ignored on click.
     */
    public boolean hasName()
    {
        return getName() != null && !getName().isEmpty();
    }

    public String getName()
    {
        return name;
    }

    public String getPackageName()
    {
        return packageName;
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
