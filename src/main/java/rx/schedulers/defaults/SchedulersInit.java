/*
 * Supplies RxJava's default Single, Io, Computation and NewThread schedulers through
 * RxJavaPlugins. Each supplier returns the instance from a holder class, and a holder builds its
 * scheduler only when that class is first initialized, which happens on the first supplier call.
 * The static block runs the four inits in a fixed order and touches the trampoline instance
 * between them.
 */
package rx.schedulers.defaults;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Registers the default schedulers with RxJavaPlugins once, when this class is first loaded.
 */
public final class SchedulersInit {

    public static final Scheduler PROVIDER;

    static {
        // With no init handler installed, RxJavaPlugins calls the supplier at once and returns its
        // scheduler; every result except the io one is discarded here.
        RxJavaPlugins.initSingleScheduler(new SingleSchedulerSupplier());
        // PROVIDER holds whatever scheduler initIoScheduler returns for the io supplier.
        PROVIDER = RxJavaPlugins.initIoScheduler(new IoSchedulerSupplier());
        RxJavaPlugins.initComputationScheduler(new ComputationSchedulerSupplier());
        // Reading the instance forces the class to be initialized
        Scheduler ignored = TrampolineScheduler.instance();
        RxJavaPlugins.initNewThreadScheduler(new NewThreadSchedulerSupplier());
    }

    public static final class SingleSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.INSTANCE;
        }
    }

    public static final class SingleHolder {
        /**
         * Built on the first access to SingleHolder; JVM class initialization makes this creation
         * happen once, even with concurrent callers.
         */
        public static final SingleScheduler INSTANCE = new SingleScheduler();
    }

    public static final class IoSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return IoHolder.INSTANCE;
        }
    }

    public static final class IoHolder {
        public static final IoScheduler INSTANCE = new IoScheduler();
    }

    public static final class NewThreadSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return NewThreadHolder.INSTANCE;
        }
    }

    public static final class NewThreadHolder {
        public static final NewThreadScheduler INSTANCE = new NewThreadScheduler();
    }

    public static final class ComputationSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ComputationHolder.INSTANCE;
        }
    }

    public static final class ComputationHolder {
        public static final ComputationScheduler INSTANCE = new ComputationScheduler();
    }

}
