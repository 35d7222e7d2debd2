/*
 * After bills that own template entries are deleted, this plugin removes the component rows tied
 * to them. It first gathers each bill's primary key and the component entity keys read from its
 * template entry. It then runs one batch delete for every distinct component entity over those
 * keys and writes the results to the log.
 */
package kd.scm.pds.opplugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.TemplateUtil;

public class PdsBillCompTplDeleteOp extends AbstractOperationServicePlugIn {
    private static Log log = LogFactory.getLog(PdsBillCompTplDeleteOp.class);
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Adds the template and template entry fields to the loaded data so later events of this
        // operation can read them from the data entities.
        e.getFieldKeys().add("template");
        e.getFieldKeys().add("tmp_template.tmp_bizobject");
        e.getFieldKeys().add("tmp_template.tmp_component");
        e.getFieldKeys().add("tmp_template.tmp_template");
        e.getFieldKeys().add("tplentry.tmp_bizobject");
        e.getFieldKeys().add("tplentry.tmp_template");
        e.getFieldKeys().add("tplentry.srctplid");
    }
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] datas = e.getDataEntities();
        List<Long> parentIdList = new ArrayList<>(datas.length);
        Set<String> compKeySet = new HashSet<>(16);
        for(DynamicObject data:datas) {
            parentIdList.add(PdsCommonUtils.object2Long(data.getPkValue()));
            List<String> compKeyList = TemplateUtil.getCompKeyListByTplEntry(data);
            // The set drops duplicates, so a component entity shared by several bills gets only
            // one delete.
            compKeySet.addAll(compKeyList);
        }
        // Skips all deletes when no bills or no component keys were gathered.
        if(parentIdList.size() != 0 && compKeySet.size() != 0) {
            //表身parentId(实体构件表:parentId;侧表:id)
            QFilter filter = new QFilter("parentid","in",
                    parentIdList.stream().map(String::valueOf).collect(Collectors.toList()));
            // For ids 101 and 102, the filter matches rows whose parentid is the string "101" or
            // "102", or whose id is the number 101 or 102.
            filter.or("id","in",parentIdList);
            //DeleteServiceHelper批量删除并记录日志.
            StringBuilder logMsg = new StringBuilder();
            for(String compKey:compKeySet) {
                int row = DeleteServiceHelper.delete(compKey,new QFilter[]{filter});
                if(row > 0) {
                    logMsg.append("###delete ").append(compKey).append(" success,parentID:")
                            .append(parentIdList).append(';');
                }
            }
            log.info(logMsg.length()==0?"###del log":logMsg.toString());
        }
    }
}
