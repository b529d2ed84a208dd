/*
 * Shows a list of chest items, each holding a story, as one section of a sectioned RecyclerView.
 * getItemViewHolder makes a ChestItemHolder, and onBindItemViewHolder fills it with the item's
 * delivery date, book cover, badges and click handler. It uses one of two layouts, chosen by
 * showUser. A tap calls play. If kid is active, play fetches the story through GraphQL and opens
 * StoryPlayerKid; otherwise it shows a subscription dialog. Badge colours cycle by position
 * through two parallel lists.
 */
package com.solvevik.app.activities.chest

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.story.StoryPlayerKid
import com.solvevik.app.content.Kid
import com.solvevik.app.fragment.ChestItem
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Story
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.GlideApp
import com.solvevik.app.utils.GlideNoTokenUrl
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * items is read by position and never copied. context is used for strings, colours, Glide loads,
 * dialogs and startActivity, so it must be able to show UI.
 */
class SectionChest(var items : List<ChestItem>, var kid : Kid, var showUser: Boolean,val context: Context) :  Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.chest_item)
        .build()
) {

    /**
     * Badge stroke and background colours. These are matched by index with colorsTxt, and both
     * lists need at least seven entries because getColorPosition returns 0 to 6.
     */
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
     * Text colours paired with colors. For example, position 8 gives index 1, so kidPurple is
     * paired with kidPurpletxt.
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

    /**
     * The count sets how many positions get bound, and onBindItemViewHolder uses each position
     * directly as an index into items.
     */
    override fun getContentItemsTotal(): Int {
        return items.size
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left untouched.
        if (holder is ChestItemHolder) {
            val currentColor = colors[getColorPosition(position)]
            val currentTxtColor = colorsTxt[getColorPosition(position)]
            val item = items[position]
            // The cast is unchecked: an item whose payload is not a story throws
            // ClassCastException here.
            val story = item.item() as ChestItem.AsStory
            val id = item.id()

            if(showUser) {
                val surname =  item.kidUserSurname()

                // Every step of the avatar URL chain may be null, so a null URL reaches
                // Core.loadImage.
                Core.loadImage(context, "adulte",  story.fragments().storylight()?.user()?.fragments()?.user()?.urlToUserAvatar(), holder.image)

                var formattedDate = ""
                try {
                    // The pattern expects a numeric zone offset such as +0100. A null or
                    // unparseable deliveredAt is caught, which leaves formattedDate empty so the
                    // title still renders.
                    val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    val date: Date? = dateFormat.parse(item.deliveredAt())
                    formattedDate = date?.let { SimpleDateFormat("dd MMMM yyyy").format(it.time) } ?: ""
                } catch (exception: Exception){

                }
                holder.title.text = context.getString(R.string.chest_item_title, formattedDate)

                // The cover is loaded only when the story, book and URL are all present.
                story.fragments().storylight()?.book()?.urlToCover()?.let {
                    setImage(it, holder.book_image)
                }
                // This label matches play's branching: an active kid plays the story, and an
                // inactive kid gets the subscription dialog instead.
                holder.badgeBook.text = if(kid.active){ holder.badgeBook.context.getString(R.string.chest_item_play) } else{ holder.badgeBook.context.getString(R.string.chest_item_subscribe) }

                // The listener captures this bind's surname and id. If storylight is null, a tap
                // does nothing.
                holder.mainView.setOnClickListener {
                    story.fragments().storylight()?.let {
                        play(it, surname, id)
                    }
                }

                // Set Badge
                holder.circle.setStrokeColor(
                    holder.circle.resources.getColor(
                        currentColor,
                        holder.circle.context.theme
                    )
                )

                // If surname is null or empty, the badge falls back to the story user's first
                // name.
                holder.badge.text = if (!surname.isNullOrEmpty()) {
                    surname
                } else {
                    story.fragments().storylight()?.user()?.fragments()?.user()?.firstname()
                }

                holder.badge.setTextColor(
                    holder.badge.resources.getColor(
                        currentTxtColor,
                        holder.badge.context.theme
                    )
                )

                // The background tint uses the same colour as the circle stroke, while the text
                // uses the paired darker entry.
                holder.badge.backgroundTintList = ColorStateList.valueOf(
                    holder.badge.resources.getColor(
                        currentColor,
                        holder.badge.context.theme
                    )
                )
            }else{
                // Surname is not shown in this layout, but play still passes it on and uses it in
                // the tribe-details dialog.
                val surname = item.kidUserSurname()

                holder.userpart.visibility = View.GONE

                var formattedDate = ""
                try {
                    val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    val date: Date? = dateFormat.parse(item.deliveredAt())
                    formattedDate = date?.let { SimpleDateFormat("dd MMMM yyyy").format(it.time) } ?: ""
                } catch (exception: Exception){

                }

                story.fragments().storylight()?.book()?.urlToCover()?.let {
                    setImage(it, holder.book_image)
                }

                holder.title.text = holder.title.context.getString(R.string.chest_item_title, formattedDate)
                // The title is stretched to the full height to fill the space left by the hidden
                // user part.
                val lp = holder.title.layoutParams
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                holder.title.layoutParams = lp
                holder.badgeBook.text = if(kid.active){ holder.badgeBook.context.getString(R.string.chest_item_play) } else{ holder.badgeBook.context.getString(R.string.chest_item_subscribe) }

                holder.mainView.setOnClickListener {
                    story.fragments().storylight()?.let {
                        play(it, surname, id)
                    }
                }

                // This without-user string, formatted with the same date, is the title that
                // remains on screen.
                holder.title.text = context.getString(R.string.chest_item_without_user_title, formattedDate)
            }
        }
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ChestItemHolder(view)
    }

    /**
     * This wraps every position onto the seven colour slots; for example, position 9 gives 2,
     * which is kidOrange.
     */
    private fun getColorPosition(position: Int) = position % 7

    /**
     * The spinner placeholder is smaller on tablets (stroke 4, radius 10) than on phones (8, 25).
     * It is started before the Glide load so it animates while it is shown.
     */
    fun setImage(url: String, imageView: ImageView){
        val circularProgressDrawable = CircularProgressDrawable(context)
        if(context.resources.getBoolean(R.bool.isTablet)) {
            circularProgressDrawable.setStrokeWidth(4.0f)
            circularProgressDrawable.setCenterRadius(10.0f)
        }else{
            circularProgressDrawable.setStrokeWidth(8.0f)
            circularProgressDrawable.setCenterRadius(25.0f)
        }
        circularProgressDrawable.setColorSchemeColors(
            context.resources.getColor(
                R.color.colorPrimary,
                context.theme
            )
        )
        circularProgressDrawable.start()
        val glideUrl = GlideNoTokenUrl(url)
        GlideApp.with(context)
            .load(glideUrl)
            .placeholder(circularProgressDrawable)
            .into(imageView)

    }

    /**
     * For an active kid, this shows a progress dialog and fetches the story by its id. Both
     * callbacks post to the main looper, so the toast, dialog and activity start run on the UI
     * thread. Each path hides the progress dialog when it finishes.
     */
    fun play(story: com.solvevik.app.fragment.Storylight, surname : String? , chestItemId : String){
        if(kid.active){
            val progress = ProgressDialog(context)
            progress.setTitle(context.getString(R.string.loading))
            progress.show()
            val gql = GraphQL()
            gql.fetchMyStories(context, (context.applicationContext as SolveVik).appolo, story.id(), {
                Handler(context.mainLooper).post {
                    Toast.makeText(
                        context,
                        context.getString(R.string.unknown_error),
                        Toast.LENGTH_LONG
                    ).show()
                    progress.hide()

                }
            }, { stories: Story ->
                Handler(context.mainLooper).post {
                    val intent = Intent(context, StoryPlayerKid::class.java)
                    // The player receives the id of the fetched Story, not the Storylight
                    // fragment's id.
                    intent.putExtra("story", stories.id)
                    intent.putExtra("chestItemId", chestItemId)
                    intent.putExtra("surname", surname)
                    // The user extra is built from the Storylight's user fragment, which may be
                    // null.
                    intent.putExtra("user",
                        com.solvevik.app.content.User(story.user()?.fragments()?.user()) as Serializable)
                    intent.putExtra("kid", kid)
                    context.startActivity(intent)
                    progress.hide()
                }
            })
        }else{
            // The dialog is chosen by the same showUser flag as the layout. The chest version
            // names the kid's supervisor, and the other version names the surname. Both positive
            // buttons only dismiss the dialog.
            if(showUser){
                AlertDialog.Builder(context).also {
                    it.setTitle(it.context.getString(R.string.my_chest_warning_subscription_title))
                    it.setMessage(it.context.getString(R.string.my_chest_warning_subscription_desc, kid.supervisor?.firstname ))
                    it.setPositiveButton(it.context.getString(R.string.my_chest_warning_subscription_button)) { _, _ ->

                    }
                }.create().show()
            }else{
                AlertDialog.Builder(context).also {
                    it.setTitle(it.context.getString(R.string.my_tribedetails_warning_subscription_title))
                    it.setMessage(it.context.getString(R.string.my_tribedetails_warning_subscription_desc, surname ))
                    it.setPositiveButton(it.context.getString(R.string.my_tribedetails_warning_subscription_button)) { _, _ ->

                    }
                }.create().show()
            }
        }
    }


}
