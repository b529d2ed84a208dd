/*
 * Binds a nullable list of KidLight items to list_children_photo rows. Each row shows an avatar,
 * the kid's first name and a subtitle chosen by the TypeList mode, and inactive kids are dimmed. A
 * tap passes the item to callbackClick. Because items and type are var, a caller can replace them,
 * but changes appear only once the adapter is notified.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.Core

class KidsAdapter(var items: List<KidLight>?, val context: Context, var type: TypeList, val callbackClick: (KidLight) ->  Unit) : RecyclerView.Adapter<KidsAdapterHolder>() {
    override fun onBindViewHolder(holder: KidsAdapterHolder, position: Int) {
        val kid = items?.get(position)
        // Takes the first kid-user of type SUPERVISOR. If there is none, the NOT_SUPERVISOR
        // subtitle is null.
        val kidUsersSupervisor = kid?.kidUsers()?.find { it.fragments().kidUsers().kidUserType() == EnumKidUser.SUPERVISOR }?.fragments()?.kidUsers()
        kid?.let {
            val avatar = it.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Kid.getAvatar(it) }
            Core.loadImage(context, "kid", avatar, holder.image)
            holder.title?.text = it.firstname()
            holder.subtitle.apply {
                // For example, in MODE_SUPERVISOR an inactive kid shows
                // choose_kid_universe_disabled, and any other mode gets empty text.
                text = when(type) {
                    TypeList.MODE_SUPERVISOR -> if (it.active()) context.getString(R.string.universe_activated) else context.getString(R.string.choose_kid_universe_disabled)
                    TypeList.NOT_SUPERVISOR -> kidUsersSupervisor?.user()?.fragments()?.user()?.firstname()?.let { firstname -> context.getString(R.string.supervised_by, firstname) }
                    else -> ""
                }
                // Inactive kids are drawn at 30% opacity in every mode.
                holder.view.alpha = if (it.active()) 1f else 0.3f
                visibility = View.VISIBLE
            }
            holder.main_view.setOnClickListener { _ -> callbackClick(it) }
            
        }
    }

    /**
     * A null list counts as empty, so nothing is bound.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsAdapterHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.list_children_photo, parent, false)
        return KidsAdapterHolder(view)
    }
}
