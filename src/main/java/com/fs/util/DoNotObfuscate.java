package com.fs.util;

/**
 * Marks a class whose names must stay readable.
 */
public interface DoNotObfuscate {
}
