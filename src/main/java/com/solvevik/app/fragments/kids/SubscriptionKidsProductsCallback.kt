/*
 * Receives the result of a products query and turns it into selectable subscription entries for
 * the kids screen. Both outcomes post their work to the main looper of the given context, so the
 * UI code they touch runs on the main thread. A successful response is sorted, filtered and
 * wrapped into ProductSubscriptionKids items whose click action compares each product with the
 * current purchase, and the finished list goes to kids.loadList along with that purchase.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.ProductsQuery
import com.solvevik.app.R
import com.solvevik.app.bottomSheet.PaymentBs
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.utils.Core

class SubscriptionKidsProductsCallback(
    val kids: SubscriptionKids,
    val context: Context, private val purchase:Purchase?
) : ApolloCall.Callback<ProductsQuery.Data>() {
    /**
     * On failure, SubscriptionKidsProductsFailureNoAction is posted to the main thread and nothing
     * else happens.
     */
    override fun onFailure(e: ApolloException) {
        val handler = Handler(context.mainLooper)
        handler.post(SubscriptionKidsProductsFailureNoAction)
    }

    override fun onResponse(response: Response<ProductsQuery.Data>) {
        val handler = Handler(context.mainLooper)
        handler.post {
            val listProduct = ArrayList<ProductSubscriptionKids>()
            // Products are sorted by chestsLimit in ascending order, so the list runs from
            // smallest to largest limit; a null response or product list gives an empty list.
            val list = response.data()?.products()?.map { it.fragments().product() }?.sortedBy { it.chestsLimit() }
            list?.forEach { product ->
                val productM = com.solvevik.app.content.Product(product)
                val intro = productM.getIntroObj(context)
                // Products whose getIntroObj returns null are skipped and produce no entry.
                if(intro != null) {
                    val title = intro.title
                    val subtitle = intro.subtitle
                    val price = intro.price
                    val button = intro.button
                    val image = productM.getImageProduct()
                    // True when the chests in use, counting 0 without a purchase, fit the limit
                    // and the limit differs from the purchased plan's; for example, 3 chests on a
                    // 5-chest plan make a 4-chest product true.
                    val current = (purchase?.chests()?.size?:0 <= product.chestsLimit() &&
                                purchase?.product()?.fragments()?.product()?.chestsLimit() != product.chestsLimit())
                    // This uses the same test as current: a matching limit or too many chests in
                    // use shows a dialog, and only the remaining case opens payment.
                    val action = {selected: com.solvevik.app.fragment.Product ->
                        val chestUsing = purchase?.chests()?.size ?: 0
                        if(purchase?.product()?.fragments()?.product()?.chestsLimit() == product.chestsLimit()) {
                            Core.simpleDialog(
                                context,
                                context.getString(R.string.i18n_DIJEXOZ),
                                context.getString(R.string.i18n_CHOCHUDIL),
                                context.getString(R.string.i18n_ROVILIL)
                            ) {

                            }
                        }
                        if (chestUsing > product.chestsLimit()) {
                            Core.simpleDialog(
                                context,
                                context.getString(R.string.i18n_TAZOVUB),
                                context.getString(R.string.i18n_BURAFIZ),
                                context.getString(R.string.i18n_DOFUDEK)
                            ) {

                            }
                        }
                        if (chestUsing <= product.chestsLimit() && purchase?.product()
                                ?.fragments()?.product()?.chestsLimit() != product.chestsLimit()
                        ) {
                            // The sheet receives the clicked product, and on completion it runs
                            // the kids callback and then reloads the screen.
                            val bs =
                                PaymentBs(null, product = selected, callback = {
                                    kids.callback?.invoke()
                                    kids.load(context)
                                })
                            bs.isCancelable = false
                            val activity = kids.getActivityFromContext(context)
                            bs.show(activity!!.supportFragmentManager, "")
                        }
                    }
                    val productKids = ProductSubscriptionKids(product, title, subtitle, price, button, image, current, action)
                    listProduct.add(productKids)
                }

            }
            // This runs after the loop even when every product was skipped, so the screen always
            // receives a list, possibly an empty one.
            kids.loadList(listProduct, context, purchase)
        }
    }
}
