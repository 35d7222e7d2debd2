package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the host platform. */
public class AfterOperationArgs extends BeginOperationTransactionArgs {
	public AfterOperationArgs(String operationKey, DynamicObject[] dataEntities) { super(operationKey, dataEntities); }
}
