/*
 * Adapts a FlowProducer into a channel-backed Flow, handing it the scope of each collection to
 * send into.
 */
package builders

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import producer.FlowProducer

object FlowBuilders {
    /**
     * A cold flow: each collection has [producer] run its block anew and emits what the block sends.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> build(producer: FlowProducer): Flow<T> = channelFlow<T> {
        // channelFlow closes the channel only once this launched child coroutine finishes.
        producer.launchIn(this as ProducerScope<Any?>)
    }
}
