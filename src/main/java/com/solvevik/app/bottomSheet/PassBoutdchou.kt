/*
 * Shows a passcode form for a kid, checks the code with a GraphQL query, then redeems it with a
 * mutation. After the view is created, initView binds the widgets and enters mode 0. Pressing the
 * button then calls valid(), whose result picks mode 1 or mode 2. Each setMode call rewires the
 * button, so what it does depends on the last mode set: in mode 1 it calls usePassCode. Both
 * network calls show the host sheet's loader and hand their results to the main looper before
 * touching views.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvevik.app.CheckPasscodeQuery
import com.solvevik.app.R
import com.solvevik.app.UsePasscodeMutation
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

/**
 * kid supplies the id and first name used by the network calls and messages, dialog is the host
 * sheet used for the loader and for dismissal, and callback runs only after a successful
 * redemption.
 */
class PassBoutdchou(var kid: Kid? = null, var dialog: CustomBSFragment? = null, var callback: (() -> Unit)? = null) :
    Fragment() {
    lateinit var back: MaterialButton
    lateinit var passBoutchouCode: TextInputEditText
    var currentMode: Int = 0
    lateinit var valid: MaterialButton
    lateinit var passDescription: TextView
    lateinit var passBoutchouCodeLayout: TextInputLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pass_boutdchou, container, false)
    }

    /**
     * The screen view is logged when the fragment attaches, before any view exists, so it is
     * logged once per attach and not once per mode change.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        FirebaseProperties.logPage(
            context,
            FirebaseProperties.Companion.ScreenView.PassCode
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    // Modes: 0 = code entry, 1 = code accepted, 2 = code rejected
    fun setMode(mode: Int) {
        currentMode = mode
        back.visibility = View.GONE
        passDescription.visibility = View.GONE
        passBoutchouCodeLayout.isEndIconVisible = true
        passBoutchouCodeLayout.setEndIconOnClickListener {
            setMode(0)
        }
        // When the fragment is detached, only that reset runs: no listeners, texts or events are
        // set.
        val context: Context? = context
        if (context != null) {
            back.setOnClickListener {
                dialog?.dismiss()
            }
            when (mode) {
                1 -> {
                    FirebaseProperties.logEvent(
                        context,
                        FirebaseProperties.Companion.CustomEvent.PasscodeOK,
                        "OK - Code {" + passBoutchouCode.text + "}"
                    )
                    FirebaseProperties.logPage(
                        context,
                        FirebaseProperties.Companion.ScreenView.PassCode_Valid
                    )
                    valid.text = context.getString(R.string.use_passcode)
                    // The field is locked so usePassCode later sends the same text that the query
                    // accepted.
                    passBoutchouCode.isEnabled = false
                    valid.setOnClickListener {
                        usePassCode()
                    }
                    passDescription.visibility = View.VISIBLE
                }
                2 -> {
                    FirebaseProperties.logEvent(
                        context,
                        FirebaseProperties.Companion.CustomEvent.PasscodeKO,
                        "KO - Code {" + passBoutchouCode.text + "}"
                    )
                    FirebaseProperties.logPage(
                        context,
                        FirebaseProperties.Companion.ScreenView.PassCode_Invalid
                    )
                    // The rejected code stays visible but locked until the button or the end icon
                    // returns to mode 0.
                    passBoutchouCode.isEnabled = false
                    passDescription.text = context.getString(R.string.bad_passcode)
                    valid.text = context.getString(R.string.try_another_passcode)
                    valid.setOnClickListener {
                        setMode(0)
                    }
                    passDescription.visibility = View.VISIBLE
                    back.visibility = View.VISIBLE
                }
                0 -> {
                    // Mode 0 hides the end icon again, empties the field and re-enables it for a
                    // new entry.
                    passBoutchouCodeLayout.isEndIconVisible = false
                    valid.text = context.getString(R.string.passcode_next)
                    passBoutchouCode.setText("")
                    passBoutchouCode.isEnabled = true
                    valid.setOnClickListener {
                        valid()
                    }
                }
            }
        }
    }

    /**
     * The query carries the field's current text, and its callback posts to the main looper
     * because it touches views.
     */
    fun valid() {
        val context: Context? = context
        if (context != null) {
            dialog?.showLoader()
            ApolloHelper.callbackQuery(context, CheckPasscodeQuery(passBoutchouCode.text.toString()),
                fun(it) {
                    val code: CheckPasscodeQuery.CheckPasscode? = it.checkPasscode()
                    Handler(context.mainLooper).post {
                        dialog?.hideLoader()
                        // A null checkPasscode result and an unavailable code both lead to mode 2.
                        if (code != null && code.available()) {
                            setMode(1)
                            // The description is set after setMode(1), which only makes it
                            // visible; for example, a months value of 3 and the kid's first name
                            // fill the passcode_months_count string.
                            passDescription.text =
                                context.getString(
                                    R.string.passcode_months_count,
                                    code.months(),
                                    kid?.firstName
                                )
                        } else {
                            setMode(2)
                        }
                    }
                })
        }
    }

    fun usePassCode() {
        val context: Context? = context
        if (context != null) {
            dialog?.showLoader()
            // kid and its id must be set before this is called, or the !! throws before any
            // request is sent.
            ApolloHelper.callbackMutation(context,
                UsePasscodeMutation(kid?.id!!, passBoutchouCode.text.toString()),
                fun(it) {
                    val code = it?.usePasscode()?.passcode()
                    Handler(context.mainLooper).post {
                        // When either level of the result is null, only the loader is hidden and
                        // the sheet stays open in mode 1.
                        if (code != null) {
                            callback?.invoke()
                            dialog?.dismiss()
                            val kidName = kid?.firstName
                            // The success sheet is shown only when the kid has a first name and
                            // the host dialog exists.
                            if (kidName != null) {
                                val child = dialog?.childFragmentManager
                                if (child != null) {
                                    val currentModel =
                                        this.kid?.getCurrentKidUser(context)
                                    val supervisor = this.kid?.supervisor
                                    ActivateKidSuccessBS(kidName, null, currentModel, supervisor, false).show(child,
                                        "activate_kid"
                                    )
                                }
                            }
                        }
                        // The loader is hidden on both the success and the null path.
                        dialog?.hideLoader()
                    }
                })
        }
    }

    private fun initView(view: View) {
        // Binding must come before setMode(0), because setMode reads every lateinit view field and
        // would throw on an unbound one.
        back = view.findViewById(R.id.backBtn)
        passBoutchouCode = view.findViewById(R.id.pass_boutchou_code)
        valid = view.findViewById(R.id.valid)
        passDescription = view.findViewById(R.id.pass_boutchou_description)
        passBoutchouCodeLayout = view.findViewById(R.id.pass_boutchou_code_layout)
        Core.onChangeText(passBoutchouCode) {
            // The button is enabled only at exactly ten characters: nine or eleven disable it.
            valid.isEnabled = it.length == 10
        }
        setMode(0)
    }

    /**
     * This does the same as the back button's listener set in setMode.
     */
    fun back() {
        dialog?.dismiss()
    }
}
