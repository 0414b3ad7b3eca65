// Stand-in for the Hyphenate EaseUI kit: result of a runtime permission request.
package com.hyphenate.easeui.runtimepermissions;

public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
