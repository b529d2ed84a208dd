/*
 * Lists kids covered by an offer. Each row shows the name and avatar, a subtitle with the purchase
 * end date and product name, and a subscribe button. Only the button is interactive, and it passes
 * the row's KidPurchase to the callback. The subtitle is built inside a try block, so any failure
 * in date parsing or formatting skips the whole subtitle update, including making it visible.
 */
package com.solvevik.app.activities.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.KidPurchase
import com.solvevik.app.utils.Core
import java.text.SimpleDateFormat

class KidsPurchaseByOfferAdapter(
    var items: List<KidPurchase>?,
    val context: Context,
    val callback: (KidPurchase) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val kid = items?.get(position)
        if (kid != null) {

            (holder as KidsPurchaseByOfferHolder).title.text = kid.firstname()
            // Subtitle shows the reformatted end date and product name; any failure leaves it untouched
            try {
                // The input pattern is year-month-day and the output is day, full month name,
                // year. Both use the default locale, so month names follow the device language.
                val parser = SimpleDateFormat("yyyy-MM-dd")
                val outputPattern = "dd MMMM yyyy"
                // A null or malformed endedAt makes parse throw, which lands in the empty catch
                // before the subtitle text or visibility is touched.
                val date = parser.parse(kid.purchase()?.fragments()?.purchase()?.endedAt())
                val string = SimpleDateFormat(outputPattern).format(date)

                val purchase = com.solvevik.app.content.Purchase(
                    kid.purchase()?.fragments()?.purchase()
                )

                holder.subtitle.text = holder.subtitle.context.getString(
                    R.string.offer_item_subtitle,
                    string,
                    purchase.product?.getNameProduct(holder.subtitle.context)
                )
                holder.subtitle.visibility = View.VISIBLE
            }catch (e: Exception) {}

            with(holder.btn) {
                text = context.getString(R.string.offer_item_subscribe_kid)
                // The listener is re-set on each bind and captures the current row's kid.
                setOnClickListener {
                    callback(kid)
                }
            }
            // Disabling the row leaves the subscribe button as the only tappable element.
            holder.main_view.isEnabled = false
            Core.loadImage(
                context,
                "kid",
                Kid.getAvatar(kid.kidFilteredInfosItem().fragments().kidFilteredInfosItem()),
                (holder as KidsPurchaseByOfferHolder).image
            )
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Inflates kid_with_button and always returns KidsPurchaseByOfferHolder, which the cast in
     * onBindViewHolder expects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsPurchaseByOfferHolder {
        return KidsPurchaseByOfferHolder(
            LayoutInflater.from(context).inflate(R.layout.kid_with_button, parent, false)
        )
    }
}
