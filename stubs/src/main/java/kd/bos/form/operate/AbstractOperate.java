package kd.bos.form.operate;

/** Stand-in for the host platform. */
public class AbstractOperate {
	private final String operateKey;

	public AbstractOperate(String operateKey) { this.operateKey = operateKey; }
	public String getOperateKey() { return operateKey; }
}
