/*
 * Extension filter that narrows validator configurations by the source type of the project behind
 * a bill, returning a condition map or null. It checks property metadata before reading fields, so
 * an absent field is skipped rather than caught as an exception. The project's own sourcetype is
 * tried first, then the one reached through the bill's projectf7 reference.
 */
package kd.scm.pds.common.validator;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.extfilter.ExtFilterContext;
import kd.scm.pds.common.extfilter.ExtFilterUtils;
import kd.scm.pds.common.extfilter.IExtFilterPlugin;
import kd.scm.pds.common.util.PdsCommonUtils;

/**
 * 根据供应链业务类型进行过滤插件
 */
public class ValidatorFilterBySourceType implements IExtFilterPlugin<ExtFilterContext> {

    private static final long serialVersionUID = 1L;

    @Override
    public Map<String, Object> getQFilter(ExtFilterContext context) {
        // 单据对象
        DynamicObject projectObj = context.getProjectObj();
        if (projectObj == null) {
            return null;
        }
        if (PdsCommonUtils.isNotProjectBill(projectObj.getDataEntityType().getName())) {
            // For a non-project bill, the project field is followed only when the entity defines
            // it. A defined but empty project ends the lookup with null, while an entity without
            // that field keeps the bill itself.
            DynamicProperty dynamicProperty = context.getProjectObj().getDynamicObjectType().getProperty("project");
            if (null != dynamicProperty) {
                projectObj = context.getProjectObj().getDynamicObject("project");
                if (null == projectObj) {
                    return null;
                }
            }
        }

        // 根源单据中的供应链业务类型
        DynamicObject sourceTypeObj = null;
        DynamicProperty dynamicProperty = projectObj.getDynamicObjectType().getProperty("sourcetype");
        // sourcetype is read only when it is declared as a base data property, so a field of the
        // same name but of another kind is ignored.
        if (null != dynamicProperty && dynamicProperty instanceof BasedataProp) {
            sourceTypeObj = projectObj.getDynamicObject("sourcetype");
        }
        if (null == sourceTypeObj) {
            // When no source type was found, the original bill's projectf7 reference is tried, and
            // its base data sourcetype is read from it.
            dynamicProperty = context.getProjectObj().getDynamicObjectType().getProperty("projectf7");
            if (null != dynamicProperty) {
                sourceTypeObj = context.getProjectObj().getDynamicObject("projectf7");
                if (null != sourceTypeObj) {
                    dynamicProperty = sourceTypeObj.getDynamicObjectType().getProperty("sourcetype");
                    if (null != dynamicProperty && dynamicProperty instanceof BasedataProp) {
                        sourceTypeObj = sourceTypeObj.getDynamicObject("sourcetype");
                    }
                }

            }
            // If neither path gives a source type, no condition is contributed.
            if (null == sourceTypeObj) {
                return null;
            }
        }

        // 构造有效的过滤字段
        QFilter qfilter = ExtFilterUtils.getMultiBaseDataFilter("sourcetype", SrmCommonUtil.getPkValue(sourceTypeObj));
        // An include condition on sourcetype and an exclude condition on sourcetype2 are built
        // from the same key and ANDed, with no description.
        QFilter excludeFilter =
            ExtFilterUtils.getMultiBaseDataExcludeFilter("sourcetype2", SrmCommonUtil.getPkValue(sourceTypeObj));
        return getQFilterMap(qfilter.and(excludeFilter), null);
    }

}
