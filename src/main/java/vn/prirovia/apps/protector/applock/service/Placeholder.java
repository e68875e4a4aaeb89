/*
 * Declares an empty package-private class with no members or behaviour.
 */
package vn.prirovia.apps.protector.applock.service;

class Placeholder {

}
