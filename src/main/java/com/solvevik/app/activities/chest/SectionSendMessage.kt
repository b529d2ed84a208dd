/*
 * Fills one section of a sectioned RecyclerView with KidUsers rows, each of which starts recording
 * a message. Binding a row loads the user's avatar, picks a stroke and badge colour and a text
 * colour from two parallel palettes by row position, and labels the badge. Tapping a row opens
 * RecordMessage with the kid's id, active flag, main chest id and the user.
 */
package com.solvevik.app.activities.chest

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.content.KidUsers
import com.solvevik.app.utils.Core
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import java.io.Serializable

/**
 * Every row inflates send_message_item and is wrapped in a TribeItemHolder.
 */
class SectionSendMessage(var items: List<KidUsers>?, var kid: Kid, val context: Context) : Section(SectionParameters.builder()
        .itemResourceId(R.layout.send_message_item)
        .build()) {

    var colors: ArrayList<Int> = arrayListOf(
            R.color.kidPink,
            R.color.kidPurple,
            R.color.kidOrange,
            R.color.kidLime,
            R.color.kidNavy,
            R.color.kidBlue,
            R.color.kidTeal
    )

    /**
     * Kept index-aligned with colors, so the same index yields a background shade and its matching
     * text shade.
     */
    var colorsTxt: ArrayList<Int> = arrayListOf(
            R.color.kidPinktxt,
            R.color.kidPurpletxt,
            R.color.kidOrangetxt,
            R.color.kidLimetxt,
            R.color.kidNavytxt,
            R.color.kidBluetxt,
            R.color.kidTealtxt
    )

    override fun getContentItemsTotal(): Int {
        // A null list shows as an empty section rather than failing.
        return if (items != null) items!!.size else 0
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return TribeItemHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is TribeItemHolder){
            items?.get(position)?.let {
                Core.loadImage(context,"adulte",it.user.urlToUserAvatar,holder.image)
                val currentColor = colors.get(getColorPosition(position))
                val currentTxtColor = colorsTxt.get(getColorPosition(position))
                holder.circle.strokeColor = holder.circle.resources.getColor(currentColor, holder.circle.context.theme)
                // A null or empty surname falls back to the user's first name.
                holder.badge.text = if(it.surname != null && it.surname != "") it.surname else it.user.firstname
                holder.badge.setTextColor(holder.badge.resources.getColor(currentTxtColor, holder.badge.context.theme))
                holder.badge.backgroundTintList = ColorStateList.valueOf(holder.badge.resources.getColor(currentColor, holder.badge.context.theme))

                holder.clickableView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val i = Intent(context, RecordMessage::class.java)
                        i.putExtra("kid",kid.id)
                        i.putExtra("activatedKid", kid.active)
                        // Without a main chest the extra is put as null.
                        i.putExtra("chestId", kid.mainChest?.id)
                        // The cast selects the Serializable overload of putExtra.
                        i.putExtra("user", it.user as Serializable)
                        context.startActivity(i)
                    }
                })
            }
        }
    }

    /**
     * Cycles through the seven palette entries, matching both list sizes; position 9 gives 9 % 7 =
     * 2, kidOrange with kidOrangetxt.
     */
    fun getColorPosition(position: Int): Int {
        return position % 7
    }
}
