/*
 * Runs the add-kid bottom sheet, which opens on a CreateKid form whose result picks one of two
 * paths. On one path the kid is created over GraphQL, after a NewLoginBS login if Core.isConnected
 * fails, and ActivateKidBS then opens for the new Kid. On the other, the title changes and an
 * EmailSupervisor form takes over the content. Both paths broadcast "reloadKid" and pass the
 * resulting Kid to callbackSuccessKid.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.solvevik.app.R
import com.solvevik.app.bottomSheet.addkid.CreateKid
import com.solvevik.app.bottomSheet.addkid.EmailSupervisor
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties

/**
 * firstname only prefills the CreateKid form, and modeActivation is passed on unchanged to
 * ActivateKidBS.
 */
class AddKidBS(
    var firstname: String? = null,
    var modeActivation: MODE_ACTIVATION? = null,
    var callbackSuccessKid: (((Kid) -> Unit)?)  = null
) : CustomBSFragment() {

    var graphQL: GraphQL = GraphQL()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The form reports back through checkCreateKid, so every later step starts from this
        // fragment's result.
        addFragmentToContent(
            CreateKid(
                firstname,
                { checkCreateKid(it) })
        )

        getTitleBS().text = getTitleBS().context.getString(R.string.add_kid_title)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FirebaseProperties.logPage(context, FirebaseProperties.Companion.ScreenView.Create_Kid)
    }

    private fun checkCreateKid(result: CreateKid.ResultCreateKid){
        // Once the fragment is detached, context is null and the result is dropped with no action.
        context?.let { ctx ->
            // 0: the kid is created right away, 1: the supervisor is asked by e-mail
            when (result.mode) {
                0 -> {
                    FirebaseProperties.logPage(ctx, FirebaseProperties.Companion.ScreenView.Create_Kid_By_Supervisor)

                    if (Core.isConnected(ctx)) {
                        this.createKid(ctx, result.firstname, result.surname)
                    } else {
                        // Offline, the kid is created only after NewLoginBS reports success, and
                        // the user and kid reload broadcasts go out before createKid runs. If
                        // activity is null, no login sheet is shown.
                        activity?.let {
                            NewLoginBS.newInstance(object : LoginListener {
                                override fun onSuccess() {
                                    it.sendBroadcast(Intent("reloadUser"))
                                    it.sendBroadcast(Intent("reloadKid"))
                                    createKid(ctx, result.firstname, result.surname)
                                }
                            }).show(
                                it.supportFragmentManager, NewLoginBS::class.java.simpleName
                            )
                        }
                    }
                }
                1 -> {
                    FirebaseProperties.logPage(ctx, FirebaseProperties.Companion.ScreenView.Create_Kid_By_User)
                    getTitleBS().text = getTitleBS().context.getString(R.string.supervisor_email_title, result.firstname)
                    addFragmentToContent(
                        EmailSupervisor(result, currentDialog = this, callbackSuccessKid = {
                            ctx.sendBroadcast(Intent("reloadKid"))
                            callbackSuccessKid?.invoke(it)
                        })
                    )
                    anim()
                }
                else -> {}
            }
        }
    }

    private fun createKid(context: Context, firstname: String, surname: String){
        this.showLoader()
        val apollo = Core.getApollo(context)
        // The first lambda ignores its two arguments and only hides the loader, so the sheet stays
        // open. The second lambda receives the created Kid.
        this.graphQL.createKid(context, apollo, null,firstname, surname, {_,_ ->
            Handler(context.mainLooper).post {
                this.hideLoader()
            }
        }, {
            // The sheet closes first, and the following steps use the context parameter rather
            // than this fragment's own.
            this.dismiss()
            
            Handler(context.mainLooper).post {
                FirebaseProperties.logEvent(context, FirebaseProperties.Companion.CustomEvent.Kid_Creation_Ok)
                this.hideLoader()
                callbackSuccessKid?.invoke(it)
                context.sendBroadcast(Intent("reloadKid"))
            }
            // The ActivateKidBS callback repeats the reload broadcast and the callbackSuccessKid
            // call, so listeners can get a Kid from both this callback and the posted block above.
            activity?.supportFragmentManager?.let { fragmentManager ->
                ActivateKidBS(kid = it,modeActivation = modeActivation,callback = {

                    context.sendBroadcast(Intent("reloadKid"))
                    callbackSuccessKid?.invoke(it)
                }).show(fragmentManager, "activateKid")
            }
        })
    }


}
