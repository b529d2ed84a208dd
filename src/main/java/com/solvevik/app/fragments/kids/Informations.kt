/*
 * Shows a kid's details as a list of label and value rows in a fragment, with a button that opens
 * the editing screen. onViewCreated first works out whether details are missing, then binds the
 * views in initViews, then builds the rows and hands them to loadList. The missing flag must be
 * set before initViews runs, because initViews reads it to decide whether to play the hand-shake
 * animation.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.fragments.settings.InfoKid
import com.solvevik.app.activities.kids.KidInformations
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.Core
import java.io.Serializable
import java.text.SimpleDateFormat

/**
 * The kid may be null. The fragment then shows placeholder values and flags the details as
 * missing.
 */
class Informations(var kid: Kid? = null) : Fragment() {

    lateinit var button: MaterialButton
    lateinit var list: RecyclerView
    lateinit var title: TextView
    lateinit var loader: ProgressBar
    lateinit var listEmpty: LinearLayout
    lateinit var viewFlipper: ViewFlipper
    /**
     * Set in onViewCreated and read once in initViews. It is only ever set to true here.
     */
    var missing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.list_with_button, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment has no context, nothing is bound or loaded.
        context?.let { context ->
            // Vérifier si les informations sont incomplètes
            kid?.let { kid ->
                if (kid.supervisor(context)) {
                    // A supervisor must have a birthday, an avatar and a surname. Any null among
                    // them counts as missing. Other users are only checked for a null or empty
                    // surname.
                    if (kid.birthday == null || kid.urlToKidAvatar == null || kid.getCurrentKidUser(context)?.surname == null) {
                        missing = true
                    }
                } else if (kid.getCurrentKidUser(context)?.surname.isNullOrEmpty()) {
                    missing = true
                }
            } ?: run {
                // A null kid always counts as missing.
                missing = true
            }

            // Initialiser les vues
            initViews(view)

            // Déterminer la date de naissance à afficher
            val birth = kid?.birthday?.let { birthday ->
                val date = SimpleDateFormat("yyyy-MM-dd").parse(birthday)
                // Converts the stored form to a long date. For example, "2015-03-09" becomes "09
                // March 2015", with the month name following the default locale. A null kid or
                // birthday falls back to the missing string.
                date?.let { SimpleDateFormat("dd MMMM yyyy").format(it) }
            } ?: getString(R.string.missing)

            // Créer la liste d'informations
            val listInfo = mutableListOf(
                InfoKid(getString(R.string.name), kid?.name ?: getString(R.string.missing)),
                InfoKid(getString(R.string.birth_date), birth),
                InfoKid(getString(R.string.your_surname, kid?.firstname), kid?.getCurrentKidUser(context)?.surname ?: "")
            )

            // Ajouter un élément pour la photo si nécessaire
            if (kid?.urlToKidAvatar == null && kid?.supervisor(context) == true) {
                // Adds the photo row only for supervisors without an avatar, so non-supervisors
                // always get exactly three rows.
                listInfo += InfoKid(getString(R.string.photo), getString(R.string.missing))
            }

            // Charger la liste
            loadList(listInfo)
        }
    }

    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        list = view.findViewById(R.id.list)
        title = view.findViewById(R.id.title)
        loader = view.findViewById(R.id.loader)
        listEmpty = view.findViewById(R.id.list_empty)
        viewFlipper = view.findViewById(R.id.viewFlipper)
        val handShake = view.findViewById<LottieAnimationView>(R.id.hand_shake)

        context?.let { context ->
            button.text = context.getString(R.string.edit_kid_informations)
            button.icon = context.getDrawable(R.drawable.ic_edit_black_24dp)
            button.setOnClickListener {
                val i = Intent(context, KidInformations::class.java)
                // Passes the kid, or null, under the "kid" key so the edit activity can read it
                // back.
                i.putExtra("kid", kid as Serializable?)
                startActivity(i)
            }
            title.text = context.getString(R.string.informations_kids_title)

            // Relies on missing having been computed before this method was called.
            if (missing) {
                handShake.visibility = View.VISIBLE
                handShake.playAnimation()
            }

            addDecoration(context)
        }
    }

    private fun addDecoration(context: Context) {
        list.addItemDecoration(Core.Companion.DividerItemDecorator(context, R.color.gray_divider, 1, 26, true))
    }

    private fun loadList(listInfo: List<InfoKid>) {
        val adapterKid = InfoAdapter(listInfo, list.context)
        list.adapter = adapterKid
        list.layoutManager = LinearLayoutManager(list.context)
        // Switches the flipper to the empty-state child only when the adapter reports no rows.
        if (adapterKid.itemCount <= 0) {
            viewFlipper.displayedChild = viewFlipper.indexOfChild(listEmpty)
        }
    }

}
