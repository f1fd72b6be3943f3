/*
 * Small helpers shared across screens: nullable list adds, compact count text, hex digests, Glide
 * image loading through a resize query suffix, opening URLs, and LiveData updates that skip equal
 * values and pick the setter that suits the calling thread.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.alex.max.R
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import java.math.BigInteger
import java.security.MessageDigest

fun ArrayList<Any>.addIfNotNull(other: Any?) {
    other?.apply { add(this) }
}

fun Int.formatCount(): String {
    // Divides by 1000 and keeps one decimal in the default locale, so 1500 gives 1.5k and 12345
    // gives 12.3k; values under 1000 still get the k suffix, as 500 gives 0.5k.
    return "%.1fk".format(this.toFloat() / 1000)
}

fun String.md5(algorithm: String): String {
    return MessageDigest.getInstance(algorithm).digest(toByteArray())
        .let {
            // Signum 1 keeps the number non-negative; toString drops leading zero digits, which
            // padStart puts back up to 32 characters.
            val bigInt = BigInteger(1, it)
            return@let bigInt.toString(16).padStart(32, '0')
        }
}

fun ShapeableImageView.loadShapeableImage(url: String?) {
    Glide.with(context).load(url?.resizedImageUrl(800)).placeholder(android.R.color.transparent)
        .error(android.R.color.transparent).into(this)
}

fun String?.loadImage(imageView: ImageView) {
    Glide.with(imageView.context).load(this?.resizedImageUrl(300))
        .placeholder(R.color.banner_placeholder).error(R.color.banner_placeholder)
        .into(imageView)
}

fun Context.openUrl(url: String): Boolean {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    return try {
        startActivity(intent)
        true
    } catch (e: Exception) {
        false
    }
}

fun String.resizedImageUrl(width: Int): String {
    return "$this?x-oss-process=image/resize,w_$width"
}

fun <T> MutableLiveData<T>.setValueIfChanged(value: T) {
    if (this.value == value) return
    if (Looper.getMainLooper() == Looper.myLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}
