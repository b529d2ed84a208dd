package com.solvevik.app.utils

import android.content.Context
import android.content.DialogInterface

// The dialog buttons and error actions of Core's dialogs.

/** A dialog button that closes the dialog and runs the callback. */
open class CallbackDialogListener(val callback: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        callback()
    }
}

class SimpleDialogOkListener(callback: () -> Unit) : CallbackDialogListener(callback)

class SimpleDialogButtonListener(callback: () -> Unit) : CallbackDialogListener(callback)

class SimpleDialogPositiveListener(callback: () -> Unit) : CallbackDialogListener(callback)

class ConfirmYesListener(callback: () -> Unit) : CallbackDialogListener(callback)

object SimpleDialogNegativeListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

object ConfirmNoListener : DialogInterface.OnClickListener by SimpleDialogNegativeListener

object ResiliationNotAvailableDismiss : () -> Unit { override fun invoke() {} }

object SubscriptionNotAvailableDismiss : () -> Unit { override fun invoke() {} }

object PasscodeAlreadyUsedAction : () -> Unit { override fun invoke() {} }

object EmailAlreadyUsedAction : () -> Unit { override fun invoke() {} }

object AuthenticationErrorAction : () -> Unit { override fun invoke() {} }

object SameEmailDetectedAction : () -> Unit { override fun invoke() {} }

/** Hands the payment error back to the screen that asked. */
class StripePaymentErrorAction(val context: Context, val callback: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        callback("mc_0039_stripe_payment_error")
    }
}

/** Hands the refused password back to the screen that asked. */
class ForbiddenPasswordAction(val context: Context, val callback: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        callback("mc_0001_forbidden_password")
    }
}
