/*
 * Subclasses FileProvider unchanged, inheriting all of its content-URI file sharing.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
