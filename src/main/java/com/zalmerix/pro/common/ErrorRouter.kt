/*
 * Turns exceptions into app reactions. During construction it registers a case predicate and a
 * handler for each DataError subtype with a Router. It then passes every non-null exception to
 * that router, wrapped in a Request, together with a no-op fallback handler. Handlers reach the
 * screen or a background component only through weakly held fragment and service delegates, so a
 * missing or collected delegate turns a dialog or logout into nothing. Some error kinds show an
 * alert with their localized description, some only log it, unprocessable entities feed field
 * errors to inline display, and unauthorized errors trigger logout through both delegates.
 */
package com.zalmerix.pro.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.pro.common.app.Core
import com.zalmerix.pro.common.app.services.TestingProfessionalApplicationService
import com.zalmerix.pro.common.extensions.Request
import com.zalmerix.pro.common.extensions.Router
import com.zalmerix.pro.common.protocols.Trackable
import java.lang.ref.WeakReference

/**
 * Both delegates default to null. An instance built with only a service never shows dialogs, and
 * one built with only a fragment logs out only through the fragment.
 */
class ErrorRouter(
    val fragment: WeakReference<FragmentDelegate>? = null,
    val service: WeakReference<ServiceDelegate>? = null
) : Trackable {

    /**
     * Filled with case and handler pairs by registerErrorHandler and then used by handleError.
     */
    private val router = Router()
    /**
     * Accepts any request and does nothing. It goes to the router as the fallback and is also the
     * elvis result in the handlers below, where it is returned as a function value rather than
     * invoked.
     */
    private val defaultErrorHandler: (error: Request) -> Any = { _ -> }

    init {
        // Runs in construction, so every case is in the router before any handleError call can
        // reach it.
        registerErrorHandler()
    }

    fun handleError(error: Exception?) {
        // A null exception is dropped here, so the router is never handed a Request built from
        // null.
        if (error == null) return
        // The exception becomes the Request's request property, which is what every case predicate
        // below tests.
        router.handle(Request(error), defaultErrorHandler)
    }

    private fun registerErrorHandler() {
        // Each case tests the wrapped exception with is, so subclasses of a DataError type match
        // its case too.
        val cases: (Request) -> Boolean = {
            it.request is DataError.NoInternet
        }
        // Shows the localized text in the fragment's alert. If the fragment reference is null or
        // already collected, the chain yields null and the handler returns the default lambda.
        val errorHandler: (error: Request) -> Any = { error ->
            val result = fragment
                ?.get()
                ?.showAlertDialog((error.request as? DataError.NoInternet)?.let { localizedDescription(it) })
            result ?: defaultErrorHandler
        }
        // Registration order in this method is the order the pairs are added to the router.
        router.register(cases, errorHandler)

        // Unauthorized errors are ignored while a testing professional service is running
        val unauthorizedErrorCases: (Request) -> Boolean = {
            val isTestingProfessional =
                Core.instance.services.any { it is TestingProfessionalApplicationService }
            !isTestingProfessional && it.request is DataError.Unauthorized
        }
        // Logs out through the fragment and through the service independently, so both are asked
        // when both are set. The first elvis result is discarded, and the handler's value comes
        // from the service call.
        val unauthorizedErrorHandler: (error: Request) -> Any = {
            val result = fragment
                ?.get()
                ?.logoutApp()
            result ?: defaultErrorHandler
            val serviceResult = service?.get()?.logoutApp()
            serviceResult ?: defaultErrorHandler
        }

        router.register(unauthorizedErrorCases, unauthorizedErrorHandler)

        // BadRequest uses the same alert path as the no-internet case.
        val badRequestErrorCases: (Request) -> Boolean = {
            it.request is DataError.BadRequest
        }
        val badRequestErrorsHandler: (error: Request) -> Any = { error: Request ->
            val result = fragment
                ?.get()
                ?.showAlertDialog((error.request as? DataError.BadRequest)?.let { localizedDescription(it) })
            result ?: defaultErrorHandler
        }
        router.register(badRequestErrorCases, badRequestErrorsHandler)

        val forbiddenErrorCases: (Request) -> Boolean = {
            it.request is DataError.Forbidden
        }

        // Log only: the as? cast matches once the case has passed. The handler returns what
        // LogHelper.e returns, or the default lambda when that is null.
        val forbiddenErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = (error.request as? DataError.Forbidden)?.run {
                LogHelper.e(message = localizedDescription(this))
            }
            result ?: defaultErrorHandler
        }

        router.register(forbiddenErrorCases, forbiddenErrorHandler)

        val jobClaimForbiddenErrorCases: (Request) -> Boolean = {
            it.request is DataError.JobForbiddenError
        }
        // The analytics event is recorded before the dialog is attempted, so it is tracked even
        // when the fragment is gone and no alert appears.
        val jobForbiddenErrorHandler: (error: Request) -> Any = { error: Request ->
            trackEvent(Trackable.AnalyticsAction.viewedJobAlreadyClaimedAlertScreen)
            val result = fragment
                ?.get()
                ?.showAlertDialog((error.request as? DataError.JobForbiddenError?)?.let { localizedDescription(it) })
            result ?: defaultErrorHandler
        }

        // UnprocessableEntity goes to inline field errors instead of an alert.
        val unprocessableEntityErrorCases: (Request) -> Boolean = {
            it.request is DataError.UnprocessableEntity
        }
        // fieldErrors is null when the error payload is null, and that null is passed on to
        // handleInlineErrors as it is.
        val unprocessableEntityErrorsHandler: (error: Request) -> Any = { error: Request ->
            val fieldErrors = (error.request as? DataError.UnprocessableEntity)?.error?.fieldErrors
            val result = fragment?.get()?.handleInlineErrors(fieldErrors)
            result ?: defaultErrorHandler
        }
        router.register(unprocessableEntityErrorCases, unprocessableEntityErrorsHandler)

        val notFoundErrorCases: (Request) -> Boolean = {
            it.request is DataError.NotFound
        }

        // NotFound is only logged; nothing is shown to the user.
        val notFoundErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = (error.request as? DataError.NotFound)?.run {
                LogHelper.e(message = localizedDescription(this))
            }
            result ?: defaultErrorHandler
        }

        router.register(notFoundErrorCases, notFoundErrorHandler)

        val requestEntityTooLargeErrorCases: (Request) -> Boolean = {
            it.request is DataError.RequestEntityTooLarge
        }

        // RequestEntityTooLarge gets an alert with its localized description when a fragment is
        // still reachable.
        val requestEntityTooLargeErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = fragment
                ?.get()
                ?.showAlertDialog((error.request as? DataError.RequestEntityTooLarge)?.let { localizedDescription(it) })
            result ?: defaultErrorHandler
        }

        router.register(requestEntityTooLargeErrorCases, requestEntityTooLargeErrorHandler)

        val internalServerErrorErrorCases: (Request) -> Boolean = {
            it.request is DataError.InternalServerError
        }
        // This handler and the two after it share the alert path; each casts to its own type only
        // to feed localizedDescription.
        val internalServerErrorErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = fragment
                ?.get()
                ?.showAlertDialog((error.request as? DataError.InternalServerError)?.let { localizedDescription(it) })
            result ?: defaultErrorHandler
        }

        router.register(internalServerErrorErrorCases, internalServerErrorErrorHandler)

        val badGatewayErrorCases: (Request) -> Boolean = {
            it.request is DataError.BadGateway
        }
        val badGatewayErrorErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = fragment
                ?.get()
                ?.showAlertDialog((error.request as? DataError.BadGateway)?.let { localizedDescription(it) })
            result ?: defaultErrorHandler
        }

        router.register(badGatewayErrorCases, badGatewayErrorErrorHandler)

        val gatewayTimeoutErrorCases: (Request) -> Boolean = {
            it.request is DataError.GatewayTimeout
        }
        val gatewayTimeoutErrorErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = fragment
                ?.get()
                ?.showAlertDialog((error.request as? DataError.GatewayTimeout?)?.let { localizedDescription(it) })
            result ?: defaultErrorHandler
        }

        router.register(gatewayTimeoutErrorCases, gatewayTimeoutErrorErrorHandler)

        val duplicateFailureErrorCases: (Request) -> Boolean = {
            it.request is DataError.DuplicateFailure
        }

        // From DuplicateFailure through ParseFailure, each handler only logs the localized
        // description. None touches the delegates, so they behave the same with or without a
        // fragment or service.
        val duplicateFailureErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = (error.request as? DataError.DuplicateFailure)?.run {
                LogHelper.e(message = localizedDescription(this))
            }
            result ?: defaultErrorHandler
        }

        router.register(duplicateFailureErrorCases, duplicateFailureErrorHandler)

        val inCompleteErrorCases: (Request) -> Boolean = {
            it.request is DataError.InComplete
        }

        // InComplete is logged the same way, with no user-facing effect.
        val inCompleteErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = (error.request as? DataError.InComplete)?.run {
                LogHelper.e(message = localizedDescription(this))
            }
            result ?: defaultErrorHandler
        }

        router.register(inCompleteErrorCases, inCompleteErrorHandler)

        val nonExistentErrorCases: (Request) -> Boolean = {
            it.request is DataError.NonExistent
        }

        val nonExistentErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = (error.request as? DataError.NonExistent)?.run {
                LogHelper.e(message = localizedDescription(this))
            }
            result ?: defaultErrorHandler
        }

        router.register(nonExistentErrorCases, nonExistentErrorHandler)

        val processingFailureErrorCases: (Request) -> Boolean = {
            it.request is DataError.ProcessingFailure
        }

        // ProcessingFailure follows the same log-only pattern.
        val processingFailureErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = (error.request as? DataError.ProcessingFailure)?.run {
                LogHelper.e(message = localizedDescription(this))
            }
            result ?: defaultErrorHandler
        }

        router.register(processingFailureErrorCases, processingFailureErrorHandler)

        val databaseFailureErrorCases: (Request) -> Boolean = {
            it.request is DataError.DatabaseFailure
        }

        val databaseFailureErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = (error.request as? DataError.DatabaseFailure)?.run {
                LogHelper.e(message = localizedDescription(this))
            }
            result ?: defaultErrorHandler
        }

        router.register(databaseFailureErrorCases, databaseFailureErrorHandler)

        val cacheFailureErrorCases: (Request) -> Boolean = {
            it.request is DataError.CacheFailure
        }

        // CacheFailure is logged like the other failure kinds above it.
        val cacheFailureErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = (error.request as? DataError.CacheFailure)?.run {
                LogHelper.e(message = localizedDescription(this))
            }
            result ?: defaultErrorHandler
        }

        router.register(cacheFailureErrorCases, cacheFailureErrorHandler)

        val parseFailureErrorCases: (Request) -> Boolean = {
            it.request is DataError.ParseFailure
        }

        val parseFailureErrorHandler: (error: Request) -> Any = { error: Request ->
            val result = (error.request as? DataError.ParseFailure)?.run {
                LogHelper.e(message = localizedDescription(this))
            }
            result ?: defaultErrorHandler
        }

        router.register(parseFailureErrorCases, parseFailureErrorHandler)

        // Its handler below appends the cause's message. When the cause or its message is null,
        // the string template writes the text null after the description.
        val unknownReasonErrorCases: (Request) -> Boolean = {
            it.request is DataError.UnknownReason
        }

        // Logs the description of the incoming UnknownReason error with the message of its cause.
        // The cast cannot fail here because the matching case already checked the type.
        val unknownReasonErrorHandler: (error: Request) -> Unit = {
            val error = it.request as DataError.UnknownReason
            LogHelper.e(
                message = localizedDescription(error) + " ${error.error?.localizedMessage}"
            )
        }

        // This is the only handler declared to return Unit instead of Any; it yields no delegate
        // result.
        router.register(unknownReasonErrorCases, unknownReasonErrorHandler)

        // The JobForbiddenError pair is built near the Forbidden case but registered here, after
        // every other pair.
        router.register(jobClaimForbiddenErrorCases, jobForbiddenErrorHandler)
    }
}
