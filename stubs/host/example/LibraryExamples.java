// Example runner for the README: runs a short example of each library piece (app.backevent,
// app.viewmodel, app.constraints, subtitle.decode) under Robolectric and prints what each computed.
// mvn -B -q test-compile exec:java -Dexec.mainClass=example.LibraryExamples
package example;

import android.window.BackEvent;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleInputBuffer;
import androidx.media3.extractor.text.SubtitleOutputBuffer;
import androidx.work.Constraints;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.backevent.BackEventCompat;
import app.backevent.BackEventHelper;
import app.constraints.ConstraintController;
import app.viewmodel.ViewModelProviderWrapper;
import java.util.List;
import keys.ViewModelKeys;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import subtitle.decode.AbstractSubtitleDecoder;
import subtitle.decode.StaticSubtitle;

@RunWith(RobolectricTestRunner.class)
public class LibraryExamples {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LibraryExamples.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1); // Robolectric leaves non-daemon threads
    }

    public static class Named extends ViewModel {
        public final String key;
        public Named(String key) { this.key = key; }
    }

    @Test
    public void examples() throws Exception {
        BackEvent event = BackEventHelper.instance.create(120f, 640f, 0.25f, BackEvent.EDGE_LEFT);
        System.out.println("backevent: BackEvent(120, 640, 0.25, EDGE_LEFT) -> " + new BackEventCompat(event));

        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
                return modelClass.cast(new Named(extras.get(ViewModelKeys.INSTANCE.getViewModelKey())));
            }
        };
        ViewModelProviderWrapper wrapper = new ViewModelProviderWrapper(new ViewModelStore(), factory, CreationExtras.Empty.INSTANCE);
        Named first = wrapper.resolveViewModel(JvmClassMappingKt.getKotlinClass(Named.class), "greeter");
        Named again = wrapper.resolveViewModel(JvmClassMappingKt.getKotlinClass(Named.class), "greeter");
        System.out.println("viewmodel: resolve Named under \"greeter\" -> created with key " + first.key + "; again -> same instance: " + (first == again));

        ConstraintTracker<Object> tracker = new ConstraintTracker<Object>(RuntimeEnvironment.getApplication(), new WorkManagerTaskExecutor(Runnable::run)) {
            @Override public Object readSystemState() { return false; }
            @Override public void startTracking() { }
            @Override public void stopTracking() { }
        };
        ConstraintController charging = new ConstraintController(tracker) {
            @Override public boolean isStateValid(Object state) { return Boolean.FALSE.equals(state); }
            @Override public int getStateValue() { return 7; }
            @Override public boolean hasConstraint(WorkSpec spec) { return spec.constraints.requiresCharging(); }
        };
        WorkSpec spec = new WorkSpec("example", "Worker");
        spec.constraints = new Constraints.Builder().setRequiresCharging(true).build();
        Object state = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.first(charging.track(spec.constraints), cont));
        System.out.println("constraints: spec needs charging, tracker reads false -> constrained: " + charging.isCurrentlyConstrained(spec) + "; track() emits " + state);

        AbstractSubtitleDecoder decoder = new AbstractSubtitleDecoder() {
            @Override public String getName() { return "example"; }
            @Override public boolean isSubtitleReady() { return true; }
            @Override public void decodeInputBuffer(SubtitleInputBuffer in) { }
            @Override public Subtitle decodeSubtitle() { return new StaticSubtitle(List.of(new Cue.Builder().setText("Hello").build())); }
        };
        decoder.setOutputStartTimeUs(800);
        for (long timeUs : new long[] {2000, 1000, 500}) {
            SubtitleInputBuffer in = decoder.dequeueInputBuffer();
            in.timeUs = timeUs;
            decoder.queueInputBuffer(in);
        }
        decoder.setPositionUs(1500);
        SubtitleOutputBuffer out = decoder.dequeueOutputBuffer();
        System.out.println("subtitle: inputs at 2000, 1000, 500 us, start 800 us, position 1500 us -> output at " + out.timeUs
                + " us with cue \"" + out.getCues(1500).get(0).text + "\"; next output: " + decoder.dequeueOutputBuffer() + " (2000 not due, 500 dropped)");
    }
}
