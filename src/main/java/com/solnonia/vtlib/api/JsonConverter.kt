/*
 * Turns lists of server-identified model objects into JSON request bodies and parses JSON array
 * responses back into such lists with Gson. The element class given at construction is wrapped in
 * a hand-built List type, so Gson knows the element type despite generic erasure. Parsing runs on
 * the IO dispatcher, rethrows syntax errors as VtParseException and closes the response in every
 * case.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.model.IHasServerId
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.Response
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class JsonConverter<T : IHasServerId>(
    private val clazz: Class<out T>,
    private val gson: Gson,
    val dispatcherProvider: CoroutineDispatcherProvider
) : IConverter<List<T>> {

    override fun convertRequestBody(data: List<T>): RequestBody {
        val json = convertToJson(data)
        return RequestBody.create(OkHttpHelper.MEDIA_TYPE_JSON, json)
    }

    /**
     * The wrapper describes List<clazz>, so each element is serialized with the fields of the
     * given class.
     */
    fun convertToJson(data: List<T>): String = gson.toJson(data, ListOfSomething(clazz))

    override suspend fun convertResponse(response: Response): List<T> =
        withContext(dispatcherProvider.io) {
            try {
                // A missing body, or a body holding JSON null, gives an empty list through
                // orEmpty.
                response.body?.let { gson.fromJson<List<T>>(it.charStream(), ListOfSomething(clazz)) }
                    .orEmpty()
            } catch (e: JsonSyntaxException) {
                throw VtParseException("Error parsing JSON.", e)
            } finally {
                response.close()
            }
        }

    override suspend fun parseIdLastChangedDateOnly(response: Response): List<T> {
        // This delegates to convertResponse, so a subclass that overrides that method also changes
        // this result.
        return response.use { convertResponse(response) }
    }

    /**
     * A minimal List<X> type with no owner, enough for Gson to build or read elements of X.
     */
    private class ListOfSomething<X>(
        private val wrapped: Class<X>
    ) : ParameterizedType {

        override fun getActualTypeArguments(): Array<Type> = arrayOf(wrapped)
        override fun getOwnerType(): Type? = null
        override fun getRawType(): Type = List::class.java
    }
}
