/*
 * Shows a back-camera preview with a crosshair and saves a JPEG into the app cache when the done
 * button is pressed. onCreate picks crosshair factors from the shared scanMode and registers the
 * permission launcher. onViewCreated creates the view model and the provider future, wires the
 * buttons, then posts the permission check and the crosshair layout to the preview view so they
 * run after it is attached. Once permissions are held, startCamera binds the preview and capture
 * use cases to the fragment's lifecycle. Companion statics hold the factors read by
 * CrosshairLayoutTask and helpers that return an error result to the host activity or post a
 * shutdown task.
 */
package app.ocr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ToggleButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.ui.form.FormFragment
import app.ui.form.FormObserver
import app.util.DebouncedClickListener
import com.google.common.util.concurrent.ListenableFuture
import it.powerup.ocrtextsolution.R
import java.io.File
import java.io.Serializable
import java.util.concurrent.Executor

class CameraFragment : FormFragment<ScanViewModel, ScanState>() {

    private lateinit var cameraPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Main-thread executor assigned in startCamera; the provider listener runs on it, so view
     * lookups and binding happen on the UI thread.
     */
    private lateinit var listenerExecutor: Executor

    /**
     * Stays null until the provider listener binds the use cases, so torch clicks before then do
     * nothing.
     */
    @JvmField
    var boundCamera: Camera? = null
    /**
     * Created in onViewCreated; if it were still null, startCamera would build use cases but never
     * bind them.
     */
    @JvmField
    var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null
    private var previewUseCase: Preview? = null
    private var imageCaptureUseCase: ImageCapture? = null
    /**
     * Reassigned before each capture; reading it before the first capture throws.
     */
    lateinit var photoFile: File
    /**
     * Tracked locally and flipped on each click, not read back from the camera.
     */
    private var torchOn = false
    @JvmField
    var viewCache: HashMap<Int, View>? = null


    /**
     * Serializable so it can travel as an Intent extra; every field has a default, so an error
     * result needs only error and errorMessage.
     */
    data class OcrDataResult(val text: String? = null,
                      val uriFotoJpg: String? = null,
                      val uriCroppedJpg: String? = null,
                      val error: Boolean = false,
                      val errorMessage: String? = null): Serializable {
        override fun toString(): String =
            "OCRDataResult(text=$text, uriFotoJpg=$uriFotoJpg, uriCroppedJpg=$uriCroppedJpg, error=$error, errorMessage=$errorMessage)"
    }


