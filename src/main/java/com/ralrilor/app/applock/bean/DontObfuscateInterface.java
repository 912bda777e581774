/*
 * Empty interface declaring no methods; implementing it adds no behavior.
 */
package com.ralrilor.app.applock.bean;

public interface DontObfuscateInterface {
}
