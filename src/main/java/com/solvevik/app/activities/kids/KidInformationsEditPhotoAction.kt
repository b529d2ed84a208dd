package com.solvevik.app.activities.kids

// Re-opens the photo dialog of the activity that owns the enclosing callbacks.
internal class KidInformationsEditPhotoAction internal constructor(
    private val completeCallback: KidInformationsShowDialogPhotoOnPhotoCroppedCompleteClosure
) : () -> Unit {
    /**
     * Reaches the KidInformations activity through the completion closure and opens its photo
     * dialog again.
     */
    override fun invoke(): Unit {
        completeCallback.activity.showDialogPhoto()
    }
}
