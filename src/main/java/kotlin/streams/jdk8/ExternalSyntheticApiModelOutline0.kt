/*
 * Exposes two static helpers that forward to a class-keyed ClassValue lookup and a class-keyed
 * system service lookup on the activity.
 */
package kotlin.streams.jdk8

import java.lang.ClassValue
import ru.valritra.kompromat.MainActivity

object ExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun fetchFromCache(classValue: ClassValue<*>?, type: Class<*>?): Any? {
        // A null classValue throws before the lookup.
        return classValue!!.get(type)
    }

    @JvmStatic
    fun getSystemServiceByClass(activity: MainActivity?, serviceClass: Class<*>): Any? {
        // A null activity throws NullPointerException before getSystemService runs.
        return activity!!.getSystemService(serviceClass)
    }
}
