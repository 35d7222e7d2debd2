/*
 * Handles the unsubmit2 and audit2 operations on components whose parentid points at a
 * src_bidchange bill. Before the transaction, the operation is cancelled unless every component is
 * in submitted status. Inside the transaction, the parent bills are loaded in one query through
 * getChangeObjMap. Each parent still in submitted status then has the plain unsubmit or audit
 * operation run on it. Components whose parent is not found are left alone.
 */
package kd.scm.pds.opplugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.pds.common.util.PdsCommonUtils;

public class PdsChgCompMobileOpTpl extends AbstractOperationServicePlugIn {
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		e.getFieldKeys().add("id");
		e.getFieldKeys().add("parentid");
		e.getFieldKeys().add("billstatus");
	}

	/**
	 * OperationKey: unsubmit2, audit2
	 * @see kd.bos.entity.plugin.AbstractOperationServicePlugIn#beforeExecuteOperationTransaction(kd.bos.entity.plugin.args.BeforeOperationArgs)
	 */
	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs evt) {
		String key = evt.getOperationKey();
		switch(key) {
			case "unsubmit2":
			case "audit2":
				List<ExtendedDataEntity> dataEntity = evt.getValidExtDataEntities();
				for (ExtendedDataEntity extDataEntity : dataEntity) {
					DynamicObject billObj = extDataEntity.getDataEntity();
					String billStatus = billObj.getString("billstatus");
					// One component outside submitted status cancels the whole operation, not just
					// that row, and the same message is set again for each such row.
					if (!BillStatusEnum.SUBMIT.getVal().equals(billStatus)) {
						evt.setCancel(true);
						evt.setCancelMessage(ResManager.loadKDString("已提交的单据才允许进行此操作。", "PdsChgCompMobileOpTpl_0", "scm-pds-opplugin", new Object[0]));
					}
				}
				break;
		}
	}
	
	/**
	 * OperationKey: unsubmit2, audit2
	 * @see kd.bos.entity.plugin.AbstractOperationServicePlugIn#beginOperationTransaction(kd.bos.entity.plugin.args.BeginOperationTransactionArgs)
	 */
	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
		super.beginOperationTransaction(args);
		DynamicObject[] compObjs = args.getDataEntities();
		// Parents are loaded once up front, so the loop below does one map lookup per component
		// instead of one query each.
		Map<Long, DynamicObject> billObjMap = getChangeObjMap(compObjs);
		for (DynamicObject compObj : compObjs) {
			long parentId = PdsCommonUtils.object2Long(compObj.getString("parentid"));
			DynamicObject billObj = billObjMap.get(parentId);
			if(null != billObj) {
				String billStatus = billObj.getString("billstatus");
				String operationKey = args.getOperationKey();
				switch (operationKey) {
					case "unsubmit2":
						// Only a parent still in submitted status is passed on; a parent in any
						// other status is skipped without error.
						if (BillStatusEnum.SUBMIT.getVal().equals(billStatus)) {
							PdsCommonUtils.doOperation(billObj, "unsubmit");
						}
						break;
					case "audit2":
						if (BillStatusEnum.SUBMIT.getVal().equals(billStatus)) {
							PdsCommonUtils.doOperation(billObj, "audit");
						}
						break;
				}
			}
		}
	}
	
	/**
	 * Collects the distinct parent ids of the given components, loads only id and billstatus of
	 * the matching src_bidchange bills, and maps each bill by id. An id with no bill is absent
	 * from the map, so the caller gets null for it.
	 */
	public Map<Long, DynamicObject> getChangeObjMap(DynamicObject[] compObjs){
		Set<Long> parentIds = new HashSet<>(compObjs.length);
		for (DynamicObject compObj : compObjs) {
			long parentId = PdsCommonUtils.object2Long(compObj.getString("parentid"));
			parentIds.add(parentId);
		}
		QFilter filter = new QFilter("id", "in", parentIds);
		DynamicObject[] billObjs = BusinessDataServiceHelper.load("src_bidchange", "id,billstatus", filter.toArray());
		Map<Long, DynamicObject> billObjMap = new HashMap<>(parentIds.size());
		for(DynamicObject obj : billObjs) {
			billObjMap.put(obj.getLong("id"), obj);
		}
		return billObjMap;
	}
}
