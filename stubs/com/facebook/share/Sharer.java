// Stand-in for the Facebook SDK's sharer: only its share result (Sharer.Result) is used.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
