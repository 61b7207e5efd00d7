/*
 * Stand-in for an image library class that no served version has under this name. Nothing calls a
 * member of it; it is the superclass of BitmapResourceAdapter.
 */
package com.bumptech.glide.load.resource.bitmap;

public class l {
}
