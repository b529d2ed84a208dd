/*
 * Fills a RecyclerView with incitation cards. Each GraphQL incitation is unwrapped to its
 * fragment, and its type plus an optional item (a user, kid, kid-user link or purchase) decide the
 * card's title, subtitle, button label, image and click action. Every builder and getImage
 * switches on the same EnumIncitation values and safe-casts the item to the subtype it expects, so
 * a null or mismatched item gives empty or default text instead of a crash. onBindViewHolder calls
 * the builders in turn and attaches a listener built from the incitation, this adapter and the
 * holder. getAction opens an edit, kid or subscriptions screen, and for kid cases it first fetches
 * the kid while a progress dialog is shown.
 */
package com.solvevik.app.activities.book

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.solvevik.app.GetIncitationsQuery
import com.solvevik.app.KidByIdQuery
import com.solvevik.app.R
import com.solvevik.app.activities.kids.KidDetails
import com.solvevik.app.activities.kids.KidInformations
import com.solvevik.app.activities.profil.EditUser
import com.solvevik.app.activities.subscription.Subscriptions
import com.solvevik.app.content.Kid
import com.solvevik.app.content.Purchase
import com.solvevik.app.fragment.Incitation
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.type.EnumIncitation
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * items is a var, so the list can be swapped from outside, and both the count and each bind read
 * it directly. context is used for strings, image loading, the progress dialog and activity
 * launches.
 */
