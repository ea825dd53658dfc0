/*
 * Reports whether every permission in a list is granted, returning true on any release below
 * Android 6.0 without checking. Each permission must pass the runtime check. On devices whose
 * manufacturer is Xiaomi, it must first pass an app-ops check as well. The first failure ends the
 * scan with false.
 */
package com.xl.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * 检查 App 是否已获得所给的全部权限
 */
public final class StandardChecker implements PermissionChecker {

    private static final int MODE_ASK = 4;
    private static final int MODE_COMPAT = 5;

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return hasPermission(context, Arrays.asList(permissions));
    }

    @Override
    public boolean hasPermission(Context context, List<String> permissions) {

        // 如果当前 Android 版本低于 Android 6.0，就默认不需要经过授权
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        // The null check runs only after the version test, so on releases below 6.0 a null context
        // still returns true.
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        for (String permission : permissions) {
            if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                if (!hasSelfPermissionForXiaomi(context, permission)) {
                    return false;
                }
            }

            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

        }
        return true;
    }

    private static boolean hasSelfPermissionForXiaomi(Context context, String permission) {
        // A permission with no matching app-op passes here, leaving the decision to the runtime
        // check that follows.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return true;
        }
        // noteOp both records the operation for this app's uid and package and returns its mode;
        // only MODE_ALLOWED together with a granted runtime permission passes.
        int result = AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(), context.getPackageName());
        if (result == AppOpsManagerCompat.MODE_ALLOWED && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
