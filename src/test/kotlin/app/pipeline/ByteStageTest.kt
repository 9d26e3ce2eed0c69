/*
 * Checks that process runs a chain of ByteStage links, each one transforming its input and passing
 * the output to the next.
 */
package app.pipeline

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class ByteStageTest {
    private class Stage(next: ByteStage?, private val f: (ByteArray) -> ByteArray) : ByteStage(next) {
        override fun transform(input: ByteArray): ByteArray = f(input)
    }

    @Test
    fun processPipesEachOutputIntoTheNextStage() {
        val reverse = Stage(null) { it.reversedArray() }
        val increment = Stage(reverse) { input -> ByteArray(input.size) { (input[it] + 1).toByte() } }
        val double = Stage(increment) { it + it }
        double.buffer = byteArrayOf(1, 2)
        // [1,2] doubles to [1,2,1,2], increments to [2,3,2,3] and reverses to [3,2,3,2]; the last
        // stage's buffer holds its input.
        assertArrayEquals(byteArrayOf(3, 2, 3, 2), double.process())
        assertArrayEquals(byteArrayOf(2, 3, 2, 3), reverse.buffer)
    }
}
