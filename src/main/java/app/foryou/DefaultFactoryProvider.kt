/*
 * Returns the given activity's default ViewModel factory on every call, so it can serve wherever a
 * no-argument factory producer is expected.
 */
package app.foryou

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    public override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
