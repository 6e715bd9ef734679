package kotlin.streams.jdk8

import java.lang.ClassValue
import ru.valritra.kompromat.MainActivity

object ExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun fetchFromCache(o: ClassValue<*>?, c: Class<*>?): Any? {
        // A null o throws before the lookup.
        return o!!.get(c)
    }

    @JvmStatic
    fun getSystemServiceByClass(activity: MainActivity?, c: Class<*>): Any? {
        // Throws on null activity; an unsupported service class returns null.
        return activity!!.getSystemService(c)
    }
}
