/*
 * AsyncTask subclasses must supply attach and detach. The Suppress annotation hides the AsyncTask
 * deprecation warning.
 */
package com.solnonia.hos_integration.util

import android.app.Activity
import android.os.AsyncTask

/**
 * Background task that can be handed a new activity while it runs, so its result reaches the
 * activity showing at the time; AsyncTaskManager attaches and detaches it.
 */
@Suppress("DEPRECATION")
abstract class VtAsyncTask<Params, Progress, Result> : AsyncTask<Params, Progress, Result>() {

    abstract fun attach(activity: Activity)

    abstract fun detach()
}
