package app.constraints

import channels.awaitClose
import controllers.ConstraintListener
import controllers.ConstraintsState
import flow.callbackFlow
import model.WorkSpec
import trackers.ConstraintTracker
import work.Constraints

abstract class ConstraintController(private val tracker: ConstraintTracker) : ConstraintChecker {
    abstract fun isStateValid(state: Any?): Boolean
    abstract fun getStateValue(): Int

    /**
     * A spec without this constraint never counts as met, whatever the tracker reports.
     */
    override fun meetsConstraints(workSpec: WorkSpec) = hasConstraint(workSpec) &&
            isStateValid(tracker.readState())

    /**
     * The listener stays registered only while the flow is collected; cancelling the collector
     * reaches awaitClose, which removes it from the tracker.
     */
    override fun observeConstraints(constraints: Constraints) = callbackFlow {
        val listener: ConstraintListener = object : ConstraintListener {
            override fun onConstraintChanged(newState: Any?) {
                val state = if (isStateValid(newState)) ConstraintsState.ConstraintsNotMet(getStateValue()) else
                    ConstraintsState.ConstraintsMet
                // trySend does not suspend inside the tracker callback; a failed send is ignored.
                channel.trySend(state)
            }
        }
        tracker.addListener(listener)
        awaitClose { tracker.removeListener(listener) }
    }

}
