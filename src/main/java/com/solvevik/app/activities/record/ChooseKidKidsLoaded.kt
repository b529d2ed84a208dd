/*
 * Runs once the kids are loaded and builds the kid-selection screen from the default Realm on the
 * UI thread. Active kids, sorted by first name, fill a checkable list whose checks add to or
 * remove from the activity's currentSelectedItems. With no active kid, the first-kid form is shown
 * instead and the mode switches to 1. Inactive kids fill a second list where picking one opens an
 * activation sheet that selects the kid and refreshes. The submit button state is recomputed last,
 * after both lists are set.
 */
package com.solvevik.app.activities.record

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.adapter.ChooseAnotherKidAdapter
import com.solvevik.app.adapter.ChooseKidsAdapter
import com.solvevik.app.adapter.OnItemCheckListener
import com.solvevik.app.bottomSheet.ActivateKidBS
import com.solvevik.app.bottomSheet.MODE_ACTIVATION
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core

internal class ChooseKidKidsLoaded(private val chooseKid: ChooseKid): () -> Unit
{
    override
    fun invoke() {
        chooseKid.runOnUiThread {
            val bar = chooseKid.findViewById<ProgressBar>(R.id.progressbar)
            bar.visibility = View.GONE
            // kidEmpty is true only when Realm holds no kid at all, active or not; two inactive
            // kids make it false even though the active list is empty.
            chooseKid.kidEmpty = io.realm.Realm.getDefaultInstance().where(Kid::class.java).findAll().size <= 0
            val kidsActive = io.realm.Realm.getDefaultInstance().where(Kid::class.java)
                    .equalTo("active", true)
                    .findAll().sort("firstName")
            chooseKid.tracking(kidsActive.size)
            if (kidsActive.size > 0) {
                // Collapsing the form to zero height keeps it from taking space while the list is
                // shown.
                chooseKid.findViewById<LinearLayout>(R.id.form_first_kid).layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0)
                chooseKid.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = chooseKid.findViewById<ViewFlipper>(R.id.viewFlipper).indexOfChild(chooseKid.findViewById<RecyclerView>(R.id.list))
                // The adapter receives the same currentSelectedItems collection that the check
                // callbacks below add to and remove from.
                val adapter = ChooseKidsAdapter(kidsActive, chooseKid.currentSelectedItems, chooseKid, true, object :
                        OnItemCheckListener {
                    override fun onItemCheck(item: Kid) {
                        chooseKid.currentSelectedItems.add(item)
                        chooseKid.checkButtonEnabled()
                    }

                    override fun onItemUncheck(item: Kid) {
                        chooseKid.currentSelectedItems.remove(item)
                        chooseKid.checkButtonEnabled()
                    }
                })
                chooseKid.currentMode = 0
                chooseKid.findViewById<RecyclerView>(R.id.list).adapter = adapter
                chooseKid.findViewById<LinearLayout>(R.id.other_kid_view).visibility = View.VISIBLE
            } else {
                // With no active kid, the texts switch to the first-kid wording and the other-kids
                // section is hidden; nothing below makes it visible again, even when inactive kids
                // exist.
                chooseKid.findViewById<TextView>(R.id.title_card).text = chooseKid.getString(R.string.i18n_XIZUSSEX)
                chooseKid.findViewById<TextView>(R.id.choose_kid_add_kid_title).text = chooseKid.getString(R.string.i18n_ZACHUBEP)
                chooseKid.findViewById<TextInputLayout>(R.id.firstnameLayout).hint = chooseKid.getString(R.string.i18n_DOPUFER)
                chooseKid.findViewById<LinearLayout>(R.id.other_kid_view).visibility = View.GONE
                chooseKid.findViewById<LinearLayout>(R.id.form_first_kid).layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                chooseKid.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = chooseKid.findViewById<ViewFlipper>(R.id.viewFlipper).indexOfChild(chooseKid.findViewById<LinearLayout>(R.id.form_first_kid))
                chooseKid.currentMode = 1
            }
            val kidsDisabled = io.realm.Realm.getDefaultInstance().where(Kid::class.java)
                    .equalTo("active", false)
                    .findAll().sort("firstName")
            if (kidsDisabled.size > 0) {
                chooseKid.findViewById<RecyclerView>(R.id.listOtherKid).layoutManager = LinearLayoutManager(chooseKid)
                // Choosing an inactive kid opens ActivateKidBS; once it is activated, the kid is
                // added to the selection before refresh() is called.
                val adapterDisable = ChooseAnotherKidAdapter(kidsDisabled, chooseKid, true, { kid: Kid ->
                    ActivateKidBS(kid, MODE_ACTIVATION.STORY, { activatedKid: Kid ->
                        chooseKid.currentSelectedItems.add(activatedKid)
                        chooseKid.refresh()
                    }).show(chooseKid.supportFragmentManager, "activateKid")
                })
                chooseKid.findViewById<RecyclerView>(R.id.listOtherKid).addItemDecoration(Core.Companion.DividerItemDecorator(chooseKid, R.color.gray_divider, 1))
                chooseKid.findViewById<RecyclerView>(R.id.listOtherKid).adapter = adapterDisable
            } else {
                // With no inactive kid, the section is hidden only when offline; online, it keeps
                // the visibility the branch above set.
                if (!(chooseKid.application as SolveVik).connected)
                    chooseKid.findViewById<LinearLayout>(R.id.other_kid_view).visibility = View.GONE
            }
            chooseKid.checkButtonEnabled()
        }
    }
}
