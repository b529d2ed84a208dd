/*
 * Converts GraphQL purchase fragments into a serializable purchase model and edits which chests
 * are linked to a purchase. Either constructor fills the fields. The two editing methods then
 * rebuild the chest id list from chests, add or drop one id, and send that list with the purchase
 * id in a LinkChestsToPurchaseMutation through ApolloHelper.
 */
package com.solvevik.app.content

import android.content.Context
import com.solvevik.app.LinkChestsToPurchaseMutation
import com.solvevik.app.fragment.PurchaseLight
import com.solvevik.app.utils.ApolloHelper
import java.io.Serializable

class Purchase : Serializable {

    var id: String? = null
    var endedAt: String? = null
    var reference: String? = null
    var chests: List<Chest?>? = null
    var product: Product? = null
    var user: User? = null

    constructor(purchase: com.solvevik.app.fragment.Purchase?) {
        this.id = purchase?.id()
        this.endedAt = purchase?.endedAt()
        this.reference = purchase?.reference()
        this.chests = purchase?.chests()?.map { Chest(it) }
        // Product is built even when purchase is null, and then receives a null fragment.
        this.product = Product(purchase?.product()?.fragments()?.product())
        if (purchase != null) {
            this.user = User(purchase.user().fragments().user())
        }
    }

    /**
     * Only id, endedAt, reference and user are copied, so chests and product stay null; the
     * editing methods then send nothing for a purchase built this way.
     */
    constructor(purchase: PurchaseLight?) {
        this.id = purchase?.id()
        this.endedAt = purchase?.endedAt()
        this.reference = purchase?.reference()
        if (purchase != null) {
            this.user = User(purchase.user().fragments().user())
        }
    }

    class Chest(chests: com.solvevik.app.fragment.Purchase.Chest) : Serializable {

        var id: String = chests.id()

    }

    class User(user: com.solvevik.app.fragment.User) : Serializable {
        var id: String = user.id()

        var firstname: String = user.firstname()

        var lastname: String = user.lastname()

        var urlToUserAvatar: String? = user.urlToUserAvatar()
    }

    /**
     * The id is appended without checking for duplicates. When id or chests is null, no mutation
     * is sent and callback is never invoked.
     */
    fun addKidToPurchase(context: Context, kidId: String, callback: () -> Unit) {
        val listIds = this.chests?.map { it?.id }?.toMutableList()
        listIds?.add(kidId)
        id?.let { purchaseId ->
            listIds?.let {
                ApolloHelper.callbackMutation(context, LinkChestsToPurchaseMutation(purchaseId, listIds), {
                    callback()
                })
            }
        }
    }

    fun removeKidToPurchase(context: Context, kidId: String, callback: () -> Unit) {
        val listIds = this.chests?.map { it?.id }?.toMutableList()
        // Only the first matching id is removed, and if kidId is absent the unchanged list is
        // still sent.
        val idFinded = listIds?.firstOrNull { it == kidId }
        if (idFinded != null) {
            listIds?.remove(idFinded)
        }
        id?.let { purchaseId ->
            listIds?.let {
                ApolloHelper.callbackMutation(context, LinkChestsToPurchaseMutation(purchaseId, listIds), {
                    callback()
                })
            }
        }
    }
}
