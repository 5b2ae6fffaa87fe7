/*
 * Immutable triple of a value, a time and a TimeUnit, with value-based equality, hashing and text
 * form.
 */
package rx.schedulers.defaults;

import java.util.concurrent.TimeUnit;

public final class Timed<T> {
    public final T value;
    public final long time;
    public final TimeUnit unit;

    public Timed(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        // A null unit throws NullPointerException; a null value is allowed.
        if (unit == null) {
            throw new NullPointerException("unit is null");
        }
        this.unit = unit;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof Timed) {
            Timed other = (Timed)o;
            if (io.reactivex.internal.functions.ObjectHelper.equals(this.value, other.value) && this.time == other.time
                    && io.reactivex.internal.functions.ObjectHelper.equals(this.unit, other.unit)) {
                equal = true;
            }
            return equal;
        }
        return false;
    }

    @Override
    public int hashCode() {
        Object obj = this.value;
        int h = obj != null ? obj.hashCode() : 0;

        long time = this.time;
        // Example with a null value and time 1: h = 0 and 1 ^ (1 >>> 31) = 1, so the hash is (0 *
        // 31 + 1) * 31 + unit.hashCode() = 31 + unit.hashCode().
        return ((h * 31) + ((int) (time ^ (time >>> 31)))) * 31 + this.unit.hashCode();
    }

    @Override
    public String toString() {
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }
}
