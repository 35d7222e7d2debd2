package kd.bos.bill;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;

/** Stand-in for the host platform: a bill form plug-in; its events do nothing by default. */
public abstract class AbstractBillPlugIn {
	private BillView view;

	void setView(BillView view) { this.view = view; }
	public BillView getView() { return view; }
	public BillView getModel() { return view; }

	public void beforeBindData(EventObject e) { }
	public void propertyChanged(PropertyChangedArgs e) { }
	public void beforeDoOperation(BeforeDoOperationEventArgs e) { }
}
