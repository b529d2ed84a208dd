package com.solvevik.app.bottomSheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.RefreshUserSubscriptionsMutation
import com.solvevik.app.fragment.Product
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core

class Payment(
    var kid: Kid? = null,
    var product: Product?,
    var dialog: CustomBSFragment,
    var callback: (kid: Kid) -> Unit,
) : Fragment() {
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
    }

    private fun span(): SpannableString {
        val intro = getString(R.string.i18n_SSOLAXOR)
        val cgv = getString(R.string.i18n_FELIJAM)
        val desc = "$intro $cgv"
        val cgvSpan = SpannableString(desc)

        cgvSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val content = getString(R.string.about_tor)
                val bottomSheetFragment = AboutBS.newInstance(content, R.raw.cgv)
                bottomSheetFragment.show(childFragmentManager, "cgu")
            }
        }, desc.indexOf(cgv), desc.indexOf(cgv) + cgv.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        cgvSpan.setSpan(UnderlineSpan(), desc.indexOf(cgv), desc.indexOf(cgv) + cgv.length, 0)
        return cgvSpan
    }


    override fun onDetach() {
        super.onDetach()

    }

    private fun pay() {


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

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
                    onError = { errors ->
                        context?.let {
                            Core.simpleDialog(it, getString(R.string.internal_error), "") {}
                        }
                        dialog.hideLoader()
                    })
            }
        }
    }

}
