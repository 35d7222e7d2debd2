/*
 * Holds one validator config row: its id, plug-in class name, remark and plug-in instance. The
 * factory test expects a config whose class cannot be loaded to appear with a null validator, so
 * callers cannot assume one is present.
 */
package kd.scm.pds.common.validator;

/**
 * 校验配置实例：配置id、插件类名、备注及插件对象
 */
public class SrcValidatorInstance {

    private long id;

    private String pluginName;

    private String remark;

    private ISrcValidator validator;

    public void setId(long id) {
        this.id = id;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ISrcValidator getValidator() {
        return validator;
    }

    public void setValidator(ISrcValidator validator) {
        this.validator = validator;
    }
}
