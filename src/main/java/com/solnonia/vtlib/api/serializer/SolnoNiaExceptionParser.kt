/*
 * Turns a failed HTTP response into the library's exception type by reading the error body as JSON
 * or XML, chosen by its content subtype. A JSON body supplies a numeric code, a message and an
 * optional description, and the description is itself parsed as XML to find a Details element. An
 * XML body is parsed into a DOM, and its first Error element supplies the code, message and
 * Details. On both paths the server's code and message become an UnknownServerError, wrapped in a
 * VtRequestExecutionException that is passed on as the cause. When the body cannot be parsed, the
 * failure is logged and comes back as a VtRequestExecutionException instead.
 */
package com.solnonia.vtlib.api.serializer

import android.text.TextUtils
import android.util.Log
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.UnknownServerError
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.SAXException

class SolnoNiaExceptionParser {

    @Throws(IOException::class)
    fun parseException(response: Response, peek: Boolean): SolnoNiaException {
        // With peek, OkHttp's peekBody buffers a copy of the whole body, so the response's own
        // body can still be read afterwards. Without peek, string() or byteStream() below consumes
        // the body itself.
        val body = if (peek) response.peekBody(Long.MAX_VALUE) else response.body
        // A missing body or a missing content type fails with IOException rather than guessing a
        // format.
        val type = body?.contentType() ?: throw IOException("$TAG parseException")
        var subtype = type.subtype ?: ""

        // Only the exact subtype "json" takes the JSON path. Every other subtype goes to the XML
        // parser: "problem+json" from application/problem+json does, and so does "plain".
        return if ("json" == subtype) {
            parseJson(body!!.string(), response)
        } else {
            parseXml(body!!.byteStream(), response)
        }
    }

    @Throws(IOException::class)
    private fun parseJson(errorBody: String, response: Response): SolnoNiaException {

        // Malformed JSON is returned, not thrown, as a VtRequestExecutionException.
        val jo = try {
            JSONObject(errorBody)
        } catch (e: JSONException) {
            return VtRequestExecutionException(response, "Error creating JSONObject from errorMessage", e)
        }

        // optInt gives 0 when "code" is absent or not numeric, and optString gives "" for a
        // missing key. So a body without "description" leaves content empty and details null.
        val code = ErrorCode.forValue(jo.optInt("code"))
        val message = jo.optString("message")
        val content = jo.optString("description")
        // A failure while parsing the description as XML becomes the returned result, so the
        // caller still gets an exception object rather than a throw.
        val details = try {
            getDetailsElement(content, response)
        } catch (e: VtRequestExecutionException) {
            return e
        }
        val cause = UnknownServerError(code, message)
        val error = VtRequestExecutionException(response, "Unknown error completing request.", cause)

        return SolnoNiaException.create(code, message, details, error)
    }

    /**
     * Parses the description text as a UTF-8 XML document and returns its first Details element.
     * It returns null when the content is empty or holds no such element, because item(0) on an
     * empty list yields null.
     */
    private fun getDetailsElement(content: String, response: Response): Element? {
        if (TextUtils.isEmpty(content)) return null

        var inputStream: InputStream? = ByteArrayInputStream(content.toByteArray(charset("UTF-8")))
        try {
            val dbf = DocumentBuilderFactory.newInstance()
            val db = dbf.newDocumentBuilder()
            val doc = db.parse(inputStream!!)
            return doc.getElementsByTagName("Details").item(0) as Element?
        } catch (e: ParserConfigurationException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(response, "Error parsing exception details", e)
        } catch (e: IOException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(response, "Error parsing exception details", e)
        } catch (e: SAXException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(response, "Error parsing exception details", e)
        } finally {
            // Runs on success and on every failure, closing the in-memory stream.
            VtFileUtils.closeStream(inputStream)
        }
    }

    /**
     * Unlike the JSON path, a parse failure here is thrown rather than returned. The finally block
     * closes the body stream only after readErrorMessage has finished with the parsed document.
     */
    private fun parseXml(stream: InputStream?, response: Response): SolnoNiaException {
        var inputStream: InputStream? = stream
        try {
            val dbf = DocumentBuilderFactory.newInstance()
            val db = dbf.newDocumentBuilder()
            val doc = db.parse(inputStream!!)

            return readErrorMessage(doc, response)

        } catch (e: ParserConfigurationException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(response, "Error parsing exception details", e)
        } catch (e: IOException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(response, "Error parsing exception details", e)
        } catch (e: SAXException) {
            Log.e(TAG, "Error parsing exception details: ", e)
            throw VtRequestExecutionException(response, "Error parsing exception details", e)
        } finally {
            VtFileUtils.closeStream(inputStream)
        }
    }

    private fun readErrorMessage(doc: Document, response: Response): SolnoNiaException {
        // Searches the whole document, at any depth, and only the first Error element is used.
        val nodes = doc.getElementsByTagName("Error")

        if (nodes.length > 0) {
            val error = nodes.item(0) as Element

            // The ErrorCode text must parse as an Int. For example, "42" goes to
            // ErrorCode.forValue(42), while non-numeric text makes toInt throw
            // NumberFormatException.
            val errorCode = ErrorCode.forValue(error.getElementsByTagName("ErrorCode").item(0).textContent.toInt())
            val message = error.getElementsByTagName("Message").item(0).textContent

            // Details is optional, and a null value is passed on to create unchanged.
            val details = error.getElementsByTagName("Details").item(0) as Element?

            val cause = UnknownServerError(errorCode, message)
            val e = VtRequestExecutionException(response, "Unknown error completing request.", cause)

            return SolnoNiaException.create(errorCode, message, details, e)
        }
        // With no Error element at all, a generic internal error is used. It is returned as the
        // request exception itself, not through SolnoNiaException.create.
        val errorCode = ErrorCode.InternalError
        val message = "Internal Error from Server"

        val cause = UnknownServerError(errorCode, message)
        return VtRequestExecutionException(response, "Unknown error completing request.", cause)
    }

}
