/*
 * Binds InfoSetting rows into info_settings views through InfoSettingAdapterHolder, and tapping a
 * row's main view runs that item's callback.
 */
package com.solvevik.app.fragments.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class InfoSettingAdapter(
    var items: List<InfoSetting>,
    val context: Context
): RecyclerView.Adapter<InfoSettingAdapterHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoSettingAdapterHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.info_settings, parent, false)
        return InfoSettingAdapterHolder(view)
    }
    override fun onBindViewHolder(holder: InfoSettingAdapterHolder, position: Int) {
        val item = items[position] ?: return
        holder.title.text = item.title
        // The listener is set again on every bind, so a recycled view calls the callback of the
        // item it now shows.
        holder.mainView.setOnClickListener {
            item.callback()
        }
        // The subtitle is written and made visible only when it is set, and a null subtitle leaves
        // that view as it is.
        if (item.subtitle != null){
            holder.subtitle.text = item.subtitle
            holder.subtitle.visibility = View.VISIBLE
        }
    }
}
