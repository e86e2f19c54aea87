/*
 * Mutable two-field holder with value equality; DeviceInfoRequest uses first to pass a status
 * message back from parseResult.
 */
package com.baidu.coopsdk.util;

import java.util.Objects;

public final class Pair<F, S> {
    public F first;

    public S second;

    public Pair() {
        this.first = null;
        this.second = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }

        Pair<?, ?> pair;
        try {
            pair = (Pair<?, ?>) other;
        } catch (ClassCastException e) {
            return false;
        }

        return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    /**
     * Mixes both fields; with both null the result is (0 + 527) * 31 + 0 = 16337.
     */
    @Override
    public final int hashCode() {
        int result = Objects.hashCode(first);
        result = result + 17 * 31;

        result *= 31;
        result += Objects.hashCode(second);

        return result;
    }
}
