package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.ComboEdit;

/** Stand-in for the host platform: what a form plug-in sees of its form. */
public interface IFormView {
    IDataModel getModel();

    ComboEdit getControl(String key);

    void showTipNotification(String message);
}
