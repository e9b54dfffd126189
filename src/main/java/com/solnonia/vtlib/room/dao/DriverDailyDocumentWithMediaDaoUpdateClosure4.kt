package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia

/**
 * Updates each document in turn and returns the total number of rows updated.
 */
internal class DriverDailyDocumentWithMediaDaoUpdateClosure4(
    private val objects: List<DriverDailyDocumentWithMedia>,
    private val dao: DriverDailyDocumentWithMediaDao
) : suspend () -> Int {

    /**
     * Updates run one at a time in list order and are not wrapped in a transaction here, so a
     * failure partway leaves the earlier rows updated. An empty list returns 0.
     */
    override suspend fun invoke(): Int {
        return objects.map { dao.update(it) }.sum()
    }
}
