/*
 * Maps a user session to its username, as a (UserSession) -> CharSequence function object.
 */
package com.solnonia.vtlib.di.factories

import com.solnonia.vtlib.model.impl.UserSession

internal object BroadcastHandlerFactoryCreateHandlerByActionClosure : (UserSession) -> CharSequence {
    override fun invoke(session: UserSession): CharSequence = session.username
}
