/*
 * Shows a camera preview with a fallback "no camera" panel, and lets the preview run only while
 * both CAMERA and RECORD_AUDIO are granted. The init block inflates the layout and wires the
 * "active" button to start. setLifecycleOwner must be called before start, because start reads the
 * lateinit lifecycleOwner. Depending on the permission state, start either opens the camera, sends
 * the user to the app's settings screen, or asks for the permissions.
 */
package com.solvevik.app.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R

class CameraView (context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    lateinit var camera: com.otaliastudios.cameraview.CameraView
    private lateinit var lifecycleOwner: LifecycleOwner
    var permissions = listOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO)

    /**
     * Inflates the layout directly into this view, then keeps a handle to its camera child so the
     * other methods can drive it.
     */
    init {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        camera = inflater.inflate(R.layout.camera_view_custom, this, true).findViewById<View>(R.id.camera) as com.otaliastudios.cameraview.CameraView
        findViewById<MaterialButton>(R.id.active).setOnClickListener {
            start()
        }
    }

    /**
     * Stores the owner for later start calls, but binds the camera to it only when every
     * permission is already granted; otherwise it shows the noCameraView panel.
     */
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        var havePermission = true
        // A single denied permission clears the flag: CAMERA granted with RECORD_AUDIO denied
        // still gives false.
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                havePermission = false
            }
        }

        if (havePermission) {
            camera.setLifecycleOwner(lifecycleOwner)
            findViewById<LinearLayout>(R.id.noCameraView).visibility = GONE
        } else {
            findViewById<LinearLayout>(R.id.noCameraView).visibility = VISIBLE
        }
    }

    /**
     * Checks the permissions again at call time, because the user may have changed them since
     * setLifecycleOwner ran.
     */
    fun start() {
        var havePermission = true
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                havePermission = false
            }
        }
        if (havePermission) {
            camera.open()
            camera.setLifecycleOwner(lifecycleOwner)
        } else {
            // Only CAMERA is consulted for the rationale check, and the cast requires the view's
            // context to be an Activity.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.CAMERA)) {

                // Send the user to the app's system settings to grant the permission
                val myAppSettings = Intent()
                myAppSettings.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                myAppSettings.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(myAppSettings)

            } else {
                // The hosting Activity receives the grant result under request code 1234.
                ActivityCompat.requestPermissions(
                    context as Activity,
                    permissions.toTypedArray(),
                    1234
                )
            }

        }
    }
}
