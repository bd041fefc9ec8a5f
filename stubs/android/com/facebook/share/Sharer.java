/*
 * Stand-in for the Facebook SDK's com.facebook.share.Sharer (not the real library): its Result is
 * what a successful share reports.
 */
package com.facebook.share;

public interface Sharer {

	class Result {
	}
}
