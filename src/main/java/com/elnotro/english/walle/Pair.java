/*
 * An immutable pair built through of. Only the first element has a getter; findApkSigningBlock
 * pairs the block with its file offset.
 */
package com.elnotro.english.walle;

final class Pair<A, B> {

    private final A first;
    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    public A getFirst() {
        return first;
    }
}
