/*
 * Shows a fixed title and text in a shared list-with-button layout, hiding the button and list so
 * only the title and description remain. Both strings come from the constructor, are saved to the
 * state bundle and restored in onCreate, so they outlast recreation of the fragment.
 */
package com.solvevik.app.activities.profil

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

class FormInfo (var titleS: String? = null, var textS: String? = null) : Fragment(){

    /**
     * All these views are bound in onViewCreated, and reading any of them before then throws.
     */
    lateinit var button: MaterialButton
    lateinit var list: RecyclerView
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var loader: ProgressBar
    lateinit var listEmpty: LinearLayout
    lateinit var viewFlipper: ViewFlipper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreation goes through the no-argument constructor, leaving both strings null, so the
        // saved values replace them; on first creation the constructor values stay.
        if (savedInstanceState != null) {
            titleS = savedInstanceState.getString("titleS")
            textS = savedInstanceState.getString("textS")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("titleS", titleS)
        outState.putString("textS", textS)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate( R.layout.list_with_button, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        button = view.findViewById<MaterialButton>(R.id.button)
        list = view.findViewById<RecyclerView>(R.id.list)
        title = view.findViewById<TextView>(R.id.title)
        description = view.findViewById<TextView>(R.id.description)
        loader = view.findViewById<ProgressBar>(R.id.loader)
        listEmpty = view.findViewById<LinearLayout>(R.id.list_empty)
        viewFlipper = view.findViewById<ViewFlipper>(R.id.viewFlipper)
        // A null title or text just shows as empty text.
        if (context != null) {

            // This screen uses neither the button nor the list, so both are taken out of the
            // layout.
            button.visibility = View.GONE
            list.visibility = View.GONE

            title.text = titleS
            description.text = textS
            description.visibility = View.VISIBLE
        }



    }

}
