/*
 * Shows one subscription purchase and lets the user cancel it. onCreateView inflates the layout,
 * then onViewCreated fills the labels from the purchase's product and builds a progress dialog.
 * Cancelling goes through a confirmation dialog, after which unsubscribe switches the host
 * activity's flipper to its progress page and sends the unsubscribe mutation. Its results come
 * back through callbacks that are posted to the main looper before they touch the UI.
 */
package com.solvevik.app.fragments.subscriptions

import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import com.apollographql.apollo.ApolloClient
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.UnsubscribeMutation
import com.solvevik.app.activities.subscription.Subscriptions
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import java.text.NumberFormat

/**
 * Both values arrive through the constructor. A null purchase still reaches Product, and the
 * confirmation dialog then does nothing because it has no id.
 */
class MySubscription(
        var purchase: Purchase? = null,
        var callback: (() -> Unit)? = null
) : Fragment() {

    lateinit var title: TextView
    lateinit var desc: TextView
    lateinit var price: TextView
    lateinit var button: MaterialButton
    lateinit var progress: ProgressDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // The dialog is built here, after initViews, and the failure path of unsubscribe hides it.
        progress = ProgressDialog(requireContext())
        progress.setTitle(getString(R.string.loading))
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.my_subscription, container, false)
    }

    private fun initViews(view: View) {
        title = view.findViewById(R.id.title)
        desc = view.findViewById(R.id.desc)
        price = view.findViewById(R.id.price)
        button = view.findViewById(R.id.button)
        // Labels and the click handler are set only while the fragment has a context.
        getContext()?.let {
            var format: NumberFormat? = null
            // From API 24 the first locale of the configuration list sets the currency symbol and
            // separators. Older versions use the single deprecated locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                format = NumberFormat.getCurrencyInstance(it.resources.configuration.locales.get(0))
            } else {
                @Suppress("DEPRECATION")
                format = NumberFormat.getCurrencyInstance(
                        it.resources.configuration.locale
                )
            }
            val prd = com.solvevik.app.content.Product(purchase?.product()?.fragments()?.product())
            title.text = getString(R.string.subscribed_kid_title, prd.getNameProduct(it), format.format(prd.amount))
            // A null, zero or one chest limit uses the singular text. For example, a limit of 3
            // uses the plural string with 3 inserted.
            if ((prd.chestsLimit ?: 0) <= 1)
                desc.text = getString(R.string.kid_subscription_desc_one)
            else
                desc.text = getString(R.string.kid_subscription_desc, prd.chestsLimit)
            // If there is no intro object, the price text becomes null and the label shows empty.
            price.text = prd.getIntroObj(price.context)?.price
            button.text = getString(R.string.cancel_purchase)
            // The lock icon marks the same non-Stripe purchases that the click handler refuses to
            // cancel.
            if (purchase?.product()?.fragments()?.product()?.source() != "stripe")
                button.icon = button.context.getDrawable(R.drawable.ic_lock_black_24dp)
            button.setOnClickListener({ _ ->
                // Non-Stripe purchases cannot be cancelled from here
                if (this.purchase != null && this.purchase?.product()?.fragments()?.product()?.source() != "stripe") {
                    Core.showDialogResiliationNotAvailable(button.context);
                    return@setOnClickListener
                }

                // Unsubscribe starts only when the user confirms and the purchase has an id.
                Core.simpleDialog(button.context,
                        getString(R.string.dialog_resiliation_title),
                        getString(R.string.dialog_resiliation_desc),
                        getString(R.string.i18n_DUZIMEB),
                        getString(R.string.i18n_PUPEPACH),
                        {
                            purchase?.id()?.let { purchaseId ->
                                unsubscribe(purchaseId, (it.applicationContext as SolveVik).appolo)
                            }
                        }
                )
            })
        }
    }

    /**
     * The host activity must be Subscriptions and must contain viewFlipper and progress views. Any
     * other activity makes the cast throw.
     */
    internal fun unsubscribe(purchaseId: String, appolo: ApolloClient) {
        getContext()?.let {
            val act = (activity as Subscriptions)
            // The progress page is shown by its index inside the flipper.
            act.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild =
                    act.findViewById<ViewFlipper>(R.id.viewFlipper).indexOfChild(act.findViewById<LinearLayout>(R.id.progress))
            ApolloHelper.callbackMutation(it, UnsubscribeMutation(purchaseId), {
                // Mutation callbacks are posted to the main looper because they update views and
                // send broadcasts.
                Handler(getContext()?.mainLooper).post({
                    getContext()?.let {
                        val prd = com.solvevik.app.content.Product(purchase?.product()?.fragments()?.product())
                        // The analytics event is logged only when the product has a Firebase name.
                        prd.getNameFirebaseProduct(requireContext())?.let { titleName ->
                            FirebaseProperties.logEvent(it, FirebaseProperties.Companion.CustomEvent.Resiliation_Subscription, titleName)
                        }
                    }
                    // The broadcast lets other components reload, and the callback lets the owner
                    // react to the cancellation.
                    getContext()?.sendBroadcast(Intent("reloadKid"))
                    this.callback?.invoke()
                })
            }, {
                Handler(getContext()?.mainLooper).post({
                    // On failure the dialog is hidden and a long toast reports an unknown error.
                    progress.hide()
                    Toast.makeText(getContext(), getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                })
            })
        }
    }
}
