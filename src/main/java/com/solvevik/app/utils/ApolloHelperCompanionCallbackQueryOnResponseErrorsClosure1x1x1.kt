package com.solvevik.app.utils

import com.apollographql.apollo.api.Error

object ApolloHelperCompanionCallbackQueryOnResponseErrorsClosure1x1x1 : (Error?) -> CharSequence {
    override fun invoke(it: Error?): CharSequence {
        return it?.message() ?: ""
    }
}
