/*
 * Media whose Uri constructor keeps just the Uri path as absolutePath.
 */
package com.solnonia.vtlib.media

import android.net.Uri

class DriverDailyDocumentMedia : Media {
    constructor()

    constructor(mediaUri: Uri) : this() {
        absolutePath = mediaUri.path!!
    }
}
