/*
 * Binds each user of listKid into a check-box row and keeps the ticked users in a set owned by the
 * adapter. A recycled row therefore shows its own user's state rather than the previous one's.
 * Each tick or untick updates that set first and is then reported to itemCheckListener.
 */
package com.solvevik.app.bottomSheet.tribe

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.adapter.ChooseKidsAdapterHolder
import com.solvevik.app.content.User
import com.solvevik.app.utils.Core

/** The adults of the kid's siblings, each with a check box to add them to the kid's tribe. */
class KidUserAdapter(
    val listKid: List<User>,
    val context: Context,
    val itemCheckListener: OnItemCheckListener
) : RecyclerView.Adapter<ChooseKidsAdapterHolder>() {
    /**
     * Selection lives here and not in the rows; membership follows User's equals.
     */
    private val checked = mutableSetOf<User>()

    override fun getItemCount(): Int = listKid.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseKidsAdapterHolder =
        ChooseKidsAdapterHolder(LayoutInflater.from(context).inflate(R.layout.checkboxes_kids, parent, false))

    override fun onBindViewHolder(holder: ChooseKidsAdapterHolder, position: Int) {
        val user = listKid[position]
        holder.name.text = user.fullName
        Core.loadImage(context, "adulte", user.urlToUserAvatar, holder.image)
        // The old listener is detached first, because setting isChecked on a recycled row would
        // otherwise fire the previous user's listener and add or remove the wrong user.
        holder.checkbox.setOnCheckedChangeListener(null)
        holder.checkbox.isChecked = user in checked
        holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                checked.add(user)
                itemCheckListener.onItemCheck(user)
            } else {
                checked.remove(user)
                itemCheckListener.onItemUncheck(user)
            }
        }
        // A tap anywhere on the row toggles the box, which runs the listener above, so the set and
        // itemCheckListener stay in step.
        holder.view.setOnClickListener { holder.checkbox.isChecked = !holder.checkbox.isChecked }
    }
}
