/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrilor.app.applock.module.phoneclean.packages;

public class Placeholder {
}
