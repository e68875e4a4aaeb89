/*
 * Drawer row kinds: app screens, settings entries and the separator line.
 */
package vn.prirovia.apps.protector.applock.model;

public enum MenuType
{
    APPS, SETTINGS, LINE
}
