/*
 * Bottom sheet for managing a kid's tribe members. onCreate restores the Kid from arguments, so
 * instances should come from newInstance. onViewCreated then sets the title and logs the page. It
 * puts a Member fragment in slot 1 only for a supervisor, and always puts an AddMember form in
 * slot 2. When the form succeeds, success swaps slot 2 for a confirmation whose callback restores
 * a fresh form, so members can be added repeatedly.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.view.View
import com.solvevik.app.R
import com.solvevik.app.bottomSheet.tribe.AddMember
import com.solvevik.app.bottomSheet.tribe.AddMemberListener
import com.solvevik.app.bottomSheet.tribe.Member
import com.solvevik.app.bottomSheet.tribe.MemberListener
import com.solvevik.app.bottomSheet.tribe.SuccessAddMember
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.FirebaseProperties

class TribeBS: CustomBSFragment() {

    var kid: Kid? = null

    companion object {
        /**
         * The kid travels in the arguments Bundle so onCreate can read it back; the capacity of 2
         * is only a sizing hint.
         */
        fun newInstance(kid: Kid): TribeBS {
            val bs = TribeBS()
            val args = Bundle(2)
            args.putSerializable("kid", kid)
            bs.arguments = args
            return bs
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // kid stays null when the arguments or the key are missing, and the child fragments then
        // receive null.
        kid = arguments?.getSerializable("kid") as Kid?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleBS.text = context?.getString(R.string.tribe_bs_title)
        context?.let { FirebaseProperties.logPage(it, FirebaseProperties.Companion.ScreenView.Add_User_Kid) }

        //Listener Member
        val memberListener : MemberListener

        // This is false if kid, its current user or the type is null, or if the type is not
        // exactly "supervisor"; slot 1 then stays empty.
        val isSupervised = kid?.getCurrentKidUser(requireContext())?.kidUserType == "supervisor"
        if(isSupervised){
            memberListener = object : MemberListener {
                override fun onSuccess() {
                    // A successful member action closes the whole sheet.
                    dismiss()
                    context?.let { FirebaseProperties.logEvent(it, FirebaseProperties.Companion.CustomEvent.Invitation_Confirm) }
                }
            }
            val memberFragment = Member.newInstance(kid, memberListener)
            addFragmentLinearToContent(1, memberFragment)
        }

        //Listener AddMember
        val addMemberListener : AddMemberListener = object : AddMemberListener {
            override fun onSuccess(firstname:String, email:String, newUser:Boolean) {
                success(view, firstname, email, newUser)
            }
        }

        addFragmentLinearToContent(2, AddMember.newInstance(kid, addMemberListener))
    }

    fun success(view: View, firstNameUser:String, emailUser:String, newUser: Boolean) {
        // newUser picks the logged event: true logs Invitation_Not_Confirm and false logs
        // Invitation_Confirm.
        context?.let { FirebaseProperties.logEvent(it, if(newUser) FirebaseProperties.Companion.CustomEvent.Invitation_Not_Confirm else FirebaseProperties.Companion.CustomEvent.Invitation_Confirm) }
        // The trailing lambda puts a new AddMember back in slot 2, with a listener that calls
        // success again, so the add and confirm cycle can repeat.
        val successFragment = SuccessAddMember(kid, firstNameUser, emailUser, newUser){
            replaceFragmentLinearToContent(2, AddMember.newInstance(kid, object : AddMemberListener {
                override fun onSuccess(firstname:String, email:String, newUser:Boolean) {
                    success(view, firstname, email, newUser)
                }
            }) )
        }
        replaceFragmentLinearToContent(2, successFragment)

    }



}
