package kd.bos.bill;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Stand-in for the host platform: a bill form opened on a new (pk null) or a stored record, with the
 * form plug-in the metadata registers for the entity. It is its own data model.
 */
public class BillView implements IFormView, IDataModel {
    private final DynamicObject dataEntity;
    private final AbstractBillPlugIn plugIn;
    private final Map<String, ComboEdit> controls = new HashMap<>();
    private String tip;

    public BillView(String entity, Object pk) throws ReflectiveOperationException {
        dataEntity = pk == null ? BusinessDataServiceHelper.newDynamicObject(entity)
            : BusinessDataServiceHelper.loadSingle(pk, entity, null);
        plugIn = (AbstractBillPlugIn) Class.forName(EntityMetadataCache.meta(entity + ".form")).newInstance();
        plugIn.setView(this);
        plugIn.beforeBindData(new EventObject(this));
    }

    /** The user clicks an operation: the plug-in may cancel it, else it runs on the record. */
    public OperationResult invokeOperation(String opKey) {
        tip = null;
        BeforeDoOperationEventArgs e = new BeforeDoOperationEventArgs(new AbstractOperate(opKey));
        plugIn.beforeDoOperation(e);
        return e.isCancel() ? new OperationResult(false, tip) : OperationServiceHelper.executeOperate(opKey,
            dataEntity.getDataEntityType().getName(), new DynamicObject[] {dataEntity}, OperateOption.create());
    }

    public String getTip() {
        return tip;
    }

    @Override
    public IDataModel getModel() {
        return this;
    }

    @Override
    public ComboEdit getControl(String key) {
        return controls.computeIfAbsent(key, k -> new ComboEdit());
    }

    @Override
    public void showTipNotification(String message) {
        tip = message;
        System.out.println("tip: " + message);
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        Object old = dataEntity.get(name);
        dataEntity.set(name, value);
        plugIn.propertyChanged(new PropertyChangedArgs(dataEntity.getDynamicObjectType().getProperty(name),
            new ChangeData[] {new ChangeData(old, value)}));
    }
}
