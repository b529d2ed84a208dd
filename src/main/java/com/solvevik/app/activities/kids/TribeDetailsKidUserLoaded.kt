/*
 * Fills in the kid-user details screen once a KidUsers record has loaded, writing into views of
 * the TribeDetails activity it was built with. It first fills the two-row info list and, for an
 * unconfirmed user, a reminder section. It stops there when the record belongs to the signed-in
 * user, or when a guest-star viewer looks at a supervisor or guest star. Otherwise it shows a
 * block or unblock section. For users who are not deactivated it adds a guest-star toggle, and for
 * confirmed users a supervisor promotion. The click handlers receive this object and the record,
 * so they act on the same activity.
 */
package com.solvevik.app.activities.kids

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.component.BasicSection
import com.solvevik.app.fragment.KidUsers
import com.solvevik.app.type.EnumKidUser
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

class TribeDetailsKidUserLoaded(
    private val kidId: String,
    private val details: TribeDetails
) : (KidUsers) -> Unit {
    /**
     * Exposes the hosting activity as activity; it is the same instance as details.
     */
    internal val activity: TribeDetails get() = details
    override fun invoke(kidUser: KidUsers) {

        // Update information section
        val informations = listOf(
            // 0: Email
            Info(
                title = details.getString(R.string.i18n_SSOBAKEX),
                value = kidUser.user().fragments().user().email(),
                icon = null
            ),
            // 1: Status
            Info(
                title = details.getString(R.string.i18n_ZICHAJUCH, kidUser.user().fragments().user().firstname()),
                value = when (kidUser.kidUserType()) {
                    // Status text covers the four known types; any other value gets an empty
                    // string.
                    EnumKidUser.USER -> details.getString(R.string.i18n_FUNACHUJ)
                    EnumKidUser.DEACTIVATED -> details.getString(R.string.i18n_BISSEFUL)
                    EnumKidUser.SUPERVISOR -> details.getString(R.string.i18n_ZATOCHUV)
                    EnumKidUser.GUEST_STAR -> details.getString(R.string.i18n_DOZAKAV)
                    else -> ""
                },
                icon = when (kidUser.kidUserType()) {
                    // A plain user gets no icon; deactivated, supervisor and guest star each get
                    // their own icon, matching the status text above.
                    EnumKidUser.USER -> null
                    EnumKidUser.DEACTIVATED -> R.drawable.ic_block_black_24dp
                    EnumKidUser.SUPERVISOR -> R.drawable.ic_verified_user_black_24dp
                    EnumKidUser.GUEST_STAR -> R.drawable.ic_baseline_favorite_24
                    else -> null
                }
            )
        )

        // Rows are stacked vertically with a gray divider between them, whose color is resolved
        // against the activity's theme.
        details.findViewById<RecyclerView>(R.id.informations).run {
            layoutManager = LinearLayoutManager(details)
            adapter = InfoAdapter(details, informations)
            addItemDecoration(
                DividerItemDecoration(details, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(ColorDrawable(resources.getColor(R.color.gray_divider, context.theme)))
                }
            )
        }

        details.findViewById<BasicSection>(R.id.item_contact).run {
            // The reminder section is shown only when the user has not confirmed; for a confirmed
            // user it is left as is here and hidden further down once the action sections are
            // reached.
            if (!kidUser.user().fragments().user().confirmed()) {
                // Show contact section
                visibility = View.VISIBLE
                setTitle(details.getString(R.string.i18n_EFATUPI, kidUser.user().fragments().user().firstname()))

                // Info
                details.findViewById<TextView>(R.id.item_contact_txt).run {
                    text = details.getString(R.string.i18n_QARTUTO, details.kid.firstname)
                }

                // Button
                details.findViewById<MaterialButton>(R.id.item_contact_btn).run {
                    text = details.getString(R.string.i18n_EPILOST)
                    // The reminder handler gets the button itself, this object and the record.
                    setOnClickListener(TribeDetailsSendReminderClick(this, this@TribeDetailsKidUserLoaded, kidUser))
                }

                details.findViewById<BasicSection>(R.id.item_contact).visibility = View.VISIBLE
            }
        }

        // Show / hide action section
        val preferences: SharedPreferences = details.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE)
        // The signed-in user's id is read from the "prefs" store so the viewer's own record can be
        // recognised.
        val id = preferences.getString("userId", "")

        // A user gets no block, guest-star or supervisor actions on their own record; only the
        // info and reminder parts above apply.
        if (kidUser.user().fragments().user().id() == id) return

        // A guest-star viewer cannot act on supervisors or other guest stars. Example: viewer
        // GUEST_STAR and target SUPERVISOR returns here, while target USER goes on. If
        // getCurrentKidUser yields null, the comparison is false and nothing returns. The viewer's
        // type is compared as a raw string, the target's as an enum.
        if (details.kid.getCurrentKidUser(details)?.kidUserType == EnumKidUser.GUEST_STAR.rawValue() && (kidUser.kidUserType() == EnumKidUser.SUPERVISOR || kidUser.kidUserType() == EnumKidUser.GUEST_STAR)) return

        // Unblock or block
        if (kidUser.kidUserType() == EnumKidUser.DEACTIVATED) {
            // User is disabled

            // Unblock
            details.findViewById<BasicSection>(R.id.desactivated).run {
                // The unblock and block variants share the same desactivated views; only the
                // title, text, icon and click handler differ between the two branches.
                visibility = View.VISIBLE
                setTitle(details.getString(R.string.i18n_PICHEFOZ, kidUser.user().fragments().user().firstname()))

                // Info
                details.findViewById<TextView>(R.id.desactivated_txt).run {
                    // The text takes the kid's first name, then the user's.
                    text = details.getString(
                        R.string.reactivated_user_desc,
                        details.kid.firstname,
                        kidUser.user().fragments().user().firstname()
                    )
                }

                // Button
                details.findViewById<MaterialButton>(R.id.desactivated_btn).run {
                    text = details.getString(R.string.reactivated_user_btn)
                    icon = details.getDrawable(R.drawable.ic_check_black_24dp)
                    // The reactivation handler receives this object and the record.
                    setOnClickListener(TribeDetailsReactivateClick(this@TribeDetailsKidUserLoaded, kidUser))
                }
            }

            // Firebase logger
            FirebaseProperties.logPage(details, FirebaseProperties.Companion.ScreenView.KidUser_Disabled)

        } else {
            // User is enabled
            // Disable
            details.findViewById<BasicSection>(R.id.desactivated).run {
                // Any non-deactivated user, including supervisors and guest stars, is offered
                // blocking.
                visibility = View.VISIBLE
                setTitle(details.getString(R.string.disabled_user_title, kidUser.user().fragments().user().firstname()))

                // Info
                details.findViewById<TextView>(R.id.desactivated_txt).run {
                    // The format string takes four positional arguments: the kid's name twice,
                    // then the user's name twice.
                    text = details.getString(
                        R.string.disabled_user_desc,
                        details.kid.firstname,
                        details.kid.firstname,
                        kidUser.user().fragments().user().firstname(),
                        kidUser.user().fragments().user().firstname()
                    )
                }

                // Button
                details.findViewById<MaterialButton>(R.id.desactivated_btn).run {
                    text = details.getString(R.string.disabled_user_btn)
                    icon = details.getDrawable(R.drawable.ic_block_black_24dp)
                    setOnClickListener(TribeDetailsDeactivateClick(this@TribeDetailsKidUserLoaded, kidUser))
                }
            }

            // Guest star
            if (details.kid.getCurrentKidUser(details)?.kidUserType == EnumKidUser.GUEST_STAR.rawValue()) return

            // Firebase logger
            if (kidUser.kidUserType() == EnumKidUser.GUEST_STAR) FirebaseProperties.logPage(details, FirebaseProperties.Companion.ScreenView.KidUser_Activated_Guest_Star)
            else FirebaseProperties.logPage(details, FirebaseProperties.Companion.ScreenView.KidUser_Activated)


            // Universe activation
            details.findViewById<BasicSection>(R.id.activate_universe).run {
                // One section toggles guest-star status. For a non-guest-star, supervisors
                // included, it offers activation; for a guest star it offers removal. Title, text,
                // button label, icon and dialog strings all switch on the same check.
                visibility = View.VISIBLE
                setTitle(
                    if (kidUser.kidUserType() != EnumKidUser.GUEST_STAR) details.getString(R.string.activate_guest_star_title, kidUser.user().fragments().user().firstname())
                    else details.getString(R.string.i18n_KOJIZIF, kidUser.user().fragments().user().firstname())
                )

                // Info
                details.findViewById<TextView>(R.id.activate_universe_txt).run {
                    text = if (kidUser.kidUserType() != EnumKidUser.GUEST_STAR) details.getString(R.string.activate_guest_star_desc, details.kid.firstname, kidUser.user().fragments().user().firstname())
                    else details.getString(R.string.disabled_guest_star_desc, details.kid.firstname,
                        kidUser.user().fragments().user().firstname())
                }

                // Button
                details.findViewById<MaterialButton>(R.id.activate_universe_btn).run {
                    text = if (kidUser.kidUserType() != EnumKidUser.GUEST_STAR) details.getString(R.string.activate_guest)
                    else details.getString(R.string.disabled_guest)
                    icon = details.getDrawable(
                        if (kidUser.kidUserType() != EnumKidUser.GUEST_STAR) R.drawable.ic_baseline_favorite_24
                        else R.drawable.ic_baseline_remove_circle_outline_24
                    )

                    // The guest-star listener is built with this object and the record, but its
                    // click is overridden to ask for confirmation first.
                    setOnClickListener(object : GuestStarClickListener(this@TribeDetailsKidUserLoaded, kidUser) {
                        override fun onClick(view: View) {
                            // Confirmation
                            val title = if (kidUser.kidUserType() != EnumKidUser.GUEST_STAR) details.getString(R.string.i18n_ZUZIMAX)
                            else details.getString(R.string.i18n_CHIXATUT)
                            // The message takes the user's first name, then the kid's.
                            val message = if (kidUser.kidUserType() != EnumKidUser.GUEST_STAR) details.getString(R.string.i18n_LIXUDAN,
                                kidUser.user().fragments().user().firstname(), details.kid.firstname)
                            else details.getString(R.string.i18n_KESSEMOX,
                                kidUser.user().fragments().user().firstname(), details.kid.firstname)
                            val ok = if (kidUser.kidUserType() != EnumKidUser.GUEST_STAR) details.getString(R.string.i18n_MUNESSAM)
                            else details.getString(R.string.i18n_BAPIXOR)
                            val cancel = if (kidUser.kidUserType() != EnumKidUser.GUEST_STAR) details.getString(R.string.i18n_RIJIZOX)
                            else details.getString(R.string.i18n_KIJEXOK)
                            // The listener itself is handed to the confirmation callback, so the
                            // toggle runs through it after the user agrees.
                            Core.simpleDialog(details, title, message, ok, cancel, TribeDetailsGuestStarToggleConfirmed(this))
                        }
                    })
                }
            }

            // If user is validate then we show the supervisor part
            if (kidUser.user().fragments().user().confirmed()) {
                // Supervisor activation
                details.findViewById<BasicSection>(R.id.supervisor).run {
                    // Only confirmed users can be promoted to supervisor.
                    visibility = View.VISIBLE
                    setTitle(details.getString(R.string.activate_supervisor_title, kidUser.user().fragments().user().firstname()))

                    // Info
                    details.findViewById<TextView>(R.id.supervisor_txt).run {
                        text = details.getString(
                            R.string.activate_supervisor_desc,
                            details.kid.firstname,
                            details.kid.firstname,
                            kidUser.user().fragments().user().firstname()
                        )
                    }

                    // Button
                    details.findViewById<MaterialButton>(R.id.supervisor_btn).run {
                        text = details.getString(R.string.activate_supervisor_btn)
                        icon = details.getDrawable(R.drawable.ic_verified_user_black_24dp)

                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // Confirmation
                                val title = details.getString(R.string.i18n_NOSSIPAP)
                                val message = details.getString(R.string.i18n_MIRUSSIP, details.kid.firstname)
                                val ok = details.getString(R.string.i18n_JAJINIF)
                                val cancel = details.getString(R.string.i18n_ZAZECHON)
                                // After agreement, the user's type is set to SUPERVISOR. When the
                                // update completes, the screen reloads, a "reloadKid" intent is
                                // broadcast and the activity finishes, in that order.
                                Core.simpleDialog(details, title, message, ok, cancel) {
                                    details.updateKidUser(kidUser, EnumKidUser.SUPERVISOR) {
                                        details.load()
                                        details.sendBroadcast(Intent("reloadKid"))
                                        details.finish()
                                    }
                                }
                            }
                        })
                    }
                }

                // A confirmed user needs no reminder, so the contact section is hidden.
                details.findViewById<BasicSection>(R.id.item_contact).run {
                    visibility = View.GONE
                }
            }

        }
    }

}
