/*
 * Checks ConstraintController against a ConstraintTracker whose system state and tracking flag are
 * fields of the test, so each test can set the state and see whether tracking is on.
 * isCurrentlyConstrained needs both the spec's constraint and a valid state. track emits one
 * ConstraintsState for the current state and one for each later change, starts tracking when
 * collection begins, and stops it once collection is cancelled.
 */
package app.constraints

import android.os.Looper
import androidx.work.Constraints
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConstraintControllerTest {
    private var systemState: Any? = false
    private var tracking = false
    /**
     * The executor runs each task immediately on the calling thread.
     */
    private val tracker = object : ConstraintTracker(RuntimeEnvironment.getApplication(), WorkManagerTaskExecutor { it.run() }) {
        override fun readSystemState() = systemState
        override fun startTracking() { tracking = true }
        override fun stopTracking() { tracking = false }
    }
    private val controller = object : ConstraintController(tracker) {
        // A valid state means the work is held back. Here the state false counts as constrained,
        // and getStateValue supplies the 7 carried by ConstraintsNotMet.
        override fun isStateValid(state: Any?) = state == false
        override fun getStateValue() = 7
        override fun hasConstraint(workSpec: WorkSpec) = workSpec.constraints.requiresCharging()
    }

    @Test
    fun constrainedOnlyWhenTheSpecHasTheConstraintAndTheStateIsValid() {
        val spec = WorkSpec("id", "Worker")
        // A default spec does not require charging, so it is not constrained whatever the state.
        assertFalse(controller.isCurrentlyConstrained(spec))
        spec.constraints = Constraints.Builder().setRequiresCharging(true).build()
        assertTrue(controller.isCurrentlyConstrained(spec))
        systemState = true
        assertFalse(controller.isCurrentlyConstrained(spec))
    }

    @Test
    fun trackEmitsEachReportedStateAndRemovesItsListenerWhenCollectionStops() = runBlocking {
        val seen = mutableListOf<ConstraintsState>()
        // Unconfined runs the collection on this thread until it first suspends, so the listener
        // is registered before the state changes below.
        val job = launch(Dispatchers.Unconfined) { controller.track(Constraints.NONE).toList(seen) }
        tracker.state = true
        // Runs everything queued on the main looper before tracking is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tracking)
        job.cancelAndJoin()
        // The initial false state gives NotMet(7), and the change to true gives Met. Cancelling
        // ends toList, and seen keeps what was emitted.
        assertEquals(listOf(ConstraintsState.ConstraintsNotMet(7), ConstraintsState.ConstraintsMet), seen)
        assertFalse(tracking)
    }
}
