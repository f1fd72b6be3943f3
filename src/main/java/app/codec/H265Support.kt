/*
 * Reports H.265 support only when the engine's hardware flag is nonzero and the MMKV
 * "h265_not_support" flag is unset.
 */
package app.codec

import com.ss.ttvideoengine.InfoWrapper
import com.tencent.mmkv.MMKV

object H265Support {
	@JvmStatic val isH265Supported : Boolean
		get() = InfoWrapper.geth265HardwareEnable() != 0 && !MMKV.defaultMMKV().getBoolean("h265_not_support", false)
}
