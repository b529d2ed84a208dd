/*
 * Shows a list of Info rows in a RecyclerView, inflating each row from info_view into an
 * InfoHolder and copying the item's fields into it at bind time.
 */
package com.solvevik.app.activities.kids

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R

class InfoAdapter(var context: Context, var list: List<Info>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
 override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
  val mLayout: View = LayoutInflater.from(context).inflate(R.layout.info_view, parent, false)
  return InfoHolder(mLayout)
 }

 override fun getItemCount(): Int {
  return list.size
 }

 /**
  * The cast relies on onCreateViewHolder always returning an InfoHolder.
  */
 override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
  (holder as InfoHolder).let { info ->
   val detailsBooking: Info = list[position]
   info.title.text = detailsBooking.title
   info.value.text = detailsBooking.value
   // Clears the reused image first, so a row whose icon is null shows no icon left over from an
   // earlier item.
   info.icon.setImageDrawable(null)
   detailsBooking.icon?.let {
    info.icon.setImageDrawable(info.icon.context.getDrawable(it))
   }
  }
 }

}
