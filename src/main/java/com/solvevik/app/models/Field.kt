/*
 * Gson model whose JSON keys match the form fields of an S3 browser POST upload, such as the
 * policy and x-amz-signature.
 */
package com.solvevik.app.models

import com.google.gson.annotations.SerializedName

/**
 * The properties are non-null Kotlin types, but Gson can still leave one null when its key is
 * absent from the JSON.
 */
class Field(

    @SerializedName("key")
    val key: String,

    @SerializedName("acl")
    val acl: String,

    @SerializedName("Content-Disposition")
    val contentDisposition: String,

    @SerializedName("Content-Type")
    val contentType: String,

    @SerializedName("policy")
    val policy: String,

    @SerializedName("x-amz-date")
    val xAmzDate: String,

    @SerializedName("x-amz-credential")
    val xAmzCredential: String,

    @SerializedName("x-amz-algorithm")
    val xAmzAlgorithm: String,

    @SerializedName("x-amz-signature")
    val xAmzXignature: String
)
