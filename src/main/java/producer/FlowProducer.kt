/*
 * Pairs a producer block with its coroutine context and start mode, and starts a fresh run of it
 * on each launchIn call.
 */
package producer

import block.ProducerBlock
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Runs [block] in a coroutine with [context] and [start], sending into the producer scope it is handed.
 */
class FlowProducer(
    private val context: CoroutineContext,
    private val start: CoroutineStart,
    private val block: ProducerBlock
) {
    /**
     * The job is a child of scope, so it is cancelled along with the scope.
     */
    fun launchIn(scope: ProducerScope<Any?>): Job = scope.launch(context, start) { scope.block() }
}
