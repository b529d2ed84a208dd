/*
 * Shows the success screen of a kid activation inside a bottom sheet dialog. onViewCreated
 * inflates nothing itself but calls initViews, which binds the lateinit views before calling
 * setMode, so setMode can use them. setMode sets the headline by activation mode and shows the
 * payment line only for a payable product reached from payment. It then sets the buttons and the
 * analytics page by the kid's user type, and renames the dialog title.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.fragment.Product
import com.solvevik.app.models.KidUser
import com.solvevik.app.models.User
import com.solvevik.app.utils.FirebaseProperties

/**
 * All state comes in through nullable constructor properties; a null mode, product flag or kid
 * user falls into the default branches of setMode.
 */
class ActivateKidSuccess(
    var firstname: String? = null,
    var product: Product? = null,
    var kidUser: KidUser? = null,
    var supervisorKidUser: User? = null,
    var fromPayment: Boolean? = null,
    var modeActivation: MODE_ACTIVATION? = null,
    var dialog:CustomBSFragment? = null
) : Fragment() {

    lateinit var text2: TextView
    lateinit var text3: TextView
    lateinit var text4: TextView
    lateinit var button: MaterialButton
    lateinit var buttonNext: MaterialButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activate_kid_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        text2 = view.findViewById(R.id.text2)
        text3 = view.findViewById(R.id.text3)
        text4 = view.findViewById(R.id.text4)
        button = view.findViewById(R.id.button)
        buttonNext = view.findViewById(R.id.buttonNext)
        setMode()
    }

    private fun setMode() {
        // Nothing is set or logged while the fragment has no context; inside, it is that context.
        context?.let {
            // Any mode other than STORY, null included, gets the create text.
            val textMode = when (modeActivation) {
                MODE_ACTIVATION.STORY -> {
                    it.getString(R.string.activate_kid_success_text2_story)
                }
                else -> {
                    it.getString(R.string.activate_kid_success_text2_create)
                }
            }
            text2.text = textMode
            // Wraps the fragment-level product in the content-level Product, which gives the
            // payable check, name and amount used below.
            val contentProduct = com.solvevik.app.content.Product(product)
            // fromPayment is compared to true, so null counts as not from payment and the line
            // stays hidden.
            if(contentProduct.isPayable() && fromPayment == true) {
                text4.text = it.getString(R.string.activate_kid_success_text4,contentProduct.getNameProduct(it),contentProduct.getAmount(it))
                text4.visibility = View.VISIBLE
            } else {
                text4.visibility = View.GONE
            }

            // A null kid user or a null type both take the null branch, which only logs and leaves
            // buttons as the layout defines them.
            when(kidUser?.kidUserType){
                null->{
                    FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Activate_Kid_Success_Without_Kid)
                }
                "supervisor" -> {
                    FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Activate_Kid_Success_Supervisor)
                    button.visibility = View.GONE
                    // The hidden button still gets its supervisor label; buttonNext becomes a
                    // filled primary button that closes the dialog.
                    button.text = it.getString(R.string.contact_supervisor_2,supervisorKidUser?.firstname)
                    buttonNext.setBackgroundColor(it.getColor(R.color.colorPrimary))
                    buttonNext.strokeColor = it.getColorStateList(R.color.colorPrimary)
                    buttonNext.setTextColor(it.getColor(R.color.white))
                    buttonNext.elevation = 0f
                    buttonNext.setOnClickListener {
                        dialog?.dismiss()
                    }
                }
                else -> {
                    FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Activate_Kid_Success_User)
                    text3.text =  it.getString(R.string.activate_kid_success_text3,firstname,supervisorKidUser?.name)
                    text3.visibility = View.VISIBLE
                    button.visibility = View.VISIBLE
                    // Sharing builds a plain text message from the supervisor's email and first
                    // name, the kid's first name and the web app base URL, then lets the user pick
                    // an app.
                    button.setOnClickListener { _ ->
                        val shareIntent: Intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, "")
                            // The cast requires the application object to be a SolveVik, otherwise
                            // this throws ClassCastException on click.
                            putExtra(Intent.EXTRA_TEXT, button.context?.getString(R.string.i18n_KOMUZOB,supervisorKidUser?.email,firstname,(it.applicationContext as SolveVik).getBasUrlWebApp(),supervisorKidUser?.firstname))
                        }
                        it.startActivity(Intent.createChooser(shareIntent, button.resources.getString(R.string.share_using)))
                    }
                    button.text = it.getString(R.string.contact_supervisor_2,supervisorKidUser?.firstname)
                    // Here buttonNext is outlined, transparent with primary text, unlike the
                    // filled style for supervisors.
                    buttonNext.setBackgroundColor(it.getColor(android.R.color.transparent))
                    buttonNext.strokeColor = it.getColorStateList(R.color.colorPrimary)
                    buttonNext.setTextColor(it.getColor(R.color.colorPrimary))
                    buttonNext.elevation = 0f
                    buttonNext.setOnClickListener {
                        dialog?.dismiss()
                    }
                }
            }
            // The inner it is the title view and shadows the context, so the string is fetched
            // from context again.
            dialog?.titleBS?.let {
                it.text =  context?.getString(R.string.activate_kid_success_title)
            }
        }
    }
}
