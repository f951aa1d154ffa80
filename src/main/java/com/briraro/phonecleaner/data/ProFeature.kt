/*
 * Names the features a caller passes to Pro.has; all share one flag.
 */
package com.briraro.phonecleaner.data

enum class ProFeature {
    DUPLICATE_PHOTOS,
    SCHEDULED_SCANS,
    MESSENGER_CLEANER,
    PHOTO_COMPRESSOR,
    RECYCLE_BIN_30_DAYS,
}