class IncitationsAdapter(var items: List<GetIncitationsQuery.Incitation>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Sets the card image from the item: an adult avatar for user-based cases, a kid avatar for
     * kid-based cases and a product drawable for a purchase. If the type has no branch, or the
     * item is null or not the expected subtype, nothing is set on the view.
     */
    fun getImage(type: EnumIncitation, item: Incitation.IncitationItem? = null, image: ImageView) {
        when (type) {
            EnumIncitation.USER_MISSING_INFORMATION -> {
                (item as? Incitation.AsUser)?.apply {
                    Core.loadImage(context, "adulte", this.urlToUserAvatar(), image)
                }
            }
            EnumIncitation.KID_MISSING_INFORMATION -> {
                // Cas imprécis qui peut concerner soit une invitation, soit un abo dont les infos sont à compléter
                (item as? Incitation.AsKid)?.apply {
                    // The avatar comes from the kid's filtered-infos fragment through
                    // Kid.getAvatar, and loadImage receives the "kid" or "adulte" tag along with
                    // the URL.
                    Core.loadImage(context, "kid", Kid.getAvatar(this.kidFilteredInfosItem().fragments().kidFilteredInfosItem()), image)
                }
            }
            EnumIncitation.KID_PURCHASE_EXPIRATION_WARNING -> {
                // Abo qui explire dans 15 jours.
                (item as? Incitation.AsKid)?.apply {
                    Core.loadImage(context, "kid", Kid.getAvatar(this.kidFilteredInfosItem().fragments().kidFilteredInfosItem()), image)
                }
            }
            EnumIncitation.KID_INACTIVE -> {
                (item as? Incitation.AsKid)?.apply {
                    Core.loadImage(context, "kid", Kid.getAvatar(this.kidFilteredInfosItem().fragments().kidFilteredInfosItem()), image)
                }
            }
            EnumIncitation.KID_USER_PROSPECT_WAITING -> {
                // Qui accepte ou refuse l'invitation de la part d'un renifleurs
                (item as? Incitation.AsKidUser)?.apply {
                    // The avatar belongs to the user linked to the kid, not to the kid.
                    Core.loadImage(context, "adulte", this.user().urlToUserAvatar(), image)
                }
            }
            EnumIncitation.NOT_CONFIRMED_SUPERVISOR_WARNING -> {
                // QUi accepte ou refuse l'invitation de la part du parent principal
                (item as? Incitation.AsKid)?.apply {
                    Core.loadImage(context, "kid", Kid.getAvatar(this.kidFilteredInfosItem().fragments().kidFilteredInfosItem()), image)
                }
            }
            EnumIncitation.PURCHASE_SPACE_AVAILABLE -> {
                // QUi selectionne le(s) enfant(s) pour un abonnement.
                (item as? Incitation.AsPurchase)?.apply {
                    // The purchase fragment is wrapped in the Purchase content class so its
                    // product's drawable id can be read. A null product or a null id leaves the
                    // image unchanged.
                    val purchase = Purchase(this.fragments().purchase())

                    purchase.product?.getImageProduct()?.let {
                        image.setImageResource(it)
                    }
                }
            }
            else -> {
            }
        }

    }

    /**
     * Builds the localized title. Most kid cases insert the kid's first name, which stays empty
     * when the item is not an AsKid.
     */
    private fun getTitle(type: EnumIncitation, item: Incitation.IncitationItem? = null): String {
        var title = ""
        when (type) {
            EnumIncitation.USER_MISSING_INFORMATION -> {
                title = context.getString(R.string.incitation_missing_information_user_title)
            }
            EnumIncitation.KID_MISSING_INFORMATION -> {
                // Cas imprécis qui peut concerner soit une invitation, soit un abo dont les infos sont à compléter
                var firstname = ""
                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()
                }
                title =
                    context.getString(R.string.incitation_missing_information_kid_title, firstname)
            }
            EnumIncitation.KID_PURCHASE_EXPIRATION_WARNING -> {
                // Abo qui explire dans 15 jours.
                var firstname = ""
                // This default is kept when endedAt is missing or unparsable, or when the item is
                // not an AsKid.
                var nbDays = 15

                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()
                    try {
                        val dateStr = purchase()?.endedAt()
                        dateStr?.let {
                            // Parses a timestamp whose zone is an RFC 822 offset such as +0100. A
                            // mismatch throws ParseException, which is caught below so the default
                            // stays. DAYS.convert truncates, so an end 10 days and 5 hours away
                            // gives 10, an end 20 hours away gives 0 and a past end gives a
                            // negative count.
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(it)
                                ?.let { date ->
                                    nbDays = TimeUnit.DAYS.convert(
                                        date.time - Date().time,
                                        TimeUnit.MILLISECONDS
                                    ).toInt()
                                }
                        }
                    } catch (e: Exception) {
                    }
                }

                // The first name and the day count are the two format arguments, in that order.
                title = context.getString(
                        R.string.incitation_expiration_subscription_15_days_kid_title,
                        firstname,
                        nbDays
                    )
            }
            EnumIncitation.KID_INACTIVE -> {
                var firstname = ""

                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()
                }
                title =
                    context.getString(R.string.incitation_expiration_subscription_kid_title, firstname)

            }
            EnumIncitation.KID_USER_PROSPECT_WAITING -> {
                // Qui accepte ou refuse l'invitation de la part d'un renifleurs
                var kidName = ""
                (item as? Incitation.AsKidUser)?.apply {
                    // The kid name and the user's full name both come from the same AsKidUser. The
                    // full name is the first name and last name joined by one space.
                    kidName = this.kid().firstname()
                }

                var f_l_name = ""
                (item as? Incitation.AsKidUser)?.apply {
                    f_l_name = "${this.user().firstname()} ${this.user().lastname()}"
                }

                title =
                    context.getString(R.string.incitation_new_member_kid_title, f_l_name, kidName)
            }
            EnumIncitation.NOT_CONFIRMED_SUPERVISOR_WARNING -> {
                // QUi accepte ou refuse l'invitation de la part du parent principal
                var firstname = ""
                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()
                }

                title = context.getString(R.string.incitation_new_user_title, firstname)

            }
            // This title needs no data from the item.
            EnumIncitation.PURCHASE_SPACE_AVAILABLE -> {
                // QUi selectionne le(s) enfant(s) pour un abonnement.
                title = context.getString(R.string.incitation_subscription_not_filled_title)
            }
            else -> {
            }
        }

        return title
    }

    /**
     * Builds the second line of text with the same per-type casting as the title. Any case without
     * a branch returns an empty string.
     */
    private fun getSubTitle(type: EnumIncitation, item: Incitation.IncitationItem?): String {
        var subTitle = ""
        when (type) {
            EnumIncitation.USER_MISSING_INFORMATION -> {
                subTitle = context.getString(R.string.incitation_missing_information_user_subtitle)
            }
            EnumIncitation.KID_MISSING_INFORMATION -> {
                // Cas imprécis qui peut concerner soit une invitation, soit un abo dont les infos sont à compléter
                var firstname = ""
                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()
                }
                subTitle =
                    context.getString(R.string.incitation_missing_information_kid_subtitle)
            }
            EnumIncitation.KID_PURCHASE_EXPIRATION_WARNING -> {
                // Abo qui explire dans 15 jours.
                var firstname = ""
                var date: String? = null

                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()

                    val dateStr = purchase()?.endedAt()
                    dateStr?.let {
                        try {
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(it)
                                ?.let {
                                    date = SimpleDateFormat("dd MMMM yyyy").format(it.time)
                                }
                        } catch (e: Exception) {
                        }
                    }
                }

                // The kid's first name fills both format arguments.
                subTitle = context.getString(
                R.string.incitation_expiration_subscription_15_days_kid_subtitle,
                firstname,
                firstname
            )

            }
            EnumIncitation.KID_INACTIVE -> {
                var firstname = ""
                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()
                }
                // As in the expiration warning, the first name is passed twice.
                subTitle = context.getString(
                    R.string.incitation_expiration_subscription_kid_subtitle,
                    firstname,
                    firstname
                )
            }
            EnumIncitation.KID_USER_PROSPECT_WAITING -> {
                // Qui accepte ou refuse l'invitation de la part d'un renifleurs
                var kidName = ""
                (item as? Incitation.AsKidUser)?.apply {
                    kidName = this.kid().firstname()
                }
                var f_l_name = ""
                (item as? Incitation.AsKidUser)?.apply {
                    f_l_name = "${this.user().firstname()} ${this.user().lastname()}"
                }

                // The arguments are the user's full name, then the kid's first name twice.
                subTitle = context.getString(
                    R.string.incitation_new_member_kid_subtitle,
                    f_l_name,
                    kidName,
                    kidName
                )
            }
            EnumIncitation.NOT_CONFIRMED_SUPERVISOR_WARNING -> {
                // QUi accepte ou refuse l'invitation de la part du parent principal
                var firstname = ""
                var parentMail = ""
                (item as? Incitation.AsKid)?.apply {

                    // The supervisor's first name and email are read from the kid's filtered
                    // infos. Each stays empty when there is no supervisor or the field is null.
                    Kid.getSupervisor(this.kidFilteredInfosItem().fragments().kidFilteredInfosItem())?.firstname?.let {
                        firstname = it
                    }

                    Kid.getSupervisor(this.kidFilteredInfosItem().fragments().kidFilteredInfosItem())?.email?.let {
                        parentMail = it
                    }

                    // This runs after the supervisor lookup, so the string receives the email
                    // followed by the kid's first name twice.
                    firstname = this.firstname()
                }

                subTitle =
                    context.getString(R.string.incitation_new_user_subtitle, parentMail, firstname, firstname)

            }
            EnumIncitation.PURCHASE_SPACE_AVAILABLE -> {
                // QUi selectionne le(s) enfant(s) pour un abonnement.
                subTitle = if (item is Incitation.AsPurchase) {
                    var freeSpace = 0
                    val purchase = Purchase(item.fragments().purchase())
                    // Free slots are the product's chest limit minus the chests already attached.
                    // A limit of 3 with 1 chest gives 2, a null chest list counts as 0 used, and a
                    // missing product or limit gives 0.
                    freeSpace = (purchase.product?.chestsLimit?.toInt())?.minus((purchase.chests?.size ?: 0)) ?: 0
                    context.getString(R.string.incitation_subscription_not_filled_subtitle, freeSpace)
                } else {
                    ""
                }
            }
            else -> {
            }
        }

        return subTitle
    }

    /**
     * The label depends only on the type; nothing read from the item changes the string.
     */
    private fun getButtonTitle(type: EnumIncitation, item: Incitation.IncitationItem?): String {
        var title = ""

        when (type) {
            EnumIncitation.USER_MISSING_INFORMATION -> {
                title = context.getString(R.string.incitation_missing_information_user_button)
            }
            EnumIncitation.KID_MISSING_INFORMATION -> {
                // Cas imprécis qui peut concerner soit une invitation, soit un abo dont les infos sont à compléter
                var firstname = ""
                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()
                }
                title = context.getString(R.string.incitation_missing_information_kid_button)
            }
            EnumIncitation.KID_INACTIVE -> {
                var firstname = ""
                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()
                }
                title = context.getString(R.string.incitation_expiration_subscription_kid_button)
            }
            EnumIncitation.KID_PURCHASE_EXPIRATION_WARNING -> {
                var firstname = ""
                (item as? Incitation.AsKid)?.apply {
                    firstname = this.firstname()
                }
                title = context.getString(R.string.incitation_expiration_subscription_15_days_kid_button)
            }
            EnumIncitation.KID_USER_PROSPECT_WAITING -> {
                title = context.getString(R.string.incitation_new_member_kid_button)
            }
            EnumIncitation.NOT_CONFIRMED_SUPERVISOR_WARNING -> {
                title = context.getString(R.string.incitation_new_user_button)
            }
            EnumIncitation.PURCHASE_SPACE_AVAILABLE -> {
                title = context.getString(R.string.incitation_subscription_not_filled_button)
            }
            else -> {
            }
        }
        return title
    }


    /**
     * Runs the card's action. A dialog is created on every call but shown only in branches that
     * start a request. The success callbacks hide it, and each failure handler receives the same
     * dialog.
     */
    internal fun getAction(type: EnumIncitation, item: Incitation.IncitationItem?) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setTitle(progressDialog.context.getString(R.string.loading))

        when (type) {
            EnumIncitation.USER_MISSING_INFORMATION -> {
                // Opens the user editing screen directly, with no fetch and no dialog.
                val intent = Intent(context, EditUser::class.java)
                context.startActivity(intent)
            }
            // Both types share this branch, and the item's subtype picks the screen. An AsKid is
            // refetched by its id and opens KidInformations. An AsKidUser is refetched by its
            // kid's id and opens KidDetails. An item of neither subtype does nothing.
            EnumIncitation.KID_MISSING_INFORMATION, EnumIncitation.KID_USER_PROSPECT_WAITING  -> {
                (item as? Incitation.AsKid)?.apply {
                    progressDialog.show()
                    ApolloHelper.callbackQuery(context, KidByIdQuery(this.id()), { data: KidByIdQuery.Data ->
                        val currentKid = Kid(data.kid().fragments().kid())
                        val intent = Intent(context, KidInformations::class.java)
                        intent.putExtra("kid", currentKid as Serializable)
                        context.startActivity(intent)
                        progressDialog.hide()
                    }, IncitationsAdapterMissingInformationKidFailed(progressDialog))
                }
                (item as? Incitation.AsKidUser)?.apply {
                    progressDialog.show()
                    ApolloHelper.callbackQuery(context, KidByIdQuery(this.kid().id()), { data: KidByIdQuery.Data ->
                        val currentKid = Kid(data.kid().fragments().kid())
                        val intent = Intent(context, KidDetails::class.java)
                        intent.putExtra("kid", currentKid as Serializable)
                        context.startActivity(intent)
                        progressDialog.hide()
                    }, IncitationsAdapterProspectKidFailed(progressDialog))
                }
            }
            // The kid is refetched by id and opens KidDetails. Items that are not AsKid do
            // nothing.
            EnumIncitation.NOT_CONFIRMED_SUPERVISOR_WARNING -> {
                (item as? Incitation.AsKid)?.apply {
                    progressDialog.show()
                    ApolloHelper.callbackQuery(context, KidByIdQuery(this.id()), { data: KidByIdQuery.Data ->
                        val currentKid = Kid(data.kid().fragments().kid())
                        val intent = Intent(context, KidDetails::class.java)
                        intent.putExtra("kid", currentKid as Serializable)
                        context.startActivity(intent)
                        progressDialog.hide()
                    }, IncitationsAdapterUnconfirmedSupervisorKidFailed(progressDialog))
                }
            }
            // Both types load the kid with GraphQL().fetchKid, taking the kid id from either an
            // AsKidUser or an AsKid. The loaded handler receives this adapter and the dialog, so
            // what follows the load is left to the handler objects.
            EnumIncitation.KID_PURCHASE_EXPIRATION_WARNING, EnumIncitation.KID_INACTIVE -> {

                (item as? Incitation.AsKidUser)?.apply {
                    progressDialog.show()
                    GraphQL().fetchKid(context, this.kid().id(), IncitationsAdapterActivateKidUserFailed(progressDialog), IncitationsAdapterActivateKidUserLoaded(this@IncitationsAdapter, progressDialog))
                }

                (item as? Incitation.AsKid)?.apply {
                    progressDialog.show()
                    GraphQL().fetchKid(context,
                        this.id(),
                        IncitationsAdapterActivateKidFailed(progressDialog),
                        IncitationsAdapterActivateKidLoaded(this@IncitationsAdapter, progressDialog))
                }
            }
            // No fetch is needed here, so the dialog is never shown.
            EnumIncitation.PURCHASE_SPACE_AVAILABLE -> {
                context.startActivity(
                    Intent(
                        context,
                        Subscriptions::class.java
                    )
                )
            }
            else -> {
            }
        }
    }

    /**
     * The holder cast relies on onCreateViewHolder always creating an IncitationsAdapterHolder.
     * Every builder gets the same type and item. The click listener is replaced on each bind, so a
     * recycled holder acts on its current incitation.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val holder = holder as IncitationsAdapterHolder

        val incitation = item.fragments().incitation()

        holder.title.text = getTitle(incitation.incitationType(), incitation.incitationItem())

        holder.subtitle.text = getSubTitle(incitation.incitationType(), incitation.incitationItem())
        // Visibility is set again on every bind, so a recycled holder always shows its subtitle.
        holder.subtitle.visibility = View.VISIBLE

        holder.button.text = getButtonTitle(incitation.incitationType(), incitation.incitationItem())
        holder.button.setOnClickListener(IncitationsAdapterActionButtonListener(incitation, this, holder))

        getImage(incitation.incitationType(), incitation.incitationItem(), holder.image)
    }

    /**
     * The row is inflated with attachToRoot false so the RecyclerView adds it itself. One view
     * type serves every row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return IncitationsAdapterHolder(
            LayoutInflater.from(this.context).inflate(R.layout.incitation_item, parent, false)
        )
    }
}
