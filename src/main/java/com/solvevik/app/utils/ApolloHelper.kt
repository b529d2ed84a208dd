/*
 * Wraps Apollo GraphQL mutations and queries so that callers get results through plain lambdas on
 * the main thread. Each method gets the client from Core and enqueues the operation. Response
 * handling is posted to the context's main looper, where errors lead to a generic toast and the
 * optional error callback. For mutations that succeed, every getter of the returned data is
 * scanned by reflection for objects that expose "statusCode" and "errors" members. Query responses
 * are handed to the ApolloHelperQueryCallback and ApolloHelperQueryWithoutErrorToastCallback
 * objects.
 */
package com.solvevik.app.utils

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.R
import kotlin.reflect.KClass
import kotlin.reflect.jvm.kotlinFunction

/**
 * Suppresses the warnings for the casts of reflected return values to List<String>, which the
 * runtime cannot check because of type erasure.
 */
@Suppress("UNCHECKED_CAST")
class ApolloHelper {
    companion object {
        /**
         * Returns the runtime class rather than the static type: passing a String as an Any still
         * yields String::class.
         */
        fun <T : Any> getClasses(t: T): KClass<out T> {
            return t::class
        }

        /**
         * callback receives data only when the response has no GraphQL errors and the data is
         * non-null. callbackError receives the error list on GraphQL errors, and null when offline
         * or when the transport fails.
         */
        fun <D : Operation.Data, V : Operation.Variables, T> callbackMutation(
            context: Context,
            mutation: Mutation<D, T, V>,
            callback: (T) -> Unit,
            callbackError: ((List<Error>?) -> Unit)? = null
        ) {
            // When offline, no request is made. The user sees the i18n_PAPIMEM toast, then
            // callbackError(null) runs.
            if (Core.isNetworkConnected(context)) {
                val apolloClient =
                    Core.getApollo(
                        context
                    )
                // If Core.getApollo returns null, mutateCall is null and the safe call skips
                // enqueue, so neither callback ever runs.
                val mutateCall = apolloClient?.mutate(mutation)

                mutateCall?.enqueue(object : ApolloCall.Callback<T>() {
                    override fun onResponse(response: Response<T>) {
                        // Posting to the main looper runs the toast and both callbacks on the UI
                        // thread, whatever thread Apollo answers on.
                        Handler(context.getMainLooper()).post(Runnable {
                            // On GraphQL errors, callbackError gets the errors before the toast,
                            // and callback is never invoked.
                            if (response.hasErrors()) {
                                callbackError?.invoke(response.errors())

                                response.errors()
                                    .joinToString(
                                        prefix = "",
                                        postfix = "",
                                        separator = "\n"
                                    ) { it ->
                                        val errorID = it?.message() ?: ""
                                        return@joinToString StringBuilder().apply {
                                            append(errorID)
                                            append("\n")
                                        }.toString()


                                    }
                                // Shows the same unknown_error text whatever the server messages
                                // say.
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.unknown_error),
                                    Toast.LENGTH_LONG
                                ).show()

                            } else {
                                val data = response.data()
                                if (data != null) {
                                    // Every public method of the data class is invoked. Methods
                                    // with no Kotlin counterpart give null through the safe call
                                    // and are skipped. Any exception is swallowed by the catch, so
                                    // one failing getter does not stop the scan of the others.
                                    if (data is Operation.Data) {
                                        // Inspect each field of the data for "statusCode" and "errors" members
                                        data.javaClass.methods.forEach {
                                            try {
                                                // call(data) passes only the receiver, so only
                                                // zero-argument members succeed. The rest throw and
                                                // land in the empty catch.
                                                var body = it.kotlinFunction?.call(data)
                                                body?.javaClass?.let {
                                                    it.methods.forEach {
                                                        if (it.name == "statusCode") {

                                                            var stCode = it.kotlinFunction?.call(body).toString()
                                                        }
                                                        // The errors member's result is cast to a list of
                                                        // strings. A null result makes the cast throw, which
                                                        // the catch absorbs. A non-null list goes to
                                                        // Core.handleErrorMutation with an empty completion
                                                        // lambda.
                                                        if (it.name == "errors") {
                                                            var errors = it.kotlinFunction
                                                                ?.call(body) as
                                                                    kotlin.collections.List<String>
                                                            Core.handleErrorMutation(
                                                                errors.toMutableList(),
                                                                context
                                                            ) {

                                                            }
                                                        }

                                                    }
                                                }

                                            } catch (e: java.lang.Exception) {

                                            }
                                        }
                                    }
                                    // Runs after the scan even when an errors list was found. For
                                    // example, errors ["x"] means handleErrorMutation gets ["x"]
                                    // and then callback(data) still fires.
                                    callback(data)
                                }
                            }
                        })
                    }

                    // Called for transport or parsing failures, never for GraphQL errors. It shows
                    // the generic toast and passes null because no error list exists.
                    override fun onFailure(e: ApolloException) {
                        Handler(context.getMainLooper()).post(Runnable {
                            Toast.makeText(
                                context, context.getString(
                                    R.string.unknown_error
                                ), Toast.LENGTH_LONG
                            ).show()

                            callbackError?.invoke(null)
                        })

                    }
                })

            } else {
                Handler(context.getMainLooper()).post(Runnable {
                    Toast.makeText(
                        context, context.getString(
                            R.string.i18n_PAPIMEM
                        ), Toast.LENGTH_LONG
                    ).show()
                    callbackError?.invoke(null)
                })

            }
        }

        /**
         * Unlike callbackMutation, this method does no connectivity check. callbackError gets the
         * strings from a payload's errors member, and gets null for GraphQL-level errors.
         */
        fun <D : Operation.Data, V : Operation.Variables, T> callbackMutationAndErrorCode(
            context: Context,
            mutation: Mutation<D, T, V>,
            callback: (T) -> Unit,
            callbackError: ((List<String>?) -> Unit)? = null
        ) {
            // A null client again means no enqueue and no callback at all.
            val apolloClient =
                Core.getApollo(
                    context
                )
            val mutateCall = apolloClient?.mutate(mutation)

            mutateCall?.enqueue(object : ApolloCall.Callback<T>() {
                override fun onResponse(response: Response<T>) {
                    Handler(context.getMainLooper()).post(Runnable {
                        if (response.hasErrors()) {
                            response.errors()
                                .joinToString(
                                    prefix = "",
                                    postfix = "",
                                    separator = "\n"
                                ) { it ->
                                    val errorID = it?.message() ?: ""
                                    return@joinToString StringBuilder().apply {
                                        append(errorID)
                                        append("\n")
                                    }.toString()


                                }
                            Toast.makeText(
                                context,
                                context.getString(R.string.unknown_error),
                                Toast.LENGTH_LONG
                            ).show()

                            // Passes null here, unlike callbackMutation, which passes the GraphQL
                            // error list.
                            callbackError?.invoke(null)
                        } else {
                            val data = response.data()
                            if (data != null) {
                                if (data is Operation.Data) {
                                    // Inspect each field of the data for "statusCode" and "errors" members
                                    data.javaClass.methods.forEach {
                                        try {
                                            // Same reflective scan as in callbackMutation: members
                                            // that need arguments, or that return null, are
                                            // skipped through the empty catch.
                                            var body = it.kotlinFunction?.call(data)
                                            body?.javaClass?.let {
                                                it.methods.forEach {
                                                    if (it.name == "statusCode") {

                                                        var stCode = it.kotlinFunction?.call(body).toString()
                                                    }
                                                    if (it.name == "errors") {
                                                        var errors = it.kotlinFunction
                                                            ?.call(body) as
                                                                List<String>
                                                        // Only a non-empty list triggers callbackError, and
                                                        // callback(data) at the end still runs. Errors
                                                        // ["a","b"] therefore produce
                                                        // callbackError(["a","b"]) followed by
                                                        // callback(data).
                                                        errors.let {
                                                            if (it.isNotEmpty())
                                                                callbackError?.invoke(it)
                                                        }


                                                    }

                                                }
                                            }

                                        } catch (e: java.lang.Exception) {

                                        }
                                    }
                                }
                                callback(data)
                            }
                        }
                    })
                }

                // Transport failures give a toast and callbackError(null), matching the
                // GraphQL-error path of this method.
                override fun onFailure(e: ApolloException) {
                    Handler(context.getMainLooper()).post(Runnable {
                        Toast.makeText(
                            context, context.getString(
                                R.string.unknown_error
                            ), Toast.LENGTH_LONG
                        ).show()

                        callbackError?.invoke(null)
                    })

                }
            })
        }


        /**
         * The parameter named mutation holds a Query. Its response handling, including when to
         * call callback and callbackError, is delegated to ApolloHelperQueryCallback.
         */
        fun <D : Operation.Data, V : Operation.Variables, T> callbackQuery(
            context: Context,
            mutation: Query<D, T, V>,
            callback: (T) -> Unit, callbackError: (() -> Unit)? = null
        ) {
            if (Core.isNetworkConnected(context)) {
                val apolloClient =
                    Core.getApollo(
                        context
                    )
                val mutateCall = apolloClient?.query(mutation)
                mutateCall?.enqueue(ApolloHelperQueryCallback(context, callbackError, callback))

            } else {
                // Offline path: shows the i18n_PAPIMEM toast and calls callbackError on the main
                // thread without sending a request.
                Handler(context.getMainLooper()).post {
                    Toast.makeText(context, context.getString(R.string.i18n_PAPIMEM), Toast.LENGTH_LONG).show()
                    callbackError?.invoke()
                }
            }
        }

        /**
         * Has no connectivity check and no error callback. If Core.getApollo returns null, nothing
         * is enqueued and callback never runs.
         */
        fun <D : Operation.Data, V : Operation.Variables, T> callbackQueryWithoutErrorToast(
            context: Context,
            mutation: Query<D, T, V>,
            callback: (T) -> Unit
        ) {
            val apolloClient =
                Core.getApollo(
                    context
                )
            val mutateCall = apolloClient?.query(mutation)
            mutateCall?.enqueue(ApolloHelperQueryWithoutErrorToastCallback(context, callback))

        }
    }
}
