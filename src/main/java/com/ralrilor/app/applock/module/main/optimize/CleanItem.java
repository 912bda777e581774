/*
 * Optimize row carrying preformatted junk size text, identified as type 1.
 */
package com.ralrilor.app.applock.module.main.optimize;

public class CleanItem extends OptimizeItem {
    public String sizeText;

    @Override
    public int getType() {
        return 1;
    }
}
