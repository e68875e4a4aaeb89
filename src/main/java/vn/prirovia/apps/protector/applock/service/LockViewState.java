/*
 * Stages of the lock overlay as LockService shows and hides it.
 */
package vn.prirovia.apps.protector.applock.service;

enum LockViewState {
    SHOWING,
    SHOWN,
    HIDING,
    HIDDEN
}
