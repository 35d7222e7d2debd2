package kd.bos.bill;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Stand-in for the host platform: a bill form on a new (pk null) or a stored record, with the entity's
 * form plug-in. It is its own data model (getModel()).
 */
public class BillView {
	private final DynamicObject dataEntity;
	private final AbstractBillPlugIn plugIn;
	private final Map<String, ComboEdit> controls = new HashMap<>();
	private String tip;

	public BillView(String entity, Object pk) {
		dataEntity = pk == null ? BusinessDataServiceHelper.newDynamicObject(entity)
			: BusinessDataServiceHelper.loadSingle(pk, entity, null);
		plugIn = EntityMetadataCache.<AbstractBillPlugIn>plugIns(entity + ".form").get(0);
		plugIn.setView(this);
		plugIn.beforeBindData(new EventObject(this));
	}

	/** The user invokes an operation: unless the plug-in cancels it, it runs on the record. */
	public OperationResult invokeOperation(String opKey) {
		tip = null;
		BeforeDoOperationEventArgs e = new BeforeDoOperationEventArgs(new AbstractOperate(opKey));
		plugIn.beforeDoOperation(e);
		return e.isCancel() ? new OperationResult(false, tip) : OperationServiceHelper.executeOperate(opKey,
			dataEntity.getDataEntityType().getName(), new DynamicObject[] {dataEntity}, OperateOption.create());
	}

	public String getTip() { return tip; }
	public BillView getModel() { return this; }
	public ComboEdit getControl(String key) { return controls.computeIfAbsent(key, k -> new ComboEdit()); }
	public DynamicObject getDataEntity() { return dataEntity; }
	public DynamicObject getDataEntity(boolean includeEntry) { return dataEntity; }

	public void showTipNotification(String message) {
		tip = message;
		// Unlike the platform, which shows the message as a notification on the form, this stub
		// prints it to standard output and keeps it as the text that getTip returns.
		System.out.println("tip: " + message);
	}

	public void setValue(String name, Object value) {
		ChangeData change = new ChangeData(dataEntity.get(name), value);
		dataEntity.set(name, value);
		plugIn.propertyChanged(new PropertyChangedArgs(dataEntity.getDynamicObjectType().getProperty(name), new ChangeData[] {change}));
	}
}
