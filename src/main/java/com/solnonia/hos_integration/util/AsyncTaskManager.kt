/*
 * One process-wide manager holds the running tasks. Every method is synchronized on it, so adds,
 * removes and attach or detach passes never overlap.
 */
package com.solnonia.hos_integration.util

import android.app.Activity

/**
 * Keeps the running VtAsyncTasks and hands them the activity as it comes and goes.
 */
class AsyncTaskManager private constructor() {

    private val tasks = mutableListOf<VtAsyncTask<*, *, *>>()

    @Synchronized
    fun addTask(activity: Activity, task: VtAsyncTask<*, *, *>) {
        tasks.add(task)
        // A new task is attached to the given activity at once, before any later attach pass.
        task.attach(activity)
    }

    @Synchronized
    fun removeTask(task: VtAsyncTask<*, *, *>) {
        tasks.remove(task)
    }

    @Synchronized
    fun attach(activity: Activity) {
        tasks.forEach { it.attach(activity) }
    }

    @Synchronized
    fun detach() {
        // Tasks stay in the list after detach, so the next attach reaches them again. Only
        // removeTask drops a task.
        tasks.forEach { it.detach() }
    }

    companion object {
        private val instance = AsyncTaskManager()

        @JvmStatic
        fun getInstance(): AsyncTaskManager = instance
    }
}
