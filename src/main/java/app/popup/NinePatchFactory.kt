/*
 * Builds a NinePatchDrawable from a bitmap by writing the serialized chunk by hand into a
 * native-order byte buffer: a header, zeroed ints, the stretch divisions and nine region colors.
 */
package app.popup

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

object NinePatchFactory {
    // Builds a serialized nine-patch chunk from the given stretch divisions
    @JvmStatic
    fun createNinePatch(
        resource: Resources,
        bitmap: Bitmap,
        xDivs: IntArray,
        yDivs: IntArray
    ): NinePatchDrawable {

        // Sizes the buffer to exactly what is written below: 4 header bytes, 7 ints, one int per
        // division, 9 color ints. For two x and two y divisions that gives 4 + 28 + 8 + 8 + 36 =
        // 84 bytes.
        val totalSize =
            4 + (7 * 4) +
                    (xDivs.size * 4) +
                    (yDivs.size * 4) +
                    (9 * 4)

        val buffer = ByteBuffer.allocate(totalSize)
            .order(ByteOrder.nativeOrder())

        buffer.put(0x01)                   // wasDeserialized
        // Each division count is stored in a single byte.
        buffer.put(xDivs.size.toByte())    // mDivX
        buffer.put(yDivs.size.toByte())    // mDivY
        buffer.put(9)                      // mNumColors

        // Seven zero ints in all, one for each int counted in the 7 * 4 term.
        repeat(2) { buffer.putInt(0) }
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)

        for (x in xDivs) buffer.putInt(x)
        for (y in yDivs) buffer.putInt(y)

        repeat(9) { buffer.putInt(1) }

        // Padding is passed as an empty Rect.
        return NinePatchDrawable(
            resource,
            bitmap,
            buffer.array(),
            Rect(),
            null
        )
    }
}
