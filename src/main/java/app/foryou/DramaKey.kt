/*
 * Pairs a drama id with a type number; data-class equality lets report collections detect repeats.
 */
package app.foryou

data class DramaKey(

    val dramaId: String = "",
    val type: Int = 0
)
