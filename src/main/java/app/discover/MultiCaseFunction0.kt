package app.discover

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.firebase.RtdbWatcher
import app.foryou.SerialBuilderAction
import app.ui2.MainAction
import com.google.firebase.database.DatabaseReference
import com.cydetro.movie.login.LoginActivity
import com.cydetro.movie.room.RecordSyncListener
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.namingStrategy
import kotlinx.serialization.json.internal.putOrThrow
import serialization.SealedBuilderAction
import view.LoadingDialog

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class MultiCaseFunction0(val kind: Int, val first: Any?, val second: Any?) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (first as DatabaseReference).removeEventListener(second as DiscoverManger.VersionListener)
                Unit
            }
            1 -> {
                val serializer = first as EnumSerializer<*>
                val serialName = second as String
                // An overridden descriptor wins. Otherwise there is one element per enum constant,
                // named after the constant, in declaration order.
                var descriptor: SerialDescriptor? = serializer.overriddenDescriptor
                if (descriptor == null) {
                    val values = serializer.values
                    val enumDescriptor = EnumDescriptor(serialName, values.size)
                    descriptor = enumDescriptor
                    for (value in values) {
                        enumDescriptor.addElement(value.name, false)
                    }
                }
                descriptor
            }
            2 -> {
                val serialName = first as String
                val serializer = second as ObjectSerializer<*>
                buildSerialDescriptor(serialName, StructureKind.OBJECT, builderAction = SerialBuilderAction(serializer, 4))
            }
            3 -> {
                val descriptor = first as SerialDescriptor
                val json = second as Json
                val map = LinkedHashMap<String, Int>()
                // Keys are lowercased only for enum descriptors, and only when the Json
                // configuration turns on case-insensitive enum decoding.
                val decodeCaseInsensitive = json.configuration.decodeEnumsCaseInsensitive && descriptor.kind == SerialKind.ENUM
                namingStrategy(descriptor, json)
                for (index in 0 until descriptor.elementsCount) {
                    // Each alternative JsonNames name maps to its element index; putOrThrow
                    // rejects a name that is already mapped.
                    val names = descriptor.getElementAnnotations(index).filterIsInstance<JsonNames>().singleOrNull()?.names
                    names?.forEach { name ->
                        val key = if (decodeCaseInsensitive) name.lowercase() else name
                        map.putOrThrow(descriptor, key, index)
                    }
                    // The lowercased element name is added only in case-insensitive mode.
                    val lowerName = if (decodeCaseInsensitive) descriptor.getElementName(index).lowercase() else null
                    if (lowerName != null) {
                        map.putOrThrow(descriptor, lowerName, index)
                    }
                }
                // An empty result is replaced by the shared empty map.
                if (map.isEmpty()) emptyMap() else map
            }
            4 -> {
                val dialog = first as LoadingDialog
                val activity = second as LoginActivity
                // The watcher starts before the dialog closes and the activity finishes with
                // RESULT_OK.
                RtdbWatcher.start()
                dialog.dismissImmediately()
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
                Unit
            }
            5 -> {
                val regex = first as Regex
                val input = second as CharSequence
                // The search starts at index 0 and gives null when nothing matches.
                regex.find(input, 0)
            }
            6 -> {
                val ref = first as DatabaseReference
                val listener = second as RecordSyncListener
                ref.addValueEventListener(listener)
                Unit
            }

            7 -> {
                val dialog = first as AlertDialog
                val action = second as MainAction
                // The dialog is dismissed before the action runs.
                dialog.dismiss()
                action.invoke()
                Unit
            }
            else -> {
                val serialName = first as String
                val serializer = second as SealedClassSerializer<*>
                buildSerialDescriptor(serialName, PolymorphicKind.SEALED, builderAction = SealedBuilderAction(serializer, 0))
            }
        }
    }


}
