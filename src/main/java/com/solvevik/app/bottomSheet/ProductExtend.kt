/*
 * Data for one product row: display texts, an optional price and source, a button label, and the
 * callback run when the button is tapped.
 */
package com.solvevik.app.bottomSheet

import com.solvevik.app.fragment.Product

class ProductExtend(
    var product: Product? = null,
    var title: String,
    var desc: String,
    var price: String?,
    var source: String?,
    var button: String?,
    var callback: () -> Unit,

)
