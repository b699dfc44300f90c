/*
 * Named integer request codes that a permission request and its result handler both compare
 * against.
 */
package com.dz.office.librarybundle.permission;

public interface RequestCode {
    int PHONE = 0;
    int LOCATION = 1;
    int CAMERA = 2;
    int AUDIO = 4;
    int EXTERNAL=8;
    int MORE=16;
}
