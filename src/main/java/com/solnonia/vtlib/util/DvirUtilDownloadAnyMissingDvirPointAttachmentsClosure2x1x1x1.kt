package com.solnonia.vtlib.util

import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.CoroutineScope

/**
 * Checks whether the file of the given media attachment already exists for the user's account.
 */
internal class DvirUtilDownloadAnyMissingDvirPointAttachmentsClosure2x1x1x1 constructor(
    private val util: DvirUtil,
    private val media: Media,
    private val userSession: UserSession,
) : suspend (CoroutineScope) -> Boolean {

    /**
     * Runs the existence check inside the parser utils scope and against the session's Android
     * account, so the same media can be present for one account and absent for another.
     */
    override suspend fun invoke(scope: CoroutineScope): Boolean =
        with(util.parserUtilsProvider.get()) { checkMediaFileExists(media, userSession.androidAccount) }
}
