/*
 * Apollo callback for the invite-user mutation that posts every outcome to the context's main
 * looper, so toasts and the callback run there. Unlike the check-user closure, it holds no
 * supervisor and hides no loader. The callback only ever receives a non-null id.
 */
package com.solvevik.app.bottomSheet.addkid

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.InviteUserMutation
import com.solvevik.app.R

class EmailSupervisorInviteUserClosure(
    val context: Context,
    val callback: (String) -> Unit
): ApolloCall.Callback<InviteUserMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        Handler(context.mainLooper).post(
            object: Runnable{
                override fun run() {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                }
            }
        )
    }

    override fun onResponse(response: Response<InviteUserMutation.Data>) {
        Handler(context.mainLooper).post(
            object: Runnable{
                override fun run() {
                    // A null at any step, such as a response without data, shows the error toast
                    // instead and skips the callback.
                    val userId = response.data()?.inviteUser()?.userPublicInfos()?.userId()
                    if(userId != null){
                        callback(userId)
                    } else {
                        Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                    }
                }
            }
        )
    }
}
