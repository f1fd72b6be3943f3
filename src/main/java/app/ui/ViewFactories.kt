/*
 * Gives a ShapeableImageView the same corner size on all four corners by building a fresh shape
 * model, which replaces any earlier shape settings.
 */
package app.ui

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel

fun ShapeableImageView.setCornerRadius(cornerRadius: Float) {
    shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
        setAllCornerSizes(cornerRadius)
    }
        .build()
}
/**
 * JvmName avoids clashing with the extension, which compiles to the same
 * setCornerRadius(ShapeableImageView, float) signature.
 */
@JvmName("setCornerRadiusOf") fun setCornerRadius(view: ShapeableImageView, cornerRadius: Float) = view.setCornerRadius(cornerRadius)
