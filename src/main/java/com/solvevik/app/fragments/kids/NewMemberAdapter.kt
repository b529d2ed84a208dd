/*
 * RecyclerView adapter listing users linked to a kid, each row with accept and refuse buttons.
 * Each button opens a confirmation dialog through Core.simpleDialog. Confirming sends an
 * UpdateKidUserMutation via ApolloHelper with the new status: "user" for accept, "refused" for
 * refuse. The owner's callback is passed on with each mutation request.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.api.Input
import com.solvevik.app.R
import com.solvevik.app.UpdateKidUserMutation
import com.solvevik.app.content.Kid
import com.solvevik.app.content.KidUsers
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core

class NewMemberAdapter (
    var items: List<KidUsers>?,
    val kid: Kid?,
    val context: Context,
    val callback: () -> Unit
) : RecyclerView.Adapter<NewMemberAdapterHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewMemberAdapterHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.accept_user, parent, false)
        return NewMemberAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so nothing is shown.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: NewMemberAdapterHolder, position: Int) {
        // items is a public var, so each bind reads from whatever list is current at that moment.
        val item = items?.get(position)

        // The background is set again on every bind, because a recycled holder keeps whatever an
        // earlier row gave it.
        holder.main_view.background = context.getDrawable(R.drawable.blank)

        item?.let {
            Core.loadImage(context, "adulte", it.user.urlToUserAvatar, holder.image)
            // holder.title is nullable; when it is absent, the full name is skipped.
            holder.title?.text = "${it.user.firstname} ${it.user.lastname}"
            holder.subtitle.text = it.surname
            holder.subtitle.visibility = View.VISIBLE
            holder.accept.icon = context.getDrawable(R.drawable.ic_check_black_24dp)
            holder.accept.setOnClickListener {
                val title = context.getString(R.string.confirm_accept_user_title,
                    item.user.firstname)
                val message = context.getString(R.string.confirm_accept_user_message,
                    item.user.firstname, kid?.firstname)
                val refuse = context.getString(R.string.confirm_accept_user_buttonrefuse)
                val accept = context.getString(R.string.confirm_accept_user_buttonaccept)
                Core.simpleDialog(context, title, message, refuse, accept) {
                    updateKidUser(item, "user")
                }
            }
            holder.refuse.icon = context.getDrawable(R.drawable.ic_baseline_clear_24)
            holder.refuse.setOnClickListener {
                // The buyer of the kid's account cannot be refused; only inform the user
                if (kid?.buyer?.id == item.user.id) {
                        // Called with three strings and an empty action, so dismissing it sends no
                        // mutation.
                        Core.simpleDialog(
                            context,
                            context.getString(R.string.i18n_SSOTANUD),
                            context.getString(
                                R.string.i18n_PUXOZON,
                                item.user.firstname,
                                kid?.firstname
                            ),
                            context.getString(R.string.i18n_FUBESSEJ)
                        ) {
                    }
                } else {
                    val title = context.getString(R.string.confirm_refuse_user_title,
                        item.user.firstname)
                    val message = context.getString(R.string.confirm_refuse_user_message,
                        item.user.firstname, kid?.firstname)
                    val refuse = context.getString(R.string.confirm_refuse_user_buttonrefuse)
                    val accept = context.getString(R.string.confirm_refuse_user_buttonaccept)
                    Core.simpleDialog(context, title, message, refuse, accept) {
                        updateKidUser(item, "refused")
                    }
                }
            }
        }
    }

    /**
     * Builds the mutation from the row's id, the status string mapped to EnumKidUser by
     * safeValueOf, and an explicitly null third input. It then hands the mutation to ApolloHelper
     * with a lambda that calls callback.
     */
    private fun updateKidUser(item: KidUsers, type: String) {
        val mutationList = UpdateKidUserMutation(
            item.id, Input.fromNullable(EnumKidUser.safeValueOf(type)),
            Input.fromNullable(null)
        )
        ApolloHelper.callbackMutation(context, mutationList, {
            callback()
        })
    }
}
