/*
 * Shows a delete-user choice screen: it inflates a radio-button list layout, then fills its title,
 * description and two radio options with text built from the user and kid first names given to the
 * constructor. Views are bound in initViews, which runs from onViewCreated.
 */
package com.solvevik.app.fragments.kids

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.fragment.KidUsers

class DeleteUser(
    var firstnameUser: String? = null,
    var firstnameKid: String? = null,
    var kidUser: KidUsers? = null
) : Fragment() {

    /**
     * These fields are assigned in initViews, so reading one before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var radioGroup: RadioGroup;
    lateinit var description: TextView;
    lateinit var title: TextView;
    lateinit var button: MaterialButton;
    lateinit var radioButton1: RadioButton
    lateinit var radioButton2: RadioButton


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.list_radio_button, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(v: View) {
        button = v.findViewById(R.id.button)
        title = v.findViewById(androidx.media.R.id.title)
        description = v.findViewById(R.id.description)
        radioGroup = v.findViewById(R.id.radioGroup)
        radioButton1 = v.findViewById(R.id.delete_save_on)
        radioButton2 = v.findViewById(R.id.delete_save_off)
        // Text is set only while the fragment has a context, since getString needs one.
        context?.let {
            title.text = getString(R.string.delete_user_title, firstnameUser)
            description.setText(getString(R.string.delete_user_desc, firstnameUser))
            // Both option strings get the same arguments, with the user's name first and the kid's
            // second.
            radioButton1.setText(getString(R.string.delete_save_on, firstnameUser, firstnameKid))
            radioButton2.setText(getString(R.string.delete_save_off, firstnameUser, firstnameKid))
        }
        button.setOnClickListener {

        }
    }
}
