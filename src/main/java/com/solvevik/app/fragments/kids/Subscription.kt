/*
 * Shows one kid's subscription status as a fragment. onCreateView inflates the layout,
 * onViewCreated hands the view to initView, which binds the widgets and then calls load to fill
 * them in. load picks the title and subtitle from whether the kid is active and whether the
 * buyer's id matches the "userId" stored in the "prefs" shared preferences. It also sets a click
 * handler that opens KidDetailsSubscription with the kid, purchase and buyer as Serializable
 * extras. load writes to the lateinit view fields, so it must only run after initView has assigned
 * them.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.solvevik.app.R
import com.solvevik.app.activities.kids.KidDetailsSubscription
import com.solvevik.app.content.Product
import com.solvevik.app.fragment.Kid
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.utils.Core

import java.io.Serializable

/**
 * The kid, purchase and product are plain nullable properties, so load reaches them only through
 * safe calls or by passing them to the content wrappers.
 */
class Subscription(
    var kid: Kid? = null,
    var purchase: Purchase? = null,
    var product: Product? = null
) :
    Fragment() {
    /**
     * These widget references are filled in initView; reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hint: TextView
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var viewFlipper: ViewFlipper
    lateinit var warning: LinearLayout
    lateinit var hand_shake: LottieAnimationView

    lateinit var mainView: LinearLayout

    /**
     * Binding waits until here so that the inflated view from onCreateView exists when initView
     * looks up its children.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.my_content, container, false)
    }

    /**
     * Runs on every view creation, so a recreated view is bound again and refilled by load.
     */
    private fun initView(v: View) {
        hint = v.findViewById(R.id.hint)
        title = v.findViewById(com.solvevik.app.R.id.title)
        subtitle = v.findViewById(com.solvevik.app.R.id.subtitle)
        viewFlipper =
            v.findViewById(com.solvevik.app.R.id.viewFlipper)
        hand_shake =
            v.findViewById(com.solvevik.app.R.id.hand_shake)

        mainView =
            v.findViewById(com.solvevik.app.R.id.main_view)

        load()
    }

    /**
     * Does nothing while the fragment is detached, because context is null then; the fragment data
     * is wrapped in the content Kid to read firstname, active and buyer.
     */
    fun load() {
        context?.let { context ->
            val k = com.solvevik.app.content.Kid(kid)
            hint.text = context.getString(
                R.string.subscription_hint,
                k.firstname
            )
            if (k.active) {
                title.text =
                    context.getString(
                        R.string.current_subscrition
                    )

                // Null when any link in the nested fragment chain is null, which selects the
                // subtitle variants without a date below.
                val purchaseEndedAt =
                    kid?.kidFilteredInfosItem()?.fragments()
                        ?.kidFilteredInfosItem()?.let { kidFilteredInfosItem ->
                            com.solvevik.app.content.Kid.getPurchaseEndedAt(
                                kidFilteredInfosItem
                            )
                        }
                // The subscription was bought by the signed-in user
                if (k.buyer?.id == context?.getSharedPreferences(
                        "prefs",
                        Context.MODE_PRIVATE
                    )?.getString(
                        "userId",
                        ""
                    )){
                    // The purchase's own endedAt takes precedence, and the date read from the
                    // kid's info is used only when it is null; either way the date is formatted by
                    // Core.getFormatDate.
                    subtitle.text =
                        if (purchaseEndedAt != null) {
                            context.getString(
                                R.string.current_subscrition_desc_exp,
                                Core.getFormatDate(purchase?.endedAt() ?: purchaseEndedAt),
                                product?.getNameProduct(context)
                            )
                        } else {
                            context.getString(
                                R.string.current_subscrition_desc
                            )
                        }
                }else{
                    // When the buyer is null on this path, the subtitle is not written at all.
                    k.buyer?.let {
                        if (purchaseEndedAt != null) {
                            subtitle.text =
                                context.getString(
                                    R.string.subscrition_by_user_ended_at,
                                    k.buyer?.fullName,
                                    Core.getFormatDate(purchaseEndedAt),
                                    product?.getNameProduct(context)
                                )
                        } else {
                            subtitle.text =
                                context.getString(
                                    R.string.current_subscrition_subtitle,
                                    k.buyer?.fullName
                                )
                        }
                    }
                }
            } else {
                // An inactive kid gets the handshake animation in addition to the "no
                // subscription" texts.
                hand_shake.visibility = View.VISIBLE
                hand_shake.playAnimation()
                title.text =
                    context.getString(
                        R.string.no_current_subscrition
                    )
                subtitle.text =
                    context.getString(
                        R.string.no_current_subscrition_subtitle,
                        kid?.firstname()
                    )
            }

            // Each call to load replaces the previous listener, so the click always uses the
            // current kid and purchase.
            mainView.setOnClickListener {
                kid?.let { k ->
                    k.id()?.let {
                        val i = Intent(
                            context,
                            KidDetailsSubscription::class.java
                        )
                        val po = com.solvevik.app.content.Purchase(
                            purchase
                        )
                        i.putExtra(
                            "kid",
                            com.solvevik.app.content.Kid(kid) as Serializable
                        )
                        i.putExtra(
                            "purchase",
                            po as Serializable
                        )
                        // The buyer extra may be null, which the cast to a nullable Serializable
                        // allows.
                        i.putExtra(
                            "buyer",
                            kid?.kidFilteredInfosItem()?.fragments()
                                ?.kidFilteredInfosItem()?.let { kidFilteredInfosItem ->
                                    com.solvevik.app.content.Kid.getBuyer(
                                        kidFilteredInfosItem
                                    )
                                } as Serializable?
                        )
                        context.startActivity(i)
                    }
                }
            }
        }
    }
}
