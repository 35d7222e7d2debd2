package kd.bos.form.operate;

/** Stand-in for the host platform: an operation invoked on a form. */
public class AbstractOperate {
    private final String operateKey;

    public AbstractOperate(String operateKey) { this.operateKey = operateKey; }
    public String getOperateKey() { return operateKey; }
}
