/*
 * Adapts a tracker to the work-constraint controller interface. isCurrentlyConstrained reads the
 * tracker once, while track turns its change callbacks into a flow of ConstraintsState. Subclasses
 * decide through isStateValid which tracker states block work, and through getStateValue the
 * reason code carried in ConstraintsNotMet.
 */
package app.constraints

import androidx.work.Constraints
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

// The tracker's state reaches this controller untyped.
typealias ConstraintTracker = androidx.work.impl.constraints.trackers.ConstraintTracker<Any?>
typealias ConstraintListener = androidx.work.impl.constraints.ConstraintListener<Any?>

abstract class ConstraintController(private val tracker: ConstraintTracker) : androidx.work.impl.constraints.controllers.ConstraintController {
    abstract fun isStateValid(state: Any?): Boolean
    abstract fun getStateValue(): Int

    /**
     * A spec without this constraint is never held back by it, whatever the tracker reports.
     */
    override fun isCurrentlyConstrained(workSpec: WorkSpec) = hasConstraint(workSpec) &&
            isStateValid(tracker.readSystemState())

    // The listener stays registered only while the flow is collected; cancelling the collector
    // runs awaitClose, which removes it again.
    override fun track(constraints: Constraints) = callbackFlow {
        val listener: ConstraintListener = object : ConstraintListener {
            override fun onConstraintChanged(newState: Any?) {
                // A true isStateValid means the constraint blocks, so it maps to NotMet, agreeing
                // with isCurrentlyConstrained.
                val state = if (isStateValid(newState)) ConstraintsState.ConstraintsNotMet(getStateValue()) else
                    ConstraintsState.ConstraintsMet
                channel.trySend(state)
            }
        }
        tracker.addListener(listener)
        awaitClose { tracker.removeListener(listener) }
    }

}
