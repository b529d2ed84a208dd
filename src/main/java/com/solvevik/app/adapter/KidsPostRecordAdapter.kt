/*
 * Lists Realm Kid records as list_children_photo rows. Each bound row loads the kid's avatar
 * through Core.loadImage, shows the arrow, and fills in a title formatted with the kid's name and
 * a fixed no_customization subtitle. Tapping the row's main_view passes the Kid to callbackClick,
 * and the row count follows the nullable collection.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solvevik.app.R
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

class KidsPostRecordAdapter(
    var items: OrderedRealmCollection<Kid>?,
    val context: Context,
    val callbackClick:(kid: Kid) -> Unit,
    autoUpdate: Boolean
) : RealmRecyclerViewAdapter<Kid, KidsPostRecordAdapterHolder>(items, autoUpdate) {

    override fun onBindViewHolder(holder: KidsPostRecordAdapterHolder, position: Int) {
        val kid: Kid? = items?.get(position)

        if (kid != null) {
            Core.loadImage(context, "kid", items?.get(position)?.urlToKidAvatar, holder.image)
            holder.arrow.visibility  = View.VISIBLE
            // The kid's name is the format argument of post_record_customize_kid.
            holder.title?.text = context.getString(R.string.post_record_customize_kid, kid.name)
            holder.subtitle?.text = context.getString(R.string.no_customization)
        }

        holder.main_view.setOnClickListener {
            callbackClick(kid!!)
        }
    }

    override fun getItemCount(): Int {
        // A null collection gives zero rows.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsPostRecordAdapterHolder {
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.list_children_photo, parent, false)
        return KidsPostRecordAdapterHolder(itemView)
    }
}
