package paywall

import com.selnodex.models.SelnodexProfile
import np.dcc.protect.EntryPoint

object ProfileNativeCheck {

    init {
        // Loads the native implementation of a()
        EntryPoint.stub(3)
    }

    @JvmStatic
    external fun a(profile: SelnodexProfile): Boolean

}
