/*
 * Subclasses l from Glide's bitmap resource package without adding any members.
 */
package com.braletor.base.manager;

import com.bumptech.glide.load.resource.bitmap.l;

@SuppressWarnings("unused")
public class BitmapResourceAdapter extends l {
}
