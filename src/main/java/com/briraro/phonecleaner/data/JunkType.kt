/*
 * Lists the junk categories the scanner sorts files into, each with title and description string
 * resources and whether it starts selected; the scanner's result map keeps this declaration order.
 */
package com.briraro.phonecleaner.data

import androidx.annotation.StringRes
import com.briraro.phonecleaner.R

enum class JunkType(@StringRes val title: Int, @StringRes val description: Int, val selectedByDefault: Boolean) {
    THUMBNAILS(R.string.cat_thumbs, R.string.cat_thumbs_desc, true),
    TEMP_LOGS(R.string.cat_temp, R.string.cat_temp_desc, true),
    APKS(R.string.cat_apks, R.string.cat_apks_desc, true),
    EMPTY_FILES(R.string.cat_empty_files, R.string.cat_empty_files_desc, true),
    EMPTY_FOLDERS(R.string.cat_empty_folders, R.string.cat_empty_folders_desc, true),
    LARGE_FILES(R.string.cat_large, R.string.cat_large_desc, false) // user decides
}
