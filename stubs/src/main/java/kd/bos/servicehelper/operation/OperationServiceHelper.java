package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform: runs the operation plug-ins the metadata registers around the standard
 * action: save stores, submit/unsubmit/audit/unaudit set the status and store, delete removes.
 */
public class OperationServiceHelper {
	public static OperationResult executeOperate(String opKey, String entity, DynamicObject[] objs, OperateOption option) {
		List<AbstractOperationServicePlugIn> plugIns = EntityMetadataCache.plugIns(entity + ".op." + opKey);
		plugIns.forEach(p -> p.setOption(option));
		PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
		plugIns.forEach(p -> p.onPreparePropertys(prepare));
		BeforeOperationArgs before = new BeforeOperationArgs(opKey, objs);
		plugIns.forEach(p -> p.beforeExecuteOperationTransaction(before));
		if (before.isCancel()) {
			return new OperationResult(false, before.getCancelMessage());
		}
		// The platform runs the steps from beginOperationTransaction through the save or delete
		// inside one database transaction. This stub has none, so records already saved stay
		// stored if a later plug-in throws.
		BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(opKey, objs);
		plugIns.forEach(p -> p.beginOperationTransaction(begin));
		String status = "submit".equals(opKey) ? "B" : "audit".equals(opKey) ? "C"
			: "unsubmit".equals(opKey) || "unaudit".equals(opKey) ? "A" : null;
		if ("delete".equals(opKey)) {
			Object[] pks = Arrays.stream(objs).map(DynamicObject::getPkValue).toArray();
			DeleteServiceHelper.delete(entity, new QFilter("id", "in", pks).toArray());
		} else if (status != null || "save".equals(opKey)) {
			for (DynamicObject obj : objs) {
				if (status != null) {
					obj.set(obj.getDynamicObjectType().getProperty("billstatus") != null ? "billstatus" : "status", status);
				}
			}
			SaveServiceHelper.save(objs);
		}
		AfterOperationArgs after = new AfterOperationArgs(opKey, objs);
		plugIns.forEach(p -> p.afterExecuteOperationTransaction(after));
		return new OperationResult(true, null);
	}
}
