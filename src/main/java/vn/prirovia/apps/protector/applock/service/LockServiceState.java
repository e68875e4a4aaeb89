/*
 * Binding states of LockService's service connection, as four values.
 */
package vn.prirovia.apps.protector.applock.service;

enum LockServiceState {
    NOT_BOUND, BINDING, BOUND, UNBINDING;
}
