/*
 * Extension filter that narrows validator configurations by the srctype of the project behind a
 * bill, returning a condition map, or null when no value is found.
 */
package kd.scm.pds.common.validator;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.extfilter.ExtFilterContext;
import kd.scm.pds.common.extfilter.ExtFilterUtils;
import kd.scm.pds.common.extfilter.IExtFilterPlugin;
import kd.scm.pds.common.util.PdsCommonUtils;

/**
 * 根据供应链流程类型数据授权插件
 */
public class ValidatorFilterBySourceFlow implements IExtFilterPlugin<ExtFilterContext> {

    private static final long serialVersionUID = 1L;

    @Override
    public Map<String, Object> getQFilter(ExtFilterContext context) {
        // 单据对象
        DynamicObject projectObj = context.getProjectObj();
        if (projectObj == null) {
            return null;
        }
        // For a bill that is not itself a project, its project field is used instead; if reading
        // that field throws, the bill itself is kept.
        if (PdsCommonUtils.isNotProjectBill(projectObj.getDataEntityType().getName())) {
            try {
                projectObj = context.getProjectObj().getDynamicObject("project");
            } catch (Exception e) {
            }
        }

        // 根源单据中的供应链类型
        DynamicObject sourceFlowObj = null;
        try {
            // If the project field was empty, projectObj is null here and the resulting exception
            // is caught, which leaves sourceFlowObj null for the fallback.
            sourceFlowObj = projectObj.getDynamicObject("srctype");
        } catch (Exception e) {
        }

        if (null == sourceFlowObj) {
            try {
                // The fallback reads srctype through the projectf7 reference on the original bill;
                // if that also fails or is empty, no condition is contributed.
                sourceFlowObj = context.getProjectObj().getDynamicObject("projectf7.srctype");
            } catch (Exception e) {

            }
            if (null == sourceFlowObj) {
                return null;
            }
        }

        // 构造有效的过滤字段
        QFilter qfilter = ExtFilterUtils.getMultiBaseDataFilter("srctype", SrmCommonUtil.getPkValue(sourceFlowObj));
        // An include condition on srctype and an exclude condition on srctype2 are built from the
        // same key and ANDed, with no description.
        QFilter excludeFilter =
            ExtFilterUtils.getMultiBaseDataExcludeFilter("srctype2", SrmCommonUtil.getPkValue(sourceFlowObj));
        return getQFilterMap(qfilter.and(excludeFilter), null);
    }
}
