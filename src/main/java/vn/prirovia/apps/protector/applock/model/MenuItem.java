/*
 * Drawer menu row holding an icon resource, a title and a type.
 */
package vn.prirovia.apps.protector.applock.model;

public class MenuItem
{
    private int iconRes;
    private String title;
    private MenuType type;

    public MenuItem()
    {

    }

    public MenuItem(int iconRes, String title, MenuType type)
    {
        this.iconRes = iconRes;
        this.title = title;
        this.type = type;
    }

    public MenuType getType()
    {
        return type;
    }

    /**
     * True only when the title is null and the icon is 0, as in the separator row; a titled row
     * with icon 0 is not a separator.
     */
    public boolean isSeparator()
    {
        return getTitle() == null && iconRes == 0;
    }

    public int getIconRes()
    {
        return iconRes;
    }

    public boolean hasNoIcon()
    {
        return iconRes == 0;
    }

    public String getTitle()
    {
        return title;
    }
}
