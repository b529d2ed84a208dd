/*
 * A bottom sheet that, once its view exists, puts a ModeAudio fragment in its content and sets the
 * audio-mode title.
 */
package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.view.View

import com.solvevik.app.R

class ModeAudioBS  : CustomBSFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addFragmentToContent(ModeAudio())
        titleBS.text = context?.getString(R.string.mode_audio_title)
    }
}
