/*
 * An activity that shows a live camera preview for the kid passed in the "kid" intent extra and
 * takes a snapshot when the capture button is tapped. The snapshot is saved as a JPEG in a private
 * app directory and then uploaded with S3Upload.credentialsAvatar, while a LoaderUpload screen
 * covers the wait. On success, the returned Kid replaces the shared ChestKid.kid, the loader
 * closes, this activity finishes and a "reloadKid" broadcast goes out. On failure, the loader
 * closes and an error toast appears.
 */
package com.solvevik.app.activities.chest

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Preview
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.component.CameraView
import com.solvevik.app.content.Kid
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import com.solvevik.app.utils.S3Upload
import com.solvevik.app.utils.S3UploadAvatarInterface

import java.io.File
import java.util.Date

class SelfieKid : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Core.setOrientation runs before super.onCreate, so whatever it sets is in place before
        // the base class creates the activity.
        Core.setOrientation(this)
        super.onCreate(savedInstanceState)

        // These two flags let the layout extend under the status and navigation bars, so the
        // camera preview can fill the whole screen.
        getWindow().decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        val arguments = intent.extras
        // kid is null when the extra is absent. Every later use goes through kid?, so the upload
        // then gets null id and names.
        val kid = arguments?.get("kid") as Kid?

        setContentView(R.layout.selfie_kid)
        FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.Selfie_Kid)

        // The preview mode is set to TEXTURE here and again in onResume.
        findViewById<CameraView>(R.id.cameraView).camera.preview = Preview.TEXTURE
        findViewById<CameraView>(R.id.cameraView).setLifecycleOwner(this)

        findViewById<CameraView>(R.id.cameraView).camera.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // getDir creates the directory if needed, and Android prefixes the given name with
                // "app_". If the call yields null, the callback returns before the loader is
                // started.
                val wrapper = ContextWrapper(applicationContext)
                val file = wrapper.getDir(filesDir.name, Context.MODE_PRIVATE) ?: return

                // The loader is started before the file is written, so it covers both the save and
                // the upload. Each upload callback closes it through LoaderUpload.getInstance().
                startActivity(Intent(this@SelfieKid, LoaderUpload::class.java))


                // The name joins the kid id with Date().toString(), for example "photo42_"
                // followed by that text and ".jpg". A null kid gives "photonull_".
                val file2 = File(file, "photo" + kid?.id + "_" + Date() + ".jpg")

                // toFile writes the picture and reports back through onFileReady. When imageFile
                // is null, no upload is attempted.
                result.toFile(file2, object : FileCallback {
                    override fun onFileReady(imageFile: File?) {
                        imageFile?.let {
                            val intent: Intent = Intent()
                            val appolo = (application as SolveVik).appolo


                            S3Upload.credentialsAvatar(this@SelfieKid, it, appolo, kid?.id,
                                    kid?.firstname, kid?.lastname,
                                    object : S3UploadAvatarInterface {
                                        // The upload callbacks switch to the UI thread before
                                        // touching the loader, the toast or the activity.
                                        override fun failed() {
                                            this@SelfieKid.runOnUiThread {
                                                LoaderUpload.getInstance().close()
                                                Toast.makeText(this@SelfieKid, getString(R.string.upload_error), Toast.LENGTH_LONG).show()
                                            }
                                        }

                                        // This kid parameter shadows the outer one and holds the
                                        // updated Kid. It is stored in ChestKid.kid, the same
                                        // field SendMessage reads its recipients from.
                                        override fun complete(kid: Kid, file: File) {
                                            runOnUiThread {
                                                ChestKid.kid = kid
                                                LoaderUpload.getInstance().close()
                                                finish()
                                                // The broadcast lets any receiver registered for the
                                                // "reloadKid" action refresh after the new avatar is
                                                // saved.
                                                val intentReload = Intent("reloadKid")
                                                sendBroadcast(intentReload)
                                            }
                                        }

                                    })

                        }
                    }
                })

            }
        })


        // A picture is taken only when both RECORD_AUDIO and CAMERA are granted. Otherwise the tap
        // does nothing.
        findViewById<ImageView>(R.id.capture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Take a picture
                if (ContextCompat.checkSelfPermission(this@SelfieKid, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this@SelfieKid, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The snapshot is delivered to the onPictureTaken listener registered above.
                    findViewById<CameraView>(R.id.cameraView).camera.takePictureSnapshot()

                }

            }
        })

        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }
        })

    }


    /**
     * The camera opens only when every entry in grantResults is granted. An empty array leaves
     * validate true.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var validate = true
        for (grantResult in grantResults) {
            validate = validate && (grantResult == PackageManager.PERMISSION_GRANTED)
        }
        // The noCameraView overlay is hidden only when this call is the one that opens the camera.
        // Any other outcome shows it.
        if (validate && !findViewById<CameraView>(R.id.cameraView).camera.isOpened) {
            findViewById<CameraView>(R.id.cameraView).camera.open()
            findViewById<CameraView>(R.id.cameraView).findViewById<LinearLayout>(R.id.noCameraView).visibility = View.GONE
        } else {
            findViewById<CameraView>(R.id.cameraView).findViewById<LinearLayout>(R.id.noCameraView).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        // The preview is set again before super.onResume, so it is in place when the activity
        // resumes.
        findViewById<CameraView>(R.id.cameraView).camera.preview = Preview.TEXTURE
        super.onResume()
    }
}
