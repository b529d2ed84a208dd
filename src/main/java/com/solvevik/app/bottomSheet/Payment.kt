/*
 * Fragment hosted in a CustomBSFragment that shows a product's price and a terms sentence with a
 * tappable link, and runs a purchase when the pay button is pressed. pay charges the product
 * through Billing, sends the returned token in a GraphQL subscribe call, then on the main thread
 * refreshes the user's subscriptions and links the kid's main chest to the new purchase. The host
 * dialog's loader is shown at the start of pay and hidden by paymentError, by the error callbacks
 * and by done. done also hands the kid to callback and dismisses the dialog.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.LinkChestsToPurchaseMutation
import com.solvevik.app.R
import com.solvevik.app.RefreshUserSubscriptionsMutation
import com.solvevik.app.fragment.Product
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.billing.Billing

class Payment(
    var kid: Kid? = null,
    var product: Product?,
    var dialog: CustomBSFragment,
    var callback: (kid: Kid?) -> Unit,
) : Fragment() {
    /**
     * These three views are assigned in initViews during onCreateView, so reading them before the
     * view is created throws UninitializedPropertyAccessException.
     */
    lateinit var payBtn: MaterialButton
    lateinit var subscriptionPrice: TextView
    lateinit var subscriptionDescription: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.payment_bs, container, false)
        initViews(view)
        return view
    }

    fun initViews(view: View) {
        payBtn = view.findViewById(R.id.pay_btn)
        subscriptionPrice = view.findViewById(R.id.subscription_price)
        subscriptionDescription = view.findViewById(R.id.subscription_description)
        // Wraps the GraphQL product in the content Product so that getAmount, given the view's
        // context, supplies the argument for the price string.
        val p = com.solvevik.app.content.Product(product)
        subscriptionPrice.text = getString(R.string.subscrition_price, p.getAmount(view.context))
        subscriptionDescription.text = span()
        // Without LinkMovementMethod the ClickableSpan built in span() would not receive taps.
        subscriptionDescription.movementMethod = LinkMovementMethod.getInstance()
        payBtn.setOnClickListener { pay() }
    }

    /**
     * Builds "intro cgv" and makes the cgv part clickable and underlined. For example, with a
     * 5-character intro and a 10-character cgv, desc.indexOf(cgv) is 6 (after the space), so both
     * spans cover indices 6 to 16.
     */
    private fun span(): SpannableString {
        val intro = getString(R.string.i18n_SSOLAXOR)
        val cgv = getString(R.string.i18n_FELIJAM)
        val desc = "$intro $cgv"
        val cgvSpan = SpannableString(desc)

        cgvSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val content = getString(R.string.about_tor)
                val bottomSheetFragment = AboutBS.newInstance(content, R.raw.cgv)
                // Opens the terms as a child bottom sheet of this fragment, tagged "cgu", with the
                // about_tor text and the raw cgv resource.
                bottomSheetFragment.show(childFragmentManager, "cgu")
            }
        }, desc.indexOf(cgv), desc.indexOf(cgv) + cgv.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        cgvSpan.setSpan(UnderlineSpan(), desc.indexOf(cgv), desc.indexOf(cgv) + cgv.length, 0)
        return cgvSpan
    }


    override fun onDetach() {
        super.onDetach()

    }

    /**
     * Returns without showing the loader when the fragment is detached or the product has no id.
     * If Billing.charge gives no token, paymentError hides the loader that was just shown.
     */
    private fun pay() {
        val ctx = context ?: return
        val productId = product?.id() ?: return
        dialog.showLoader()
        // the billing service answers a payment token only once the card is charged
        val token = Billing.charge(productId) ?: return paymentError(ctx)
        // Both subscribe callbacks post to a Handler on ctx.mainLooper, so loader and dialog
        // changes run on the main thread.
        GraphQL().subscribe(Core.getApollo(ctx), productId, token, { _, _ ->
            Handler(ctx.mainLooper).post { paymentError(ctx) }
        }, { subscribed ->
            val purchaseId = subscribed?.purchase()?.id()
            Handler(ctx.mainLooper).post {
                // The id passed to the refresh callback is ignored. linkKid uses the purchase id
                // returned by subscribe.
                if (purchaseId == null) paymentError(ctx) else refreshUserSubscription { linkKid(ctx, purchaseId) }
            }
        })
    }

    /**
     * Hides the loader, then reports a fixed error key through Core.handleErrorMutation with an
     * empty completion.
     */
    private fun paymentError(ctx: Context) {
        dialog.hideLoader()
        Core.handleErrorMutation(listOf("mc_0039_stripe_payment_error"), ctx) {}
    }

    private fun linkKid(ctx: Context, purchaseId: String) {
        // With no kid or no main chest, linking is skipped and the flow finishes at once. On a
        // mutation error only the loader is hidden, so the dialog stays open and callback is not
        // invoked.
        val chestId = kid?.mainChest?.id ?: return done()
        ApolloHelper.callbackMutation(ctx, LinkChestsToPurchaseMutation(purchaseId, listOf(chestId)), { done() },
            { dialog.hideLoader() })
    }

    /**
     * Order: hide the loader, hand the kid to callback, then dismiss the host dialog.
     */
    private fun done() {
        dialog.hideLoader()
        callback(kid)
        dialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Reads userId from the private "prefs" preferences, defaulting to an empty string, and runs
     * RefreshUserSubscriptionsMutation. callback runs only when the response carries an active
     * payable purchase id. Without a context nothing is sent.
     */
    fun refreshUserSubscription(callback: (purchaseId: String) -> Unit) {
        context?.let { ctx ->
            val prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            val userId = prefs.getString("userId", "")
            if (userId != null) {
                ApolloHelper.callbackMutation(
                    ctx,
                    RefreshUserSubscriptionsMutation(userId),
                    { response ->
                        response.refreshUserSubscriptions()?.user()?.activePayablePurchase()?.id()?.let { purchaseId ->
                            callback.invoke(purchaseId)
                        }
                    },
                    callbackError = { errors ->
                        context?.let {
                            // The dialog is shown only if the fragment still has a context. The
                            // loader is hidden either way.
                            Core.simpleDialog(it, getString(R.string.internal_error), "") {}
                        }
                        dialog.hideLoader()
                    })
            }
        }
    }

}
