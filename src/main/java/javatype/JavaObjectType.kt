/*
 * Gives the boxed Java class for a Kotlin class, so that primitive classes such as int become
 * their wrapper types for code that needs object classes.
 */
package javatype

import kotlin.reflect.KClass
import java.lang.Double as JavaDouble
import java.lang.Integer as JavaInteger
import java.lang.Byte as JavaByte
import java.lang.Character as JavaCharacter
import java.lang.Long as JavaLong
import java.lang.Void as JavaVoid
import java.lang.Boolean as JavaBoolean
import java.lang.Float as JavaFloat
import java.lang.Short as JavaShort

@Suppress(names = ["UNCHECKED_CAST"])
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        var c: Class<*> = this.java
        if (c.isPrimitive) {
            // Int::class.java is the primitive int class, so it maps to java.lang.Integer.
            // Non-primitive classes pass through unchanged.
            c = when (c.name) {
                "double" -> JavaDouble::class.java
                "int" -> JavaInteger::class.java
                "byte" -> JavaByte::class.java
                "char" -> JavaCharacter::class.java
                "long" -> JavaLong::class.java
                "void" -> JavaVoid::class.java
                "boolean" -> JavaBoolean::class.java
                "float" -> JavaFloat::class.java
                "short" -> JavaShort::class.java
                else -> c
            }
        }
        // The cast is unchecked, but the boxed class represents the same values as T.
        return c as Class<T>
    }
