package applink

/**
 * 外链分类结果。
 *
 * - [applink] 为 true 时表示命中 Applink，否则为 Unclassified。
 * - [label] 是可选的命中标签，非空时附加在 [toString] 的结果之后。
 */
class AppLinkTarget private constructor(@JvmField val label: String?, @JvmField val applink: Boolean) {
    /**
     * Example: applink true with label "x" gives "Applink(x)"; false with a null label gives
     * "Unclassified".
     */
    override fun toString(): String =
        (if (applink) "Applink" else "Unclassified") + if (label != null) "($label)" else ""

    companion object
}
