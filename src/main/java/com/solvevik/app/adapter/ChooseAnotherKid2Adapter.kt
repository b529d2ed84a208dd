package com.solvevik.app.adapter

import android.content.Context

import com.solvevik.app.models.Kid

import io.realm.OrderedRealmCollection

/** The kids not yet chosen for the story, on the last step of PostRecordActivity. */
class ChooseAnotherKid2Adapter(
    items: OrderedRealmCollection<Kid>?,
    context: Context,
    autoUpdate: Boolean,
    callbackClick: (kid: Kid) -> Unit
) : ChooseAnotherKidAdapter(items, context, autoUpdate, callbackClick)
