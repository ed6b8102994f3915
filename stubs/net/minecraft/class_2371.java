// Stand-in for the game's fixed-size defaulted list: only what Synavyr calls.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

// A list of fixed size whose slots start as (and clear back to) the default element.
public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E initialElement;

    private class_2371(List<E> delegate, E initialElement) {
        this.delegate = delegate;
        this.initialElement = initialElement;
    }

    @Override
    public E get(int a0) {
        return delegate.get(a0);
    }

    @Override
    public E set(int index, E element) {
        return delegate.set(index, Objects.requireNonNull(element));
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public void clear() {
        for (int i = 0; i < delegate.size(); i++) {
            delegate.set(i, initialElement);
        }
    }

    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int a0, E a1) {
        Objects.requireNonNull(a1);
        Object[] values = new Object[a0];
        Arrays.fill(values, a1);
        return new class_2371<>(Arrays.asList((E[]) values), a1);
    }
}
