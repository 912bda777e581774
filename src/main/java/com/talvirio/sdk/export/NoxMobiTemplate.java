/*
 * Integer identifiers for ad layout templates: CUSTOM is -1 and the rest run from 2 to 9.
 */
package com.talvirio.sdk.export;

public class NoxMobiTemplate {

    public final static int CUSTOM = -1;
    public final static int FEED = 2;
    public final static int SIMPLE_FEED = 3;
    public final static int BOTTOM_INSTALL = 4;
    public final static int BOTTOM_INSTALL_2 = 5;
    public final static int NATIVE_CARD = 6;
    public final static int MAGIC_FLOAT = 7;
    public final static int AUTO_FILL_BOTTOM = 8;
    public final static int FEED_CARD = 9;

    /**
     * Value 1 sits between CUSTOM and FEED, and no other template reuses it.
     */
    @Deprecated
    public static final int ICON = 1;


}
