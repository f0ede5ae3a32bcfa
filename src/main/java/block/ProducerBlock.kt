package block

import kotlinx.coroutines.channels.ProducerScope

/**
 * The block that a [producer.FlowProducer] runs: it sends its values through the producer scope.
 */
typealias ProducerBlock = suspend ProducerScope<Any?>.() -> Unit
