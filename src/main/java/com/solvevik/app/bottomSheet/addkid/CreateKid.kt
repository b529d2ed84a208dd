/*
 * Collects a child's first name, surname and a supervisor choice in a form fragment, then passes
 * them to the caller through the optional callback. onViewCreated binds the views in initViews,
 * registers the listeners and prefills the first name from the constructor value. Each text or
 * radio change runs checkIfValid, which enables the next button only while the form is complete. A
 * click on that button calls valid, which packs the field texts and currentMode into a
 * ResultCreateKid.
 */
package com.solvevik.app.bottomSheet.addkid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.R
import com.solvevik.app.utils.Core

class CreateKid (var firstname: String? = null, var callback: ((result: ResultCreateKid)->Unit)? = null) :
    Fragment() {
    /**
     * Built only in valid; mode carries currentMode as it stood when the button was clicked.
     */
    class ResultCreateKid(var firstname: String, var surname: String, var mode: Int)

    lateinit var firstnameLayout: TextInputEditText
    lateinit var surnameLayout: TextInputEditText
    lateinit var supervisorEnabledTitle: MaterialRadioButton
    lateinit var supervisorDisabledTitle: MaterialRadioButton
    lateinit var radioGroup: RadioGroup
    lateinit var addKidSupervisorTitle: TextView
    lateinit var button: MaterialButton
    lateinit var surnameHelp: TextView
    /**
     * Stays 0 until the radio listener sets it.
     */
    var currentMode: Int = 0
    lateinit var emailLayout: TextInputEditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.create_kid_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before setText, because the lateinit fields stay unset until then and
        // reading them earlier throws.
        this.initViews(view)
        firstnameLayout.setText(firstname);
    }

    fun checkIfValid(): Boolean {
        var valid = true
        if (firstnameLayout.text.toString().length > 0) {
            if (surnameLayout.text.toString().length > 0) {
                // RadioGroup reports -1 when nothing is checked, so any non-positive id counts as
                // no supervisor choice.
                if (radioGroup.checkedRadioButtonId <= 0) {
                    valid = false
                }
            } else {
                valid = false
            }
        } else {
            valid = false
        }
        // The button state is written on every call, valid or not, so clearing a field disables it
        // again at once.
        button.isEnabled = valid
        return valid
    }

    private fun initViews(view: View) {
        this.firstnameLayout = view.findViewById(R.id.firstname)
        this.surnameLayout = view.findViewById(R.id.surname)
        this.radioGroup = view.findViewById(R.id.radioGroup)
        this.addKidSupervisorTitle = view.findViewById(R.id.add_kid_supervisor_title)
        this.supervisorEnabledTitle = view.findViewById(R.id.supervisor_enabled_title)
        this.supervisorDisabledTitle = view.findViewById(R.id.supervisor_disabled_title)
        this.button = view.findViewById(R.id.next)
        this.surnameHelp = view.findViewById(R.id.surname_help)
        // The listeners are registered only when the fragment has a context; without one, no
        // labels are set and no validation runs.
        this.context?.let {
            Core.onChangeText(this.firstnameLayout, { text ->
                view.findViewById<TextInputLayout>(R.id.surnameLayout).hint = it.getString(R.string.add_kid_hint_surname)
                this.surnameHelp.text = it.getString(R.string.surname_help)
                this.addKidSupervisorTitle.text = it.getString(R.string.add_kid_supervisor_title)
                this.supervisorEnabledTitle.text = it.getString(R.string.supervisor_enabled_title)
                this.supervisorDisabledTitle.text = it.getString(R.string.supervisor_disabled_title)
                checkIfValid()
            })

            // Mode 1 when the supervisor is disabled, otherwise 0
            this.radioGroup.setOnCheckedChangeListener { group, checkedId ->
                if(checkedId == supervisorDisabledTitle.id) {
                    currentMode = 1
                }else{
                    currentMode = 0
                }
                checkIfValid()
            }
            Core.onChangeText(this.surnameLayout, {checkIfValid()})

            this.button.setOnClickListener {
                valid()
            }
        }
    }

    fun valid() {
        // Does nothing when no callback was given; the fields are read as they are at click time,
        // with no validity check here.
        callback?.invoke(
            ResultCreateKid(
                firstnameLayout.text.toString(),
                surnameLayout.text.toString(),
                currentMode
            )
        )
    }

}
