/*
 * Shows the PassBoutdchouBS sheet for the fragment's kid when an activity exists; its callback
 * reloads the kid and dismisses the dialog only if the kid id is non-null.
 */
package com.solvevik.app.bottomSheet

internal class ActivateKidFragmentPassSubscriptionAction(private val fragment: ActivateKidFragment): () -> Unit {

    override fun invoke() {
        fragment.activity?.supportFragmentManager?.let {
            PassBoutdchouBS(fragment.kid) {
                fragment.kid?.id?.let { kid ->
                    fragment.reloadKid(kid)
                    fragment.dialog?.dismiss()
                }
            }.show(it, PassBoutdchouBS::class.simpleName)
        }
    }

}
