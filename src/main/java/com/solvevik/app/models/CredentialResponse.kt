/*
 * Gson model holding a url and its signed form fields.
 */
package com.solvevik.app.models

import com.google.gson.annotations.SerializedName

class CredentialResponse(
    @SerializedName("fields")
    val fields: Field,

    @SerializedName("url")
    val url: String
)
