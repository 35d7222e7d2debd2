/*
 * Finds the validator plugins configured for a business object and operation, and turns each one
 * into a live instance. getValidatorList calls getValidatorPlugin, which loads audited, enabled
 * rows of pds_validatorconfig in their configured order. Those rows are narrowed by the condition
 * that getValidatorExtFilter builds from the extension filter plugins. Each row's plugin class is
 * then resolved through the shared PdsObjectPools cache, and on a miss it is created by reflection
 * and cached. The factory is a lazily created singleton reached through getInstance.
 */
package kd.scm.pds.common.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.pds.common.entity.PdsObjectPools;
import kd.scm.pds.common.extfilter.ExtFilterContext;
import kd.scm.pds.common.extfilter.ExtFilterFactory;
import kd.scm.pds.common.extfilter.FilterGridUtils;
import kd.scm.pds.common.extfilter.IExtFilterPlugin;

/**
 * 采方校验工厂
 */
public class SrcValidatorFactory {

    /**
     * 获取校验插件
     * @param validatorData 校验数据（业务对象、校验时机、单据）
     */
    public List<SrcValidatorInstance> getValidatorList(SrcValidatorData validatorData) {
        // Validators are attached in place to the entries of this list, and the same list is
        // returned; an empty list comes back unchanged.
        List<SrcValidatorInstance> validatorPlugin = getValidatorPlugin(validatorData);
        if (validatorPlugin == null || validatorPlugin.size() == 0) {
            return validatorPlugin;
        }
        for (int i = 0; i < validatorPlugin.size(); i++) {
            try {
                String plugName = validatorPlugin.get(i).getPluginName();
                // A pooled instance is reused across calls rather than recreated, so each plugin
                // object is shared by every caller that gets it from the pool.
                ISrcValidator validator = (ISrcValidator) PdsObjectPools.getInstance(plugName);
                if (null != validator) {
                    validatorPlugin.get(i).setValidator(validator);
                    continue;
                }
                // On a pool miss the class is created by name through its no-argument constructor
                // and then pooled. If loading or construction throws one of the caught exceptions,
                // the entry stays in the list with no validator set.
                validator = (ISrcValidator) Class.forName(plugName).newInstance();
                if (null != validator) {
                    validatorPlugin.get(i).setValidator(validator);
                    PdsObjectPools.putInstance(plugName, validator);
                }
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            }
        }
        return validatorPlugin;
    }

    /**
     * 私有构造函数
     */
    private SrcValidatorFactory() {
    }

    /**
     * 获取实例对象
     * @return SrcValidatorFactory 自身对象
     */
    public static SrcValidatorFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 单例静态内部类
     */
    private static class SingletonHolder {

        /**
         * Holding the instance in a nested class means it is built on the first call to
         * getInstance, and class initialization keeps it from being created twice.
         */
        private static final SrcValidatorFactory INSTANCE = new SrcValidatorFactory();

        /**
         * 私有构造
         */
        private SingletonHolder() {
        }
    }

    /**
     * 根据主数据、单据体、操作，获取校验实现类
     * @param validatorData 校验数据（业务对象、校验时机、单据）
     */
    public static List<SrcValidatorInstance> getValidatorPlugin(SrcValidatorData validatorData) {
        List<SrcValidatorInstance> instanceList = new ArrayList<SrcValidatorInstance>(8);
        String objnumber = validatorData.getBizObject();
        String opnumber = validatorData.getOperation();
        // Without both a business object and an operation, no query is run and an empty list is
        // returned.
        if (objnumber == null || opnumber == null) {
            return instanceList;
        }
        // 构建过滤条件
        QFilter filter = new QFilter("bizobject.number", "=", objnumber).and("operation", "=", opnumber)
            .and("status", "=", BillStatusEnum.AUDIT.getVal()).and("enable", "=", "1");
        // Conditions from the extension filter plugins are ANDed onto the base filter; a null
        // result leaves the base filter as it is.
        QFilter extFilter = getValidatorExtFilter(validatorData);
        if (null != extFilter) {
            filter.and(extFilter);
        }
        // 执行查询
        String selectFields = "id,pluginname,remark,order,changetype2,sourcetype2,srctype2";
        DynamicObject[] collection =
            BusinessDataServiceHelper.load("pds_validatorconfig", selectFields, new QFilter[] {filter}, "order");
        if (collection == null || collection.length == 0) {
            return instanceList;
        }
        // 循环，生成实例
        for (DynamicObject dynamicObject : collection) {
            SrcValidatorInstance instance = new SrcValidatorInstance();
            instance.setId(dynamicObject.getLong("id"));
            instance.setPluginName(dynamicObject.getString("pluginname"));
            instance.setRemark(dynamicObject.getString("remark"));
            instanceList.add(instance);
        }
        return instanceList;
    }

    /**
     * 子业务对象满足主业务对象需要的条件
     */
    public static QFilter getValidatorExtFilter(SrcValidatorData validatorData) {
        // 构建上下文
        ExtFilterContext context = new ExtFilterContext();
        context.setProjectObj(validatorData.getBillObj());

        // 获取QFilter
        Map<String, Object> qfilterMap =
            FilterGridUtils.getQFilter("pds_extfilter", ISrcValidator.class.getSimpleName());
        // The configured base condition from pds_extfilter, keyed by the ISrcValidator simple
        // name, seeds the context together with its description before any plugin runs.
        context.setQfilter((QFilter)qfilterMap.get("qfilter"));
        if (!StringUtils.isBlank(qfilterMap.get("description"))) {
            context.setDescription(new StringBuilder(qfilterMap.get("description").toString()));
        }

        // 由系统动态调用扩展过滤类
        List<IExtFilterPlugin> extFilters =
            ExtFilterFactory.getInstance().getExtFilterInstance("pds_extfilter", ISrcValidator.class.getSimpleName());
        if (null != extFilters && extFilters.size() > 0) {
            for (IExtFilterPlugin extFilter : extFilters) {
                // Each plugin gets the shared context and may rewrite its filter, so plugins run
                // in the order returned and each one sees what the earlier ones built.
                extFilter.buildQFilter(context);
            }
        }

        // This can be null when no base condition is configured and no plugin sets one; the caller
        // then skips it.
        return context.getQfilter();
    }

}
