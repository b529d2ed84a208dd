package com.solvevik.app.activities.kids

/** The completion of a kid photo's upload, as started by the photo dialog of KidInformations. */
internal class KidInformationsShowDialogPhotoOnPhotoCroppedCompleteClosure(val activity: KidInformations)
