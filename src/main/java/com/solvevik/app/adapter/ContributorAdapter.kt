/*
 * Binds a list of contributions into cards in a RecyclerView, showing each contributor's name, a
 * localized role label, a description and an avatar. On phones, tapping a card switches between a
 * cropped and a full description. The adapter keeps the expanded positions itself, so rebinding
 * restores each card's state. On tablets the name moves into the type line and tapping does
 * nothing. Opinion entries show the contributor name in the type line and the contribution's own
 * description.
 */
package com.solvevik.app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.R
import com.solvevik.app.models.Contribution
import com.solvevik.app.utils.Core

class ContributorAdapter(val items: List<Contribution>?, val context: Context)  : RecyclerView.Adapter<ContributorAdapterHolder>() {

    /**
     * Adapter positions whose description is expanded on phones; onBindViewHolder reads this so
     * recycled holders show the right state.
     */
    private val expandedPositions = mutableSetOf<Int>()

    override fun onBindViewHolder(holder: ContributorAdapterHolder, @SuppressLint("RecyclerView") position: Int) {

        holder.fullText?.text = items?.get(position)?.contributor?.description ?: ""

        // On tablets the type line gets the role label, then ", ", then the name, falling back to
        // the title and then to empty text.
        if(context.resources.getBoolean(R.bool.isTablet)) {

            holder.name.text = ""

            holder.type?.text = formattedContributorType(items?.get(position)?.contributionType, items?.get(position)?.contributor?.title) + ", " + (items?.get(position)?.contributor?.name ?: items?.get(position)?.contributor?.title ?: "")

            holder.text?.text = items?.get(position)?.contributor?.description ?: ""
        } else {
            holder.name.text = items?.get(position)?.contributor?.name ?: items?.get(position)?.contributor?.title ?: ""

            holder.fullText?.text = items?.get(position)?.contributor?.description ?: ""

            holder.text?.text = items?.get(position)?.contributor?.description ?: ""

            holder.type?.text = formattedContributorType(items?.get(position)?.contributionType, items?.get(position)?.contributor?.title)

            // Restores the toggle state from the set, since a recycled holder may still show
            // another row's visibility.
            val expanded = expandedPositions.contains(position)
            holder.fullTextView.visibility = if (expanded) View.VISIBLE else View.GONE
            holder.cropTextView.visibility = if (expanded) View.GONE else View.VISIBLE
        }

        val url = items?.get(position)?.contributor?.urlToContributorAvatar
        Core.loadImage(context, "", url, holder.image)


        // Reset here because holders are reused, and an earlier opinion row may have hidden the
        // name.
        holder.name.visibility = View.VISIBLE
        // Runs after both branches, so for opinions it replaces the type and description text set
        // above.
        if (items?.get(position)?.contributionType == "opinion") {
            holder.type?.text =
                items?.get(position)?.contributor?.name ?: items?.get(position)?.contributor?.title ?: ""
            holder.name.visibility = View.GONE
            holder.fullText?.text = items?.get(position)?.description ?: ""
            holder.text?.text = items?.get(position)?.description ?: ""
        }

        // Taps on the card, the cropped text or the full text all toggle the same position.
        holder.mainView?.setOnClickListener {
            expand(holder, position)
        }
        holder.text?.setOnClickListener {
            expand(holder, position)
        }
        holder.fullText?.setOnClickListener {
            expand(holder, position)
        }
    }

    /**
     * The cropped view's current visibility decides the direction. The set and views are updated
     * first, so the rebind from notifyItemChanged applies the same state. On tablets this does
     * nothing.
     */
    fun expand(holder: ContributorAdapterHolder, position: Int) {
        if(!context.resources.getBoolean(R.bool.isTablet)) {
            if (holder.cropTextView.visibility == View.VISIBLE) {
                expandedPositions.add(position)
                holder.fullTextView.visibility = View.VISIBLE
                holder.cropTextView.visibility = View.GONE
                notifyItemChanged(position)
            } else {
                expandedPositions.remove(position)
                holder.fullTextView.visibility = View.GONE
                holder.cropTextView.visibility = View.VISIBLE
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContributorAdapterHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.contributor, parent, false)
        return ContributorAdapterHolder(view)
    }

    /**
     * Maps known type codes to string resources. "opinion" returns the title, any other code is
     * returned unchanged, and null gives empty text.
     */
    private fun formattedContributorType(contributor: String?, title: String?): String {
        return when {
            contributor == "author_and_illustrator" -> {
                context.resources.getString(R.string.author_and_illustrator)
            }
            contributor == "publisher" -> {
                context.resources.getString(R.string.publisher)
            }
            contributor == "author" -> {
                context.resources.getString(R.string.author)
            }
            contributor == "illustrator" -> {
                context.resources.getString(R.string.illustrator)
            }
            contributor == "opinion" -> {
                title ?: ""
            }
            else -> {
                contributor ?: ""
            }
        }
    }

}
