/*
 * Fills the kid details screen once the kid-by-id query returns: it wraps the returned kid
 * fragment, stores it on the KidDetails activity, hides the loader and sets the toolbar title and
 * avatar. The current user's role on the kid then picks the layout. A prospect sees only the
 * invitation section aimed at the supervisor. A supervisor and any other role get the
 * informations, tribe, content and subscription sections, and a supervisor also gets the
 * new-members fragment when prospects exist. The closure itself and the raw query data are handed
 * to the click and answer callbacks it creates.
 */
package com.solvevik.app.activities.kids

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.KidByIdQuery
import com.solvevik.app.R
import com.solvevik.app.component.BasicSection
import com.solvevik.app.component.ItemUser
import com.solvevik.app.fragment.Kid
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.fragments.kids.Informations
import com.solvevik.app.fragments.kids.MyContent
import com.solvevik.app.fragments.kids.NewMembers
import com.solvevik.app.fragments.kids.Subscription
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties.Companion as FirebaseProperties

/**
 * Holds the activity whose views and kid it writes, and the purchase passed on to the tribe and
 * subscription sections.
 */
internal class KidDetailsGetKidDetailsClosure(
    internal val activity: KidDetails, private val purchase: Purchase?
): (KidByIdQuery.Data?) -> Unit {

    override fun invoke(k: KidByIdQuery.Data?) {

        // Any null step along the chain yields a null kid, which is passed to the content Kid
        // constructor as is.
        val kid: Kid? = k?.kid()?.fragments()?.kid()
        // This is stored first because every later step reads activity.kid rather than the raw
        // fragment.
        activity.kid = com.solvevik.app.content.Kid(kid)

        val loader = activity.findViewById<ProgressBar>(R.id.loader)
        // The loader is hidden before the role check, so it disappears even when no current kid
        // user is found and nothing else is shown.
        loader.visibility = View.GONE

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar_top)
        // Safe call: the title is set only if the layout has that toolbar.
        toolbar?.title = activity.kid.firstname
        Core.loadImage(
            activity, "kid", activity.kid.urlToKidAvatar, activity.findViewById(R.id.image))
        val kidUser = activity.kid.getCurrentKidUser(activity)
        // With no current kid user the method stops here, leaving only the title and avatar
        // filled.
        if (kidUser != null) {
            when (kidUser.kidUserType) {
                "prospect" -> {
                    // Prospect branch: only the invitation section is filled, and no fragments are
                    // added for this role.
                    FirebaseProperties.logPage(
                        activity, FirebaseProperties.ScreenView.Detail_Kid_Prospect)

                    val invitation = activity.findViewById<BasicSection>(R.id.invitation)
                    invitation.visibility = View.VISIBLE
                    invitation.showHand(true)
                    invitation.setTitle(activity.getString(R.string.i18n_TADALUF))
                    val supervisor = activity.findViewById<ItemUser>(R.id.invitation_item_user)
                    supervisor.setUser(activity.kid.supervisor)
                    val message = activity.findViewById<TextView>(R.id.invitation_message)
                    message.text = activity.getString(R.string.i18n_CHOSSEJOJ, activity.kid.firstname)
                    val edit = activity.findViewById<MaterialButton>(R.id.invitation_edit_btn)
                    // The edit button is hidden for a prospect; only the guest-star branch uses
                    // it.
                    edit.visibility = View.GONE
                    val propositionText = activity.findViewById<TextView>(R.id.invitation_proposition_txt)
                    propositionText.text = activity.getString(R.string.i18n_FAMUMOB)
                    val invitationBtn = activity.findViewById<MaterialButton>(R.id.invitation_btn)
                    invitationBtn.text = activity.getString(R.string.i18n_PINEBUM, activity.kid.supervisor?.firstname)
                    // The listener receives this closure and the raw query data k.
                    invitationBtn.setOnClickListener(KidDetailsContactSupervisorClick(invitationBtn, this, k))
                }
                "supervisor" -> {
                    // Inside the filter the lambda's kidUser shadows the outer one and is each
                    // member in turn. A null kidUsers list compares as not true, so it counts as
                    // having no prospects.
                    if (activity.kid.kidUsers?.filter { kidUser ->
                            kidUser.kidUserType == "prospect"
                        }?.isNotEmpty() == true) {
                        FirebaseProperties.logPage(
                            activity, FirebaseProperties.ScreenView.Detail_Kid_Supervisor_Incitations)
                        val newMembers: Fragment =
                            NewMembers(activity.kid, KidDetailsNewMembersAnswered(this, k))
                        // The new-members fragment is added before the informations one, and its
                        // answer callback gets this closure and k.
                        activity.addFragment(newMembers, activity.findViewById<FrameLayout>(R.id.new_members).id)
                    } else {
                        FirebaseProperties.logPage(
                            activity, FirebaseProperties.ScreenView.Detail_Kid_Supervisor)
                    }
                    val informations: Fragment =
                        Informations(activity.kid)
                    activity.addFragment(informations, activity.findViewById<FrameLayout>(R.id.informations).id)
                    // showTribe gets the raw fragment kid, not the wrapped activity.kid.
                    activity.showTribe(k?.kid()?.fragments()?.kid(), purchase)
                    val myContent: Fragment =
                        MyContent(activity.kid, activity.kid.supervisor(activity))
                    activity.addFragment(myContent, activity.findViewById<FrameLayout>(R.id.univers).id)
                    val subscription: Fragment =
                        Subscription(k?.kid()?.fragments()?.kid(), purchase, activity.product)
                    // An active kid puts the subscription fragment in the subscription container,
                    // and an inactive one in the nosubscription container.
                    activity.addFragment(subscription, if (activity.kid.active) {
                        activity.findViewById<FrameLayout>(R.id.subscription).id
                    } else {
                        activity.findViewById<FrameLayout>(R.id.nosubscription).id
                    })
                }
                else -> {
                    // A guest star whose supervisor is not confirmed yet also gets the invitation section
                    if (kidUser.kidUserType == "guest_star" && activity.kid.supervisor?.confirmed == false) {
                        val invitation = activity.findViewById<BasicSection>(R.id.invitation)
                        invitation.visibility = View.VISIBLE
                        invitation.showHand(true)
                        invitation.setTitle(
                            activity.getString(R.string.i18n_VAKIDUZ, activity.kid.supervisor?.firstname)
                        )
                        val supervisor = activity.findViewById<ItemUser>(R.id.invitation_item_user)
                        supervisor.setUser(activity.kid.supervisor)
                        val message = activity.findViewById<TextView>(R.id.invitation_message)
                        message.text = activity.getString(R.string.i18n_VUPAFIV, activity.kid.firstname, activity.kid.supervisor?.firstname)
                        val edit = activity.findViewById<MaterialButton>(R.id.invitation_edit_btn)
                        edit.text = activity.getString(R.string.i18n_JOKULUR)
                        // Unlike the prospect branch, the edit button stays visible and gets an
                        // edit-email listener.
                        edit.setOnClickListener(KidDetailsEditSupervisorEmailClick(this, k))
                        val propositionText = activity.findViewById<TextView>(R.id.invitation_proposition_txt)
                        propositionText.text = activity.getString(R.string.i18n_LANOZAF)
                        val invitationBtn = activity.findViewById<MaterialButton>(R.id.invitation_btn)
                        invitationBtn.text = activity.getString(R.string.i18n_RECHUDEB, activity.kid.supervisor?.firstname)
                        invitationBtn.setOnClickListener(ShareInvitationClick(invitationBtn, this, k))
                    }
                    // Every role other than prospect and supervisor logs this page and gets the
                    // same four sections as the supervisor branch, whether or not the invitation
                    // was shown.
                    FirebaseProperties.logPage(activity, FirebaseProperties.ScreenView.Detail_Kid_User)
                    val informations: Fragment =
                        Informations(activity.kid)
                    activity.addFragment(informations, activity.findViewById<FrameLayout>(R.id.informations).id)
                    activity.showTribe(k?.kid()?.fragments()?.kid(), purchase)
                    val myContent: Fragment =
                        MyContent(activity.kid, activity.kid.supervisor(activity))
                    activity.addFragment(myContent, activity.findViewById<FrameLayout>(R.id.univers).id)
                    val subscription: Fragment =
                        Subscription(k?.kid()?.fragments()?.kid(), purchase, activity.product)
                    activity.addFragment(subscription, if (activity.kid.active) {
                        activity.findViewById<FrameLayout>(R.id.subscription).id
                    } else {
                        activity.findViewById<FrameLayout>(R.id.nosubscription).id
                    })
                }
            }
        }
    }
}
