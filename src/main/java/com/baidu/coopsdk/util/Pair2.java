package com.baidu.coopsdk.util;

import java.util.Objects;

public final class Pair2<F, S> {
    public F first;

    public S second;

    public Pair2() {
        this.first = null;
        this.second = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Pair2)) {
            return false;
        }

        Pair2<?, ?> obj;
        try {
            obj = (Pair2<?, ?>) other;
        } catch (ClassCastException e) {
            return false;
        }

        return Objects.equals(first, obj.first) && Objects.equals(second, obj.second);
    }

    @Override
    public final int hashCode() {
        int result = Objects.hashCode(first);
        result = result + 17 * 31;

        result *= 31;
        result += Objects.hashCode(second);

        return result;
    }
}
