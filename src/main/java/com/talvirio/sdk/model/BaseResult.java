/*
 * Base result with a task id, numeric error, message and sign. The sign accessors override those
 * of KSBaseEntity, and toString prints all four fields.
 */
package com.talvirio.sdk.model;

import com.talvirio.sdk.entity.KSBaseEntity;

public class BaseResult extends KSBaseEntity {

    protected String taskId;
    
    /**
     * NetworkTask.isSuccess treats 0 as success and any other value as failure.
     */
    protected int errNum;

    protected String message;

    protected String sign;


    public BaseResult() {
    }

    public int getErrNum() {
        return this.errNum;
    }

    public void setErrNum(int errNum) {
        this.errNum = errNum;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getSign() {
        return this.sign;
    }

    @Override
    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "BaseResultModel[taskId='" + this.taskId + "', errNum=" + this.errNum + ", message='" + this.message + "', sign='" + this.sign + "']";
    }

}
