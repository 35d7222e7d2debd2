/*
 * Carries the state that filter plug-ins share during one lookup: the bill, the QFilter built so
 * far and a description builder. The QFilter stays null until a plug-in adds a condition. The
 * builder starts empty, so IExtFilterPlugin.buildQFilter can append to it without any setup.
 */
package kd.scm.pds.common.extfilter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 扩展过滤上下文：单据、过滤条件及其描述
 */
public class ExtFilterContext {

    private DynamicObject projectObj;

    private QFilter qfilter;

    private StringBuilder description = new StringBuilder();

    public DynamicObject getProjectObj() {
        return projectObj;
    }

    public void setProjectObj(DynamicObject projectObj) {
        this.projectObj = projectObj;
    }

    public QFilter getQfilter() {
        return qfilter;
    }

    public void setQfilter(QFilter qfilter) {
        this.qfilter = qfilter;
    }

    public StringBuilder getDescription() {
        return description;
    }

    public void setDescription(StringBuilder description) {
        this.description = description;
    }
}
