/*
 * Orders optimize items by ascending getType, so a VirusItem (0) sorts before a BatteryItem (4);
 * equal types return 1.
 */
package com.ralrilor.app.applock.module.main.optimize;

import java.util.Comparator;

public class ItemComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        // This is a raw Comparator: both arguments are cast, so anything other than an
        // OptimizeItem throws ClassCastException.
        return compareByType((OptimizeItem)o1,(OptimizeItem)o2);
    }

    public int compareByType(OptimizeItem item1,OptimizeItem item2){
        if(item1.getType()< item2.getType()){
            return -1;
        }
        return 1;
    }
}
