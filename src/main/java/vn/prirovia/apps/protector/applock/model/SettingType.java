/*
 * Whether a settings row shows a switch (HAS_SWITCH) or not (NOT_SWITCH).
 */
package vn.prirovia.apps.protector.applock.model;

public enum SettingType
{
    HAS_SWITCH, NOT_SWITCH
}
