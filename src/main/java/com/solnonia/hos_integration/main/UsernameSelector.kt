/*
 * Function object returning a session's username, usable wherever a (UserSession) -> CharSequence
 * is expected.
 */
package com.solnonia.hos_integration.main

import com.solnonia.vtlib.model.impl.UserSession

/** Maps a [UserSession] to its username. */
internal object UsernameSelector : (UserSession) -> CharSequence {
    override fun invoke(it: UserSession): CharSequence = it.username
}
