/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent (not the real library): the
 * content a ShareButton shares.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
