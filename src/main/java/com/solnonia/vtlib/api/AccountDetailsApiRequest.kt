/*
 * Fetches account details from the given API path through OkHttpApiRequest. An anonymous
 * JsonConverter parses the whole response body as a single AccountDetails object and returns it as
 * a one-element list.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.model.impl.AccountDetails
import com.solnonia.vtlib.okhttp.OkHttpHelper
import kotlinx.coroutines.withContext
import okhttp3.Response

class AccountDetailsApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<AccountDetails>(
    okHttpHelper,
    apiPath,
    object : JsonConverter<AccountDetails>(AccountDetails::class.java, gson, dispatcherProvider) {
        override suspend fun convertResponse(response: Response): List<AccountDetails> {
            // The body is read and parsed on the IO dispatcher.
            return withContext(dispatcherProvider.io) {
                try {
                    val accountDetails = gson.fromJson(response.body?.charStream(), AccountDetails::class.java)
                    mutableListOf(accountDetails)
                } catch (ex: JsonSyntaxException) {
                    // Only malformed JSON is wrapped in VtParseException, and any other exception
                    // propagates unchanged.
                    throw VtParseException("Error parsing JSON.", ex)
                } finally {
                    // Closes the response whether parsing succeeds or throws.
                    response.close()
                }
            }
        }
    }
)
