// Stand-in for Facebook's Sharer: only its result type.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
