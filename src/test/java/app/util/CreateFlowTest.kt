/*
 * Checks that createFlow gives a cold flow. The block runs only when collected, once per
 * collection and in the given context, and its exceptions reach the collector.
 */
package app.util

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CreateFlowTest {

    @Test
    fun collectingRunsTheBlockInItsContextEachTime() = runBlocking {
        val names = mutableListOf<String?>()
        val flow = AppUtils.createFlow<Int>(CoroutineName("producer")) {
            names += currentCoroutineContext()[CoroutineName]?.name
            send(1)
            send(2)
            send(3)
        }
        // Nothing runs before the first toList.
        assertEquals(listOf<String?>(), names)
        assertEquals(listOf(1, 2, 3), flow.toList())
        assertEquals(listOf(1, 2, 3), flow.toList())
        // Two collections mean two runs, each seeing the CoroutineName passed to createFlow.
        assertEquals(listOf<String?>("producer", "producer"), names)
    }

    @Test
    fun anExceptionInTheBlockReachesTheCollector() {
        val flow = AppUtils.createFlow<Int>(CoroutineName("producer")) {
            send(1)
            throw IllegalStateException("broken")
        }
        // The failure of the producing coroutine is rethrown by toList and then by runBlocking.
        val e = assertThrows(IllegalStateException::class.java) { runBlocking { flow.toList() } }
        assertEquals("broken", e.message)
    }
}
