/*
 * Shows KidPurchase rows in the same checkbox layout as the Kid chooser. The box only changes
 * through a row tap, and enabledCheckbox decides whether a tap may check a box. Each change is
 * reported to itemcheckListener.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.KidPurchase
import com.solvevik.app.utils.Core

class ChooseKidsPurchaseAdapter(
    var items: List<KidPurchase>?,
    val context: Context,
    var itemcheckListener: OnItemCheckKidPurchaseListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var enabledCheckbox: Boolean = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val kid = items?.get(position)
        kid?.let {
            // onCreateViewHolder only creates ChooseKidsAdapterHolder, so this cast holds.
            holder as ChooseKidsAdapterHolder
            holder.name?.text = kid.firstname()
            // The avatar comes from the nested kid fragment; a null anywhere in the chain passes
            // null to loadImage.
            Core.loadImage(context, "kid", items?.get(position)?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Kid.getAvatar(it) }, holder.image)

            // With the box not clickable, every toggle goes through the row click handler below.
            holder.checkbox.isClickable = false

            holder.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    itemcheckListener.onItemCheck(kid)
                } else {
                    itemcheckListener.onItemUncheck(kid)
                }
            }

            holder.view.setOnClickListener {
                val checkBox = holder.checkbox as CheckBox
                // Unchecking is always allowed. With enabledCheckbox false, a checked box becomes
                // unchecked and an unchecked box stays as it is.
                if (enabledCheckbox || holder.checkbox.isChecked) {
                    checkBox.isChecked = !checkBox.isChecked
                }
            }
        }
    }

    fun setEnabledCheck(enabled: Boolean) {
        // Rows read the flag when they are tapped, so no rebind is needed after it changes.
        if (enabledCheckbox != enabled) {
            enabledCheckbox = enabled
        }
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseKidsAdapterHolder {
        val v = LayoutInflater
            .from(context)
            .inflate(R.layout.checkboxes_kids, parent, false)
        return ChooseKidsAdapterHolder(v)
    }


}
