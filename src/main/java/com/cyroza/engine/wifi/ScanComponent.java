package com.cyroza.engine.wifi;

/**
 * Common base type for scan handlers.
 */
public class ScanComponent {
}
