/*
 * Once a purchase, possibly null, is available, it requests the kid's details for the stored id
 * through KidDetails.getKidDetails.
 */
package com.solvevik.app.activities.kids

import com.solvevik.app.fragment.Purchase

internal class KidDetailsSubscriptionLoaded(
    private val kidId: String,
    private val details: KidDetails
): (Purchase?) -> Unit {

    override fun invoke(purchase: Purchase?) {
        details.getKidDetails(kidId, purchase)
    }
}