    private fun startCamera() {
        listenerExecutor = ContextCompat.getMainExecutor(requireContext())

        // Rotation comes from the preview's display, which exists only once the view is attached,
        // hence startCamera is reached through a post on that view.
        previewUseCase = Preview.Builder()
            .setTargetRotation(requireView().findViewById<PreviewView>(R.id.preview_view).display.rotation)
            .build()
        val imageCaptureBuilder = ImageCapture.Builder()
            .setTargetRotation(requireView().findViewById<PreviewView>(R.id.preview_view).display.rotation)
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
        imageCaptureUseCase = imageCaptureBuilder.build()

        // Select back camera as a default
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
        // Runs once the provider future completes, on the main executor.
        cameraProviderFuture?.addListener({
            val cameraProvider = cameraProviderFuture?.get()
            val preview = requireView().findViewById<PreviewView>(R.id.preview_view)
            preview.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            // Bound to the fragment itself, so the camera follows the fragment's lifecycle.
            boundCamera = cameraProvider?.bindToLifecycle(this, cameraSelector, imageCaptureUseCase, previewUseCase)
            // The surface provider is attached after binding, from the live view.
            previewUseCase?.setSurfaceProvider(
                requireView().findViewById<PreviewView>(R.id.preview_view).surfaceProvider)
        }, listenerExecutor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // scanMode is shared in the companion and must be set before this fragment is created.
        // FULL makes the crosshair fill the preview: full width, full height, zero top
        // margin.
        when (scanMode) {
            ScanMode.FULL -> {
                widthFactor = 10
                heightFactor = 20.0
                topMarginFactor = 0
                mirinoAlignFlag = 0
            }
            // With LINEA the crosshair is a thin band: 8/10 of the width, 1.3/20 of the height,
            // 5/20 down from the top.
            ScanMode.LINEA -> {
                widthFactor = 8
                heightFactor = 1.3
                topMarginFactor = 5
                mirinoAlignFlag = 1
            }
        }
        // Registered in onCreate, since launchers must be registered before the fragment is
        // started.
        cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Any denied permission stops here without starting the camera; only when all are
            // granted does startCamera run.
            for (permissionGranted in it.values) {
                if (!permissionGranted) return@registerForActivityResult
            }
            onCameraPermissionGranted(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The observer gets this fragment, so state changes are handled by the form layer for as
        // long as the view lifecycle lasts.
        viewModel = ViewModelProvider(this)[ScanViewModel::class.java]
        viewModel.state.observe(viewLifecycleOwner, FormObserver<ScanState>(this))

        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        view.findViewById<Button>(R.id.btn_camera_done).setOnClickListener(
            DebouncedClickListener(
                10000L, // tempo minimo in millisecondi tra due click dello stesso pulsante
                {
                    // Copied to a local for the null check; nothing happens if the camera has not
                    // been started.
                    val imageCapture = imageCaptureUseCase
                    if (imageCapture != null) {
                        val fileDir = requireContext().cacheDir
                        val ocrTemp = File(fileDir, "ocrTemp")
                        if (!ocrTemp.exists()) ocrTemp.mkdirs()
                        // The same file name is used every time, and the old file is deleted
                        // first, so each capture writes a fresh file.
                        photoFile = File(ocrTemp, "contatore.jpg")
                        if (photoFile.exists()) photoFile.delete()
                        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
                        // The callback gets this fragment and runs on the main thread.
                        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(requireContext()), ImageCaptureCallback(this))
                    }
                }
            )
        )

        // The camera is started only on first creation, not when state is restored.
        if (savedInstanceState == null) {
            view.findViewById<PreviewView>(R.id.preview_view).post {
                checkPermissionsAndStart(this)
            }
        }

        // Posted on every view creation so the crosshair is sized after the preview has its
        // measured width and height.
        view.findViewById<PreviewView>(R.id.preview_view).post(CrosshairLayoutTask(this))


        view.findViewById<ToggleButton>(R.id.light).setOnClickListener{
            torchOn = !torchOn
            boundCamera?.cameraControl?.enableTorch(torchOn)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ocr_fragment, container, false)
    }

    companion object {
        private fun onCameraPermissionGranted(fragment: CameraFragment) {
            fragment.startCamera()
        }

        /**
         * Spedisce il messaggio all'activity di cui son figlia con activity.setResult e la chiude
         */
        @JvmStatic
        fun returnOcrResult(fragment: CameraFragment, errorMessage: String) {
            // Errors are sent as RESULT_OK with error set; OcrResultListener tells them apart by
            // the error flag.
            val dataIntent = Intent().putExtra("kOCRRes", OcrDataResult(error = true, errorMessage = errorMessage))
            fragment.requireActivity().setResult(Activity.RESULT_OK, dataIntent)
            fragment.requireActivity().finish()
        }

        private fun checkPermissionsAndStart(fragment: CameraFragment) {
            // Both camera and storage must already be granted to skip the request.
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                fragment.startCamera()
            } else {
                fragment.cameraPermissionLauncher.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
        }

        @JvmStatic
        fun postCameraShutdown(fragment: CameraFragment) {
            // Posted to the preview view so the shutdown task runs on the UI thread after pending
            // view work.
            fragment.requireView().findViewById<PreviewView>(R.id.preview_view).post(CameraShutdownTask(fragment));
        }

        /**
         * Static and shared by every instance; onCreate overwrites all four from scanMode. Width
         * is in tenths of the preview width, height and top margin in twentieths of its height.
         */
        @JvmField
        var widthFactor=8
        @JvmField
        var heightFactor=1.3
        @JvmField
        var topMarginFactor=5
        @JvmField
        var mirinoAlignFlag=1
        val instanceHolder: CameraFragment? = null

        @JvmField
        var scanMode = ScanMode.LINEA

    }
}
