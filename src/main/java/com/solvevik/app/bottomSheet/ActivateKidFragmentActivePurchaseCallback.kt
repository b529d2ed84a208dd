/*
 * Handles the active-purchase query for a kid's activation sheet, posting all fragment work to the
 * main looper. A failure only dismisses the dialog. A response logs one of three screen views and
 * then calls loadDraft with the kid id and the purchase, or null when none was returned.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.GetMyPurchaseQuery
import com.solvevik.app.content.Product
import com.solvevik.app.utils.FirebaseProperties

class ActivateKidFragmentActivePurchaseCallback(private val context: Context, private val kidId: String, private val fragment: ActivateKidFragment): ApolloCall.Callback<GetMyPurchaseQuery.Data>() {

    override fun onFailure(e: ApolloException) {

        Handler(context.mainLooper).post {
            fragment.dialog?.dismiss()
        }

    }

    override fun onResponse(response: Response<GetMyPurchaseQuery.Data>) {
        // Any missing level in the safe-call chain yields null, which takes the no-purchase branch
        // below.
        val purchase = response.data()?.whoami()?.activePayablePurchase()?.fragments()?.purchase()

        Handler(context.mainLooper).post {
            if (purchase != null) {
                // A chestsLimit of 5 or more shows the contact field; a limit of 4 hides it.
                fragment.showContactField = purchase.product().fragments().product().chestsLimit() >= 5
                // With 2 chests and a limit of 3 this logs the upgrade view; with 3 of 3 it logs
                // the use view.
                if (purchase.chests().size < purchase.product().fragments().product().chestsLimit()) {
                    FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Activate_Kid_Upgrade)
                    fragment.loadDraft(kidId, purchase, context)
                } else {
                    FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Activate_Kid_Use)
                    Product(purchase.product().fragments().product())
                    fragment.loadDraft(kidId, purchase, context)
                }
            } else {
                FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Activate_Kid)
                fragment.loadDraft(kidId, null, context)
            }
        }

    }

}
