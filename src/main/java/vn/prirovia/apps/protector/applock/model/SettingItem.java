/*
 * Settings row model holding title and description string resources, a checked state, and whether
 * the row shows a switch.
 */
package vn.prirovia.apps.protector.applock.model;

public class SettingItem {
    int titleRes;
    /**
     * 0 is passed for rows without a description.
     */
    int descriptionRes;
    boolean checked;
    SettingType type;
    public SettingItem()
    {

    }

    public SettingItem(int titleRes, int descriptionRes, boolean checked, SettingType type)
    {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.checked = checked;
        this.type = type;
    }

    public int getTitleRes()
    {
        return titleRes;
    }

    /**
     * The only setter; SettingsFragment.onActivityResult uses it after the admin permission
     * result.
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public int getDescriptionRes()
    {
        return descriptionRes;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public SettingType getType()
    {
        return type;
    }
}
