package random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

/**
 * Kotlin Random over the JDK's ThreadLocalRandom: nextBits keeps the upper bitCount bits.
 */
class RandomImpl : Random() {
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
