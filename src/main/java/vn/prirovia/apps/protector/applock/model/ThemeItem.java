package vn.prirovia.apps.protector.applock.model;

/**
 * One cell of the themes grid: a name (empty for pictures), a preview and the resource a tap stores.
 */
public class ThemeItem
{
    private String name;
    private int previewRes;
    private int resourceId;

    public ThemeItem(String name, int previewRes, int resourceId)
    {
        this.name = name;
        this.previewRes = previewRes;
        this.resourceId = resourceId;
    }

    public String getName()
    {
        return name;
    }

    public int getPreviewRes()
    {
        return previewRes;
    }

    public int getResourceId()
    {
        return resourceId;
    }
}
