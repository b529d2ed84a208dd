/*
 * Turns a loaded kids query result into the subscription screen. It first switches the flipper to
 * the content page, then sorts the kids' purchase records into groups and adds one Subscription
 * fragment per non-empty group into a fixed container. The groups are inactive kids, active kids
 * whose buyer is someone else, active kids with an end date, and active kids bought by the current
 * user with no end date. When a purchase with a product is given, a card showing remaining places
 * and a cancellation card are added and the method returns early; otherwise a SubscriptionKids
 * fragment fills the subscription container instead. Several callbacks receive this instance
 * together with the grouped lists.
 */
package com.solvevik.app.activities.subscription

import android.os.Build
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.solvevik.app.KidsQuery
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.fragments.kids.SubscriptionKids
import com.solvevik.app.fragments.subscriptions.HeaderSubscription
import com.solvevik.app.fragments.subscriptions.MySubscription
import com.solvevik.app.fragments.subscriptions.Subscription
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import java.text.NumberFormat

/**
 * The three fields are internal so the callbacks built with this instance can reach them; a null
 * purchase leads to the fallback fragment at the end of invoke.
 */
class SubscriptionsKidsLoaded (internal val subscriptions: Subscriptions,
                                   internal val currentUserId:String,
                                   internal val purchase: Purchase?) : (KidsQuery.Data) -> Unit {
    override fun invoke(myData: KidsQuery.Data) {
        val flipper = subscriptions.findViewById<ViewFlipper>(R.id.viewFlipper)
            // Shows the flipper page holding the linear layout before any fragment is added into
            // it.
            flipper.displayedChild = flipper.indexOfChild(subscriptions.findViewById<LinearLayout>(R.id.linear))
        // Each group re-maps myData.kids() on its own; this list holds only inactive records and
        // is also handed to the remove, add and cancellation callbacks further down.
        val kids = myData.kids().map{
            it.fragments().kidPurchase()
        }.filter{! it.active()}
        if(kids.isNotEmpty()) {
            Core.addFragment(
                subscriptions.supportFragmentManager, Subscription(
                    subscriptions.getString(R.string.kids_no_subscribe_title),
                    subscriptions.getString(R.string.kids_no_subscribe_desc),
                    null,
                    KidsUnSubscribedAdapter(kids, subscriptions, SubscriptionsUnsubscribedKidActivation(this)),
                    null,
                    true
                ), subscriptions.findViewById<FrameLayout>(R.id.subscription_kid).id
            )
        }

        val subscribedByAnotherUser = myData.kids().map{
            it.fragments().kidPurchase()
        }.filter{
            // A buyer that is null has a null id, which is never equal to the non-null
            // currentUserId, so an active kid with no known buyer falls into this group.
            if(!it.active()) return@filter false
            val kidFiltered = it.kidFilteredInfosItem().fragments().kidFilteredInfosItem()
            val buyer = Kid.getBuyer(kidFiltered)
            buyer?.id != currentUserId
        }
        if(subscribedByAnotherUser.isNotEmpty()) {
            Core.addFragment(
                subscriptions.supportFragmentManager, Subscription(
                    subscriptions.getString(R.string.kids_subscribe_title),
                    subscriptions.getString(R.string.kids_subscribe_desc),
                    null,
                    KidsPurchaseByAnotherUserAdapter(subscribedByAnotherUser, subscriptions, SubscriptionsOtherBuyerKidNoAction),
                    null
                ), subscriptions.findViewById<FrameLayout>(R.id.kids_subscribe).id
            )
        }

        // region Kids Offer
        val kidsWithOffer = myData.kids().map{
            it.fragments().kidPurchase()
        }.filter{
            if(!it.active()) return@filter false
            // Any active kid with an end date counts as an offer whatever its buyer, so the same
            // kid can appear both here and in the other-buyer group.
            val endedAt = it.purchase()?.fragments()?.purchase()?.endedAt()
            endedAt != null
        }

        if(kidsWithOffer.isNotEmpty()) {
            Core.addFragment(
                subscriptions.supportFragmentManager, Subscription(
                    subscriptions.getString(R.string.kids_offer_title),
                    subscriptions.getString(R.string.kids_offer_desc),
                    null,
                    KidsPurchaseByOfferAdapter(kidsWithOffer, subscriptions, SubscriptionsOfferKidActivation(this)),
                    null
                ), subscriptions.findViewById<FrameLayout>(R.id.offers).id
            )
        }
        //endregion ----------------------------------------------------------------------------

        val subscribedByMeUser = myData.kids().map{
            it.fragments().kidPurchase()
        }.filter{
            if(!it.active()) return@filter false
            val kidFiltered = it.kidFilteredInfosItem().fragments().kidFilteredInfosItem()
            val buyer = Kid.getBuyer(kidFiltered)
            // Requiring no end date keeps offer kids out of this group; a null buyer never matches
            // the current user here.
            buyer?.id == currentUserId && it.purchase()?.fragments()?.purchase()?.endedAt() == null
        }
        // Only a purchase that carries a product shows the purchase cards; a null purchase or
        // product falls through to the fallback fragment.
        if(purchase != null) {
            val product = purchase.product()?.fragments()?.product()
            if (product != null) {
                val chestsLimit = product.chestsLimit()
                // Places still free, e.g. chestsLimit 3 with 1 chest gives 2; a result of zero or
                // less hides both the description and the button text below.
                val nbKidToAdded = chestsLimit - purchase.chests().size
                if (nbKidToAdded > 0)
                    // The if has no braces, so only this logging call is conditional; the
                    // addFragment after it always runs.
                    FirebaseProperties.logPage(
                        subscriptions,
                        FirebaseProperties.Companion.ScreenView.Subscription_Places_Remain
                    )
                Core.addFragment(
                    subscriptions.supportFragmentManager, Subscription(
                        subscriptions.getString(R.string.subscription_title),
                        if (nbKidToAdded > 0) subscriptions.getString(
                            R.string.subscription_remain_places,
                            nbKidToAdded
                        ) else null,
                        if (nbKidToAdded > 0) subscriptions.getString(R.string.subscription_remain_places_btn) else null,
                        KidsMyPurchaseAdapter(
                            subscribedByMeUser,
                            subscriptions,
                            SubscriptionsKidRemovedReload(chestsLimit, this, subscribedByMeUser, kids)
                        ),
                        SubscriptionsAddKidToProductAction(chestsLimit, this, subscribedByMeUser, kids),
                        false,
                        fragment = HeaderSubscription()
                    ), subscriptions.findViewById<FrameLayout>(R.id.your_subscription).id
                )

                val prod = product.let {
                    com.solvevik.app.content.Product(it)
                }

                val format = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NumberFormat.getCurrencyInstance(
                        subscriptions.resources.configuration.locales.get(0)
                    )
                }else{
                    @Suppress("DEPRECATION")
                    NumberFormat.getCurrencyInstance(subscriptions.resources.configuration.locale)
                }

                // Adds the cancellation card, whose MySubscription fragment gets the purchase and
                // a callback built from the same limit and lists as the card above.
                Core.addFragment(
                    subscriptions.supportFragmentManager, Subscription(
                        subscriptions.getString(R.string.resiliate_subscription_title),
                        null,
                        null,
                        null,
                        SubscriptionsCancellationCardNoAction,
                        false,
                        fragment = MySubscription(
                            purchase,
                            SubscriptionsPurchaseCancelledReload(chestsLimit, this, subscribedByMeUser, kids)
                        )), subscriptions.findViewById<FrameLayout>(R.id.resiliate).id
                )

                // Returning here stops the fallback fragment from also being added into the
                // your_subscription container, which already holds the card added above.
                return
            }
        }
        // Fallback when no usable purchase exists: the subscription container gets a
        // SubscriptionKids fragment instead of the purchase cards.
        Core.addFragment(subscriptions.supportFragmentManager, SubscriptionKids(SubscriptionsKidAddedReload( subscriptions)), subscriptions.findViewById<FrameLayout>(R.id.your_subscription).id)
    }
}
