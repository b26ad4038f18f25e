/*
 * FileProvider subclass adding no behavior, declared under its own name.
 */
package com.dalnotra.alarm;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
    public GenericFileProvider() {
        super();
    }
}
