/*
 * Holds the inputs of one validation (business object, operation, bill) and the result that
 * validators write back. The tests and the example pass one instance to every validator found for
 * the bill. The result therefore reflects all of them, and the message holds whatever was set
 * last.
 */
package kd.scm.pds.common.validator;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 校验数据：业务对象、校验时机（操作）、单据，以及校验结果
 */
public class SrcValidatorData {

    private final String bizObject;

    private final String operation;

    private final DynamicObject billObj;

    /**
     * This starts as true, so a run in which no validator reports a failure counts as passed.
     */
    private boolean succed = true;

    private String message;

    public SrcValidatorData(String bizObject, String operation, DynamicObject billObj) {
        this.bizObject = bizObject;
        this.operation = operation;
        this.billObj = billObj;
    }

    public String getBizObject() {
        return bizObject;
    }

    public String getOperation() {
        return operation;
    }

    public DynamicObject getBillObj() {
        return billObj;
    }

    public boolean isSucced() {
        return succed;
    }

    public void setSucced(boolean succed) {
        this.succed = succed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
