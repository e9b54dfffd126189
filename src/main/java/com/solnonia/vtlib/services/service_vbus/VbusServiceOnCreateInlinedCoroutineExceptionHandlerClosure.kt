/*
 * Handles uncaught coroutine failures for a VbusService: connection-job exceptions become a
 * subscription error report, and every other exception is rethrown unchanged.
 */
package com.solnonia.vtlib.services.service_vbus

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class VbusServiceOnCreateInlinedCoroutineExceptionHandlerClosure(
  key: CoroutineExceptionHandler.Key,
  private val service: VbusService
) :
  AbstractCoroutineContextElement(key),
  CoroutineExceptionHandler {

  override fun handleException(context: CoroutineContext, exception: Throwable) {
    when (exception) {
      is VbusService.VbusConnectionJobException -> {
        // A null exception message is passed as an empty string, and the exception's showDialog
        // flag is forwarded as is.
        VbusService.processSubscriptionError(
          service.appContext,
          exception.message.orEmpty(),
          exception.showDialog
        )
      }

      else -> throw exception
    }
  }
}
