/*
 * Fills one block of a child's subscription details page. A "type" string selects the block:
 * "subscription" shows the product, "buyer" shows who paid. newInstance stores the type in the
 * argument Bundle, onCreate reads it back, and initViews runs from onViewCreated once the layout
 * is inflated. Both blocks read the child through getKid() on the hosting activity, so the
 * fragment must be hosted by KidDetailsSubscription.
 */
package com.solvevik.app.fragments.subscriptions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solvevik.app.R
import com.solvevik.app.activities.kids.KidDetailsSubscription
import com.solvevik.app.utils.Core

class SubscriptionDetailsItem : Fragment() {
    /**
     * Read from the arguments in onCreate, so it is already set when initViews runs; null when the
     * fragment was built without newInstance.
     */
    var type: String? = null

    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var image: ImageView

    companion object {
        fun newInstance(typeBloc: String): SubscriptionDetailsItem {
            val fragment = SubscriptionDetailsItem()
            val args = Bundle(1).apply {
                putString("type", typeBloc) // Ajoute l'argument "type" à la Bundle
            }
            fragment.arguments = args // Associe la Bundle au fragment
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Récupère les arguments passés au fragment
        type = arguments?.getString("type")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.list_children_photo, container, false)
    }

    fun initViews(view: View) {
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        image = view.findViewById(R.id.image)

        // A null or unknown type matches no branch and leaves the inflated layout's default texts
        // and image.
        when(type) {
            "subscription" -> {
                // The cast throws if the fragment is hosted by any other activity.
                val kid = (activity as KidDetailsSubscription).getKid()

                title.text = getString(R.string.details_subscription_subscribe_subscription_title)

                // A null child gives false here, so the amount branch runs with null product
                // values.
                val endedOffer = kid?.purchaseEndedAt != null

                val nameProduct = kid?.product?.getNameProduct(subtitle.context)

                if(endedOffer) {
                    // When purchaseEndedAt is set, only the product name is formatted in;
                    // otherwise the amount is passed as well.
                    subtitle.text = getString(R.string.i18n_BUDUFUJ, nameProduct)
                } else {
                    subtitle.text = getString(R.string.i18n_ZEZAFOSS, nameProduct, kid?.product?.getAmount(subtitle.context))
                }

                subtitle.visibility = View.VISIBLE
                kid?.product?.getImageProduct()?.let { image.setImageResource(it) }
            }
            "buyer" -> {
                val kid = (activity as KidDetailsSubscription).getKid()

                title.text = getString(R.string.details_subscription_subscribe_buyer_title)

                // A missing userId reads as the empty string, so a null child or buyer id never
                // matches and the full name branch runs.
                val isMe = kid?.buyer?.id == subtitle.context?.getSharedPreferences("prefs", Context.MODE_PRIVATE)?.getString("userId", "")

                subtitle.text = if(isMe) {
                    getString(R.string.i18n_ZOBUXUP)
                } else {
                    kid?.buyer?.fullName
                }
                subtitle.visibility = View.VISIBLE
                // context is null once the fragment is detached, and the avatar load is then
                // skipped.
                context?.let {
                    Core.loadImage(it, "adulte", kid?.buyer?.urlToUserAvatar, image)
                }
            }
        }
    }

}
