package facebook.staging

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.a_2
import com.facebook.h_2
import com.facebook.internal.k0_2
import graph.HttpMethod
import graph.StagingException
import java.io.File
import java.io.FileNotFoundException

object ImageStaging {
    /**
     * Get a request to stage an image for upload to a server
     *
     * @return a request that can be sent to stage the image
     * @throws FileNotFoundException Failed to locate the file represented by a given uri
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageImage(
        appSettings: a_2?,
        imageUri: Uri,
        callback: k0_2?
    ): h_2 {
        val imagePath = imageUri.path
        if ("file".equals(imageUri.scheme, ignoreCase = true) && imagePath != null) {
            val parcelFile = ParcelFileDescriptor.open(
                File(imagePath),
                ParcelFileDescriptor.MODE_READ_ONLY
            )
            // Both branches label the attachment "image/png" whatever the file's real format.
            val attachment = h_2.g_2(parcelFile, "image/png")
            val parameters = Bundle(1)
            parameters.putParcelable("file", attachment)
            return h_2(
                appSettings,
                "me/staging_resources",
                parameters,
                HttpMethod.POST,
                callback
            )
        } else if ("content".equals(imageUri.scheme, ignoreCase = true)) {
            val attachment = h_2.g_2(imageUri, "image/png")
            val parameters = Bundle(1)
            parameters.putParcelable("file", attachment)
            return h_2(
                appSettings,
                "me/staging_resources",
                parameters,
                HttpMethod.POST,
                callback
            )
        }
        throw StagingException("The image Uri must be either a file:// or content:// Uri")
    }
}
