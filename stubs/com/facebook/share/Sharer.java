// Stand-in for the Facebook SDK's share result (Sharer.Result).
package com.facebook.share;

public class a {
}
