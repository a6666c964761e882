/*
 * Resolves resource ids at runtime from their names through getIdentifier, searching the context's
 * own package.
 */
package com.solnevio.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the context's package; 0 when there is none.
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * type is the resource type name, such as layout or id.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
