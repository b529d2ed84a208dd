/*
 * Holds the texts, a resource id, a button flag and the click callback for one kids' subscription
 * product.
 */
package com.solvevik.app.fragments.kids

import com.solvevik.app.fragment.Product

class ProductSubscriptionKids(
    var product: Product?,
    var title: String,
    var subtitle: String,
    var price: String,
    var button: String,
    var idRes: Int,
    var enableButton: Boolean,
    var callback: (product: Product) -> Unit,
)
