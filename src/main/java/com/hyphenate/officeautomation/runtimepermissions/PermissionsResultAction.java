package com.hyphenate.officeautomation.runtimepermissions;

/** What to do once the permissions asked for are granted, or one is denied. */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
