package com.ralrilor.app.applock.bean;

/**
 * Reply of the version check: {"error_code":0,"data":{"vcode":121,"vname":"1.2.1"}}; an
 * error_code below 0 is a server error.
 */
public class UpdateInfoBean implements DontObfuscateInterface {

    /**
     * Field names are the JSON keys. Renaming one leaves it at its default of 0 or null.
     */
    private int error_code;
    private Data data;

    public int getError_code() {
        return error_code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements DontObfuscateInterface {
        private int vcode;
        private String vname;

        public int getVcode() {
            return vcode;
        }

        public String getVname() {
            return vname;
        }
    }
}
