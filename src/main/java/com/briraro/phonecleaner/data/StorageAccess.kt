package com.briraro.phonecleaner.data

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.Settings
import androidx.core.content.ContextCompat

object StorageAccess {

    /** True when the app can see the whole file tree. */
    fun has(ctx: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11, WRITE_EXTERNAL_STORAGE no longer grants broad access, so all-files
            // access is checked instead.
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
        }

    /** Opens the system "All files access" screen for this app, or the general one as a fallback. */
    fun openAllFilesSettings(ctx: Context) {
        // Below Android 11 this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                ctx.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:${ctx.packageName}"),
                    ),
                )
            } catch (_: ActivityNotFoundException) {
                // The general list makes the user pick the app. If this screen is also missing,
                // the exception is not caught.
                ctx.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }
    }

    /**
     * True when the system clear-cache dialog can be offered: Android 11 or
     * newer and all-files access granted.
     */
    fun canUseClearCacheDialog(ctx: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && has(ctx)

    /**
     * The system "Clear cache" intent on Android 11 or newer; `null` on
     * older versions.
     */
    fun clearCacheIntent(): Intent? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // This dialog needs all-files access, which is why canUseClearCacheDialog checks has
            // first.
            Intent(StorageManager.ACTION_CLEAR_APP_CACHE)
        } else {
            null
        }

    /** Intent for the main system Storage screen. */
    fun storageSettingsIntent(): Intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
}
