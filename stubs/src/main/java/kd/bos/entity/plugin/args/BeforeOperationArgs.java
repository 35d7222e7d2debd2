package kd.bos.entity.plugin.args;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

/** Stand-in for the host platform. */
public class BeforeOperationArgs extends BeginOperationTransactionArgs {
	private boolean cancel;
	private String cancelMessage;

	public BeforeOperationArgs(String operationKey, DynamicObject[] dataEntities) { super(operationKey, dataEntities); }

	/**
	 * Wraps every entity, unlike the platform, which returns only entities that passed validation.
	 */
	public List<ExtendedDataEntity> getValidExtDataEntities() {
		return Arrays.stream(getDataEntities()).map(ExtendedDataEntity::new).collect(Collectors.toList());
	}

	public boolean isCancel() { return cancel; }
	public void setCancel(boolean cancel) { this.cancel = cancel; }
	public String getCancelMessage() { return cancelMessage; }
	public void setCancelMessage(String cancelMessage) { this.cancelMessage = cancelMessage; }
}
