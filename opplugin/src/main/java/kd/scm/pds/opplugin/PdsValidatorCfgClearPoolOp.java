/*
 * Evicts cached validator configuration instances from PdsObjectPools when this operation's
 * transaction begins, first for the objects from getPreviousObjs and then for the current data
 * entities.
 */
package kd.scm.pds.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.scm.pds.common.entity.PdsObjectPools;
import kd.scm.pds.common.util.PdsCommonUtils;

/**
 * Description: 构件验证存储或反审核清理实例池对应实例
 */
public class PdsValidatorCfgClearPoolOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("number");
        e.getFieldKeys().add("pluginname");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] objs = e.getDataEntities();
        // Covering both sets of objects removes entries cached under an old number or plugin name
        // as well as under the new one.
        DynamicObject[] rows = PdsCommonUtils.getPreviousObjs(objs);
        for(DynamicObject row : rows) {
            this.removeInstance(row);
        }
        for(DynamicObject obj:objs) {
            this.removeInstance(obj);
        }
    }
    
    /**
     * Removes four keys per row: the entity name with the number and with the id (both after "|"),
     * the entity name with the plugin name (after "_"), and the bare plugin name. Unlike the
     * extension plugin variant, no key labelled "number" is removed.
     */
    private void removeInstance(DynamicObject obj) {
        String entityName = obj.getDataEntityType().getName();
        PdsObjectPools.removeInstance(PdsCommonUtils.buildString(entityName, "|", obj.getString("number")));
        PdsObjectPools.removeInstance(PdsCommonUtils.buildString(entityName, "|", obj.getString("id")));
        String pluginName = obj.getString("pluginname");
        PdsObjectPools.removeInstance(pluginName);
        PdsObjectPools.removeInstance(PdsCommonUtils.buildString(entityName, "_", pluginName));
    }

}
