package javatype

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST"])
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // Maps a primitive class to its boxed wrapper, e.g. Int::class gives java.lang.Integer
        // rather than int; non-primitive classes pass through unchanged.
        var c: Class<*> = this.java
        if (c.isPrimitive) {
            c = when (c.name) {
                "double" -> java.lang.Double::class.java
                "int" -> java.lang.Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> c
            }
        }
        // Unchecked because the wrapper class is not statically typed as Class<T>.
        return c as Class<T>
    }
