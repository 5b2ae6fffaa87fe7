package rx.schedulers.defaults;

import java.util.concurrent.Callable;

import plugins.RxPlugins;
import reactive.Scheduler;

/**
 * Registers the default schedulers with RxPlugins once, when this class is first loaded.
 */
public final class SchedulersInit {

    public static final Scheduler PROVIDER;

    static {
        // Only the io scheduler's result is kept; the other calls are made for their registration.
        RxPlugins.initScheduler(new SingleSchedulerSupplier());
        // PROVIDER holds whatever scheduler initScheduler returns for the io supplier.
        PROVIDER = RxPlugins.initScheduler(new IoSchedulerSupplier());
        RxPlugins.initScheduler(new ComputationSchedulerSupplier());
        // Reading the field forces the class to be initialized
        int ignored = io.reactivex.internal.schedulers.h_2.e;
        // New-thread registration comes after the forced class load above; moving it changes the
        // order of initialization.
        RxPlugins.initScheduler(new NewThreadSchedulerSupplier());
    }

    /**
     * Each supplier hands back a holder's instance, so the scheduler is only built when call()
     * runs.
     */
    public static final class SingleSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.INSTANCE;
        }
    }

    public static final class SingleHolder {
        /**
         * Created when SingleHolder is first used, and the class loader makes that thread-safe.
         */
        public static final io.reactivex.internal.schedulers.g_2 INSTANCE = new io.reactivex.internal.schedulers.g_2();
    }

    public static final class IoSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return IoHolder.INSTANCE;
        }
    }

    public static final class IoHolder {
        public static final io.reactivex.internal.schedulers.a_2 INSTANCE = new io.reactivex.internal.schedulers.a_2();
    }

    public static final class NewThreadSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return NewThreadHolder.INSTANCE;
        }
    }

    public static final class NewThreadHolder {
        public static final io.reactivex.internal.schedulers.d_2 INSTANCE = new io.reactivex.internal.schedulers.d_2();
    }

    public static final class ComputationSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ComputationHolder.INSTANCE;
        }
    }

    public static final class ComputationHolder {
        public static final io.reactivex.internal.schedulers.c_2 INSTANCE = new io.reactivex.internal.schedulers.c_2();
    }

}
