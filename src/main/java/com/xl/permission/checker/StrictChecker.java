/*
 * Implements the permission checker so that every permission is reported as granted. Below Android
 * 5.0 both overloads return true at once. Otherwise they loop over the list, calling a
 * per-permission check that always returns true.
 */
package com.xl.permission.checker;

import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * 检查 App 是否具有所给的权限，目前每项权限都视为已授予
 */
public final class StrictChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {

        // 如果当前 Android 版本低于 Android 5.0，就默认不需要经过授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        // An empty array or list also returns true, since the loop never runs.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasPermission(Context context, List<String> permissions) {

        // 如果当前 Android 版本低于 Android 5.0，就默认不需要经过授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private boolean hasPermission(Context context, String permission) {
        return true;
    }
}
