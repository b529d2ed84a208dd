/*
 * Serializable, mutable record of kid fields, including their chest items and purchase, all
 * nullable and left null until set.
 */
package com.solvevik.app.content

import java.io.Serializable

class KidBlackListed : Serializable {
    var kidId: String? = null
    var kidUserType: String? = null
    var kidFirstname: String? = null
    var purchaseEndedAt: String? = null
    var yourChestItems: List<ChestItems>? = null
    var yourPurchase: Purchase? = null
}
