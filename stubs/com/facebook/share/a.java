// Stand-in for the Facebook SDK's share result (Sharer.Result).
package com.facebook.share;

public class a {
    private final String postId;

    public a(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }
}
