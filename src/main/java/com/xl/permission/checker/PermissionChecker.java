/*
 * Checks whether a context holds the given permissions, passed either as varargs or as a list.
 */
package com.xl.permission.checker;

import android.content.Context;

import java.util.List;

public interface PermissionChecker {
    boolean hasPermission(Context context, String... permissions);

    boolean hasPermission(Context context, List<String> permissions);
}
