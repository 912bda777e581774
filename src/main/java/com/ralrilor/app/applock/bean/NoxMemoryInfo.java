/*
 * Plain holder pairing a memory percentage, both as a float and as preformatted text, with a
 * CleanPhoneItem; toString embeds that item's own toString.
 */
package com.ralrilor.app.applock.bean;

import com.ralrilor.app.applock.module.phoneclean.bean.CleanPhoneItem;

public class NoxMemoryInfo {

    public String percentStr;
    public float percent ;
    public CleanPhoneItem cleanPhoneItem;

    @Override
    public String toString() {
        return "NoxMemoryInfo{" +
                "percentStr='" + percentStr + '\'' +
                ", percent=" + percent +
                ", cleanPhoneItem=" + cleanPhoneItem +
                '}';
    }

}
