/*
 * Converts JSON into UserPreference models through the base request and rewrites asset-reference
 * preferences from server IDs to local IDs. Vehicle and trailer asset preferences are looked up by
 * server ID in the asset database, fetched through AssetSync when absent, and left at -1 when
 * unresolved. The attached-trailer preference is a comma-separated ID list rebuilt as local
 * equipment IDs.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context

import com.google.gson.Gson
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.AssetSync

class UserPreferenceApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDbHelper: AssetDbHelper,
    private val assetSync: AssetSync
) : OkHttpApiRequest<IUserPreference>(
    okHttpHelper,
    apiPath,
    JsonConverter(UserPreference::class.java, gson, dispatcherProvider)
) {

    private val appContext = context.applicationContext

    override suspend fun processConvertedValues(
        models: List<IUserPreference>,
        account: Account
    ) {
        models.forEach { pref ->
            when (pref.key) {
                appContext.getString(R.string.key_prefs_vehicle_asset_id),
                appContext.getString(R.string.key_prefs_trailer_asset_id) -> {
                    // A non-LONG preference yields -1, which also skips the server fetch below
                    // because that needs a positive ID.
                    val serverId = if (pref.prefType === PrefType.LONG_PREF) pref.longVal else -1L
                    var asset = assetDbHelper.getByServerId(serverId)

                    if (asset == null && serverId > 0) {
                        asset = getMissingDependentObjectFromServer(
                            account,
                            assetSync,
                            serverId,
                            ModelChanges.Builder()
                        )
                    }

                    // The preference now holds the local asset ID, for example server ID 500
                    // stored locally as 7 becomes 7.
                    pref.longVal = asset?.id ?: -1L
                }

                appContext.getString(R.string.key_prefs_attached_trailer_ids) -> {
                    val id = pref.stringVal

                    val ids = id.split(",")

                    // Trailing empty entries are cut, so "12,34,," keeps "12" and "34"; an empty
                    // string splits to one empty entry and gives an empty list.
                    val lastIdIdx = ids.indexOfLast { it.isNotEmpty() }

                    val validIds = if (lastIdIdx >= 0) ids.slice(0..lastIdIdx) else emptyList()

                    // Entries that are not all digits, such as " 5" or "a", are dropped before the
                    // equipment lookup.
                    pref.stringVal = validIds
                        .filter { it.matches("^[0-9]+$".toRegex()) }
                        .map { it.toLong() }
                        .let { assetDbHelper.getEquipmentByAssetServerIds(it) }
                        .joinToString(",") { it.id.toString() }
                }
            }
        }
    }
}
