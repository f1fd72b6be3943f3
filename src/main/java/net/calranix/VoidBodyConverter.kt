/*
 * Closes the response body without reading it and yields null.
 */
package net.calranix

import okhttp3.ResponseBody

class VoidBodyConverter : Converter<ResponseBody?, Void?> {
    override fun convert(body: ResponseBody?): Void? {
        body?.close()
        return null
    }
}
