package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/** Stand-in for the host platform: an operation plug-in; its events do nothing by default. */
public abstract class AbstractOperationServicePlugIn {
	private OperateOption option;

	public void setOption(OperateOption option) { this.option = option; }
	public OperateOption getOption() { return option; }

	public void onPreparePropertys(PreparePropertysEventArgs e) { }
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) { }
	public void beginOperationTransaction(BeginOperationTransactionArgs e) { }
	public void afterExecuteOperationTransaction(AfterOperationArgs e) { }
}
