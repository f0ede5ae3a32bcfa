package u

/**
 * The cold flow that [app.util.AppUtils.createFlow] gives its callers.
 */
typealias l_2<T> = kotlinx.coroutines.flow.Flow<T>
