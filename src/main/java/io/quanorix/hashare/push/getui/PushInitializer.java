package io.quanorix.hashare.push.getui;

import android.Manifest;
import android.content.Context;

import com.igexin.sdk.PushManager;

import io.quanorix.hashare.Lorraro;

import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.utils.BuildUtils;

public class PushInitializer {

  // Initializes push right away on older versions, otherwise only when both permissions are granted.
  public static void initPush() {
    Context context = Lorraro.getAppContext();
    boolean storage = PermissionChecker
        .hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    boolean phone = PermissionChecker
        .hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    // Before Marshmallow, permissions are granted at install time, so no runtime check is needed
    // there.
    if (!BuildUtils.isAtLeastM() || storage && phone) {
      PushManager.getInstance().initialize(context);
    }
  }

  // Initializes push only when both permissions are granted.
  public static void initPushIfPermitted() {
    Context context = Lorraro.getAppContext();
    // Same rule as initPush without the pre-Marshmallow bypass.
    if (PermissionChecker.hasAllPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE)) {
      PushManager.getInstance().initialize(context);
    }
  }
}
